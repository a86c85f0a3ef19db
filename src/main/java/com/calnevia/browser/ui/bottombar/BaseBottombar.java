/*
 * Shared base for a bottom navigation bar with back, forward, menu, home and tab-count buttons: it
 * finds and wires those views once its layout is inflated, forwards taps and long presses for the
 * current tab from a ToolbarDataProvider to a BrowserDelegate, and restyles itself for day, night
 * and theme colors. Subclasses supply applyTab, which bindTab and refreshTab call only for
 * non-null tabs. Styling goes through setToolbarStyle, which swaps the background and icon set,
 * and updateMultitabsButton, which reads the nightMode field, so applyThemeMode stores that field
 * before restyling. setToolbarDataProvider and the view lookup in onFinishInflate must both happen
 * before any click or page callback.
 */
package com.calnevia.browser.ui.bottombar;

import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.database.ThemeInfo;

import tab.BrowserTab;

import theme.ThemeManager;

import toolbar.ToolbarDataProvider;

import delegate.BrowserDelegate;

import pure.lite.browser.R;

public abstract class BaseBottombar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{

	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton menuButton;
	public ImageButton homeButton;
	public TextView multitabsTitle;
	public View multitabsButton;

	public Context context;
	public ToolbarDataProvider dataProvider;
	public BrowserDelegate browserDelegate;

	/**
	 * Written only by applyThemeMode; applyUserTheme and updateMultitabsButton read it.
	 */
	public boolean nightMode;
	public final int dayTextColor;
	public final int nightTextColor;
	public int whiteTextColor;

	public BaseBottombar(Context context) {
		this(context, null);
	}

	public BaseBottombar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public BaseBottombar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		this.context = context;
		// Colors are resolved once here; whiteTextColor is used for the tab count on light user
		// themes.
		this.dayTextColor = ColorUtils.getColor(context, R.color.default_text_color);
		this.nightTextColor = ColorUtils.getColor(this.context, R.color.default_text_color_night);
		this.whiteTextColor = ColorUtils.getColor(this.context, R.color.white);
	}

	public void onPageStarted(){
		// Type 2 refreshes nothing in updateNavState, so back and forward keep their previous
		// state while a page loads.
		updateNavState(2);
	}
	
	public void onPageFinished() {
		updateNavState(3);
	}

	/**
	 * All five views get this object as click handler, but only menu and multitabs get long
	 * presses; it is called from onFinishInflate after findViews, since before that the fields are
	 * null.
	 */
	public void bindClickListeners() {
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		multitabsButton.setOnClickListener(this);
		menuButton.setOnLongClickListener(this);
		multitabsButton.setOnLongClickListener(this);
	}
	
	/**
	 *布局文件会在合适的时机调用
	 */
	public void findViews(){
		backButton = findViewById(R.id.nav_backward);
		forwardButton = findViewById(R.id.nav_forward);
		menuButton = findViewById(R.id.nav_menu);
		homeButton = findViewById(R.id.nav_home);
		multitabsButton = findViewById(R.id.nav_multitabs);
		multitabsTitle = findViewById(R.id.nav_multitabs_title);
	}

	public void bindTab(BrowserTab tab) {
		if(tab == null){
			return;
		}
		applyTab(tab);
	}
	
	/**
	 * Click listeners are removed and all five views are disabled; long-click listeners stay
	 * attached, but long-clickable is turned off on menu and multitabs. bindClickListeners does
	 * not call setEnabled, so on its own it does not undo this.
	 */
	public void disableAll() {
		backButton.setOnClickListener(null);
		forwardButton.setOnClickListener(null);
		menuButton.setOnClickListener(null);
		homeButton.setOnClickListener(null);
		multitabsButton.setOnClickListener(null);
		
		backButton.setClickable(false);
		backButton.setEnabled(false);
		forwardButton.setClickable(false);
		forwardButton.setEnabled(false);
		menuButton.setClickable(false);
		menuButton.setEnabled(false);
		menuButton.setLongClickable(false);
		homeButton.setClickable(false);
		homeButton.setEnabled(false);
		multitabsButton.setClickable(false);
		multitabsButton.setEnabled(false);
		multitabsButton.setLongClickable(false);
	}

	public abstract void applyTab(BrowserTab tab);

	public void refreshTab(BrowserTab tab){
		if(tab == null){
			return;
		}
		applyTab(tab);
	}

	/**
	 * 应用用户添加的自定义主题
	 */
	
	public void applyUserTheme(BrowserTab tab, ThemeInfo info, boolean isFromYouTubePage) {
		// Nothing changes in night mode, for a missing or default theme, or for a theme the user
		// did not add.
		if(tab == null || nightMode){
			return;
		}
		if(info == null || info.isDefault()){
			return;
		}

		if(info.getUserAdd()){
			boolean lightMode = info.isLightMode();
			// On the home page a light theme gets style 4 with white icons and a white tab count,
			// and a dark one gets style 3; other pages fall back to the plain day style 1.
			if(tab.isHomePage()){
				setToolbarStyle(lightMode ? 4 : 3);
				updateMultitabsButton(isFromYouTubePage, lightMode);

			} else {
				setToolbarStyle(1);
				updateMultitabsButton(isFromYouTubePage, false);
			}
		}
	}
	
	/**
	 * 切换白天/夜间模式
	 */
	public void applyThemeMode(boolean homePageSelected, boolean nightMode, boolean isFromYouTubePage) {
		// Stored first because updateMultitabsButton picks its drawable and text color from this
		// field.
		this.nightMode = nightMode;
		if(nightMode){
			setToolbarStyle(2);
			updateMultitabsButton(isFromYouTubePage, false);
		}else{
			ThemeInfo info = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
			if(info == null || info.isDefault()){
				setToolbarStyle(1);
				updateMultitabsButton(isFromYouTubePage, false);
				return;
			}
			boolean lightMode = info.isLightMode();

			if(info.getUserAdd()){
				if(homePageSelected){
					setToolbarStyle(lightMode ? 4 : 3);
					updateMultitabsButton(isFromYouTubePage, lightMode);
				}else {
					setToolbarStyle(1);
					updateMultitabsButton(isFromYouTubePage, false);
				}
			}else {
				// Built-in themes tint the bar with the theme's own bottom bar color instead of a
				// background drawable and keep the day icons.
				setBackgroundColor(info.getBottomlbarColor());
				backButton.setImageResource(R.drawable.navbar_back_selector);
				forwardButton.setImageResource(R.drawable.navbar_forward_selector);
				menuButton.setImageResource(R.drawable.navbar_menu_selector);
				homeButton.setImageResource(R.drawable.navbar_home_selector);
				updateMultitabsButton(isFromYouTubePage, false);
			}

		}
	}
	
	/**
	 * Style 1 is day, 2 is night, 3 is the theme background with day icons, and 4 is the theme
	 * background with white icons; any other value leaves the bar unchanged.
	 */
	public void setToolbarStyle(int style) {
		if(style == 2) {
			//night mode
			setBackgroundResource(R.drawable.bottombar_bg_night);
			backButton.setImageResource(R.drawable.navbar_back_selector_night);
			forwardButton.setImageResource(R.drawable.navbar_forward_selector_night);
			menuButton.setImageResource(R.drawable.navbar_menu_selector_night);
			homeButton.setImageResource(R.drawable.navbar_home_selector_night);
		}else if(style == 1) {
			//day mode
			setBackgroundResource(R.drawable.bottombar_bg);
			backButton.setImageResource(R.drawable.navbar_back_selector);
			forwardButton.setImageResource(R.drawable.navbar_forward_selector);
			menuButton.setImageResource(R.drawable.navbar_menu_selector);
			homeButton.setImageResource(R.drawable.navbar_home_selector);
		}else if(style == 3){
			setBackgroundResource(R.drawable.bg_bottombar_theme);
			backButton.setImageResource(R.drawable.navbar_back_selector);
			forwardButton.setImageResource(R.drawable.navbar_forward_selector);
			menuButton.setImageResource(R.drawable.navbar_menu_selector);
			homeButton.setImageResource(R.drawable.navbar_home_selector);
		}else if(style == 4){
			setBackgroundResource(R.drawable.bg_bottombar_theme);
			backButton.setImageResource(R.mipmap.navbar_back_white);
			forwardButton.setImageResource(R.mipmap.navbar_forward_white);
			menuButton.setImageResource(R.mipmap.navbar_menu_white);
			homeButton.setImageResource(R.mipmap.navbar_home_white);
		}
	}
	
	/**
	 * Only types 1 and 3 refresh back and forward from the current tab, so onPageFinished (3)
	 * updates them and onPageStarted (2) does not; nothing happens without a current tab.
	 */
	public void updateNavState(int type){
		BrowserTab browserTab = dataProvider.getCurrentTab();
		if(browserTab == null){
			return;
		}
		if (type == 1 || type == 3) {
			backButton.setEnabled(browserTab.canGoBack());
			forwardButton.setEnabled(browserTab.canGoForward());
		}
	}
	
	public void updateMultitabsButton(boolean isFromYouTubePage, boolean lightMode){
		// This case uses a fixed incognito background and text color and ignores night and light
		// mode.
		if(isFromYouTubePage){
			multitabsTitle.setBackgroundResource(R.mipmap.nav_multitabs_incognito_normal);
			multitabsTitle.setTextColor(ColorUtils.getColor(context,R.color.multi_incognito_text_color));
		}else {
			// Night mode wins over lightMode for the background. Callers in this class pass
			// lightMode true only when nightMode is false, which gives white text with the white
			// multitabs drawable.
			multitabsTitle.setBackgroundResource(nightMode ? R.drawable.navbar_multitabs_selector_night
					: lightMode ? R.mipmap.nav_multitabs_white : R.drawable.navbar_multitabs_selector);
			if(lightMode){
				multitabsTitle.setTextColor(whiteTextColor);
			}else{
				multitabsTitle.setTextColor(nightMode ? nightTextColor: dayTextColor);
			}

		}
	}

	public void onTitleUpdate(String title){

	}

	public void setTabCount(boolean isFromYouTubePage, int tabCount){
		// The count is shown as plain decimal text, for example 12 becomes 12; the scale animation
		// plays only when isFromYouTubePage is true.
		multitabsTitle.setText(""+tabCount);
		if(isFromYouTubePage){
			multitabsTitle.startAnimation(AnimationUtils.loadAnimation(context, R.anim.multitabs_scale_out));
		}

	}

	@Override
	public void onClick(View v) {
		// A click with no current tab is dropped before any popup is dismissed; dataProvider must
		// already be set, as it is read without a null check.
		BrowserTab browserTab = dataProvider.getCurrentTab();
		if(browserTab == null){
			return;
		}
		switch (v.getId()) {
			case R.id.nav_backward:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
				}
				browserTab.goBack();
				break;
			case R.id.nav_forward:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
				}
				browserTab.goForward();
				break;
			// The menu opens only when a delegate is set, and the tab switcher below opens without
			// dismissing popups first.
			case R.id.nav_menu:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
					browserDelegate.showMenu();
				}
				break;
			case R.id.nav_multitabs:
				if(browserDelegate != null){
					browserDelegate.openTabSwitcher();
				}
				break;
			case R.id.nav_home:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
				}
				browserTab.goHome();
				break;
			case R.id.btn_refresh:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
				}
				browserTab.reload();
				break;
			case R.id.btn_stop:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
				}
				browserTab.stopLoading();
				break;
			// On the home page the URL input opens with an empty string instead of the tab's URL.
			case R.id.url_bar:
				if(browserDelegate != null){
					browserDelegate.dismissPopups();
					String url = "";
					if (!browserTab.isHomePage()) {
						url = browserTab.getUrl();
					}
					browserDelegate.showUrlInput(url);
				}
				break;
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up and wired here, after the subclass layout is inflated, so the
		// buttons are null until this runs.
		findViews();
		bindClickListeners();
	}
	
	@Override
	public boolean onLongClick(View v) {
		BrowserTab browserTab = dataProvider.getCurrentTab();
		if (browserTab == null) {
			return false;
		}
		if(browserDelegate == null){
			return false;
		}
		
		// Long press on menu opens URL input with null rather than the current URL; on multitabs
		// it opens a new tab and then dismisses popups. Returning false, for other views or when
		// the tab or delegate is missing, lets the view handle the press as an ordinary click on
		// release.
		if(v == menuButton){
			browserDelegate.dismissPopups();
			browserDelegate.showUrlInput(null);
			return true;
		}else if(v == multitabsButton){
			browserDelegate.openNewTab();
			browserDelegate.dismissPopups();
			return true;
		}
		return false;
	}

	public void setBrowserDelegate(BrowserDelegate mBrowserDelegate) {
		this.browserDelegate = mBrowserDelegate;
	}
	public void setToolbarDataProvider (ToolbarDataProvider provider) {
		this.dataProvider = provider;
	}
}
