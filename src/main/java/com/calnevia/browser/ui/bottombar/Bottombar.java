/*
 * Self-inflating bottom bar that combines a URL bar with refresh and stop buttons and the back,
 * forward, menu, home and tab-count buttons. The constructor inflates its layout into itself,
 * looks up the views and makes this object their click handler. Taps and long presses are then
 * resolved against the current tab from the ToolbarDataProvider and passed on to the
 * BrowserDelegate. setDisplayMode switches between showing the URL bar and showing the back
 * button.
 */
package com.calnevia.browser.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tab.BrowserTab;

import toolbar.ToolbarDataProvider;

import delegate.BrowserDelegate;

import pure.lite.browser.R;

public class Bottombar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{

	public View urlBarLayout;
	public TextView urlBar;
	public ImageButton refreshButton;
	public ImageButton stopButton;
	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton menuButton;
	public ImageButton homeButton;
	
	public TextView multitabsTitle;
	public View multitabsButton;
	
	public Context context;
	public ToolbarDataProvider dataProvider;
	public BrowserDelegate browserDelegate;
	
	public Bottombar(Context context) {
		this(context, null);
	}
	
	public Bottombar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public Bottombar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		this.context = context;
		
		// Inflation must come before findViews and bindClickListeners, which would otherwise find
		// no views and fail on null fields.
		LayoutInflater.from(context).inflate(R.layout.bottombar, this);
		findViews();
		bindClickListeners();
	}
	
	/**
	 * Bottombar有两种状态一种是显示urlbar，一种是只显示NavView
	 */
	public void setDisplayMode(boolean visible){
		// The two views are toggled oppositely: true hides the URL bar and shows back, false shows
		// the URL bar and hides back.
		urlBarLayout.setVisibility(visible ? GONE : VISIBLE);
		backButton.setVisibility(!visible ? GONE : VISIBLE);
	}
	
	public final void bindClickListeners() {
		refreshButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		multitabsButton.setOnClickListener(this);
		urlBar.setOnClickListener(this);
		
		// Only menu and multitabs get long-press handling.
		menuButton.setOnLongClickListener(this);
		multitabsButton.setOnLongClickListener(this);
	}
	
	public final void findViews(){
		urlBarLayout = findViewById(R.id.urlbar_layout);
		urlBar = findViewById(R.id.url_bar);
		refreshButton = findViewById(R.id.btn_refresh);
		stopButton = findViewById(R.id.btn_stop);
		
		backButton = findViewById(R.id.nav_backward);
		forwardButton = findViewById(R.id.nav_forward);
		menuButton = findViewById(R.id.nav_menu);
		homeButton = findViewById(R.id.nav_home);
		
		multitabsButton = findViewById(R.id.nav_multitabs);
		multitabsTitle = findViewById(R.id.nav_multitabs_title);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped when there is no current tab; setToolbarDataProvider must be called
		// first, as dataProvider is read without a null check.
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
			// dismissing popups.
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
			// Tapping the URL bar opens input prefilled with the tab's URL, or with an empty
			// string on the home page.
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
	public boolean onLongClick(View v) {
		BrowserTab browserTab = dataProvider.getCurrentTab();
		if (browserTab == null) {
			return false;
		}
		if(browserDelegate == null){
			return false;
		}
		
		// Long press on menu opens URL input with null instead of the current URL; on multitabs it
		// opens a new tab. Other views, or a missing tab or delegate, return false so the press is
		// handled as a normal click.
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
	
	public void setDelegate(BrowserDelegate delegate){
		this.browserDelegate = delegate;
	}
	
	public void setToolbarDataProvider (ToolbarDataProvider provider) {
		this.dataProvider = provider;
	}
}
