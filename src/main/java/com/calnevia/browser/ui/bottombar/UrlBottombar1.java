/*
 * Bottom bar that adds a clickable URL text field and a stop button to the inherited BaseBottombar
 * buttons. findViews, bindClickListeners and disableAll each call super first and then handle the
 * extra views, so the base buttons are set up before these. Page start and finish toggle the stop
 * button, and applyTab syncs the title and stop state from a tab. applyUserTheme and
 * applyThemeMode choose the toolbar style, URL text color and stop icon from night mode and the
 * current theme.
 */
package com.calnevia.browser.ui.bottombar;

import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevia.browser.database.ThemeInfo;

import tab.BrowserTab;

import theme.ThemeManager;

import pure.lite.browser.R;

public class UrlBottombar1 extends BaseBottombar {
    public View urlBarLayout;
    public TextView urlBar;
    public ImageButton stopButton;

    public UrlBottombar1(Context context) {
        super(context);
    }

    public UrlBottombar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void findViews() {
        super.findViews();

        // Looked up after super.findViews(). These ids must exist in this bar's layout, because
        // bindClickListeners dereferences the views without a null check.
        urlBarLayout = this.findViewById(R.id.urlbar_layout);
        urlBar = this.findViewById(R.id.url_bar);
        stopButton = this.findViewById(R.id.btn_stop);
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();

        // This view receives clicks on the stop button and the URL text, alongside the base
        // buttons.
        stopButton.setOnClickListener(this);
        urlBar.setOnClickListener(this);
    }

    @Override
    public void disableAll() {
        super.disableAll();

        // setOnClickListener makes a view clickable, and passing null does not undo that, hence
        // the explicit setClickable(false) afterwards.
        stopButton.setOnClickListener(null);
        urlBar.setOnClickListener(null);
        urlBar.setClickable(false);
    }


    @Override
    public void onPageStarted() {
        super.onPageStarted();

        stopButton.setVisibility(VISIBLE);
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();

        stopButton.setVisibility(GONE);
    }

    @Override
    public void onTitleUpdate(String title) {
        urlBar.setText(title);
    }

    @Override
    public void applyTab(BrowserTab tab) {
        // Navigation state is refreshed with the fixed argument 1, then the title and stop button
        // are synced to the tab. The tab must be non-null here.
        updateNavState(1);
        onTitleUpdate(tab.getTitle());
        stopButton.setVisibility(tab.isLoading() ? VISIBLE : GONE);
    }

    /**
     * 主题文字颜色，非用户自定义主题优先使用其默认文字颜色
     */
    private int getThemeTextColor() {
        // Example: a preset theme whose default text color is 0 falls back to the resource color,
        // because 0 is read as unset. A null, default or user-added theme also gets the resource
        // color.
        ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
        if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
            int textColor = themeInfo.getDefaultTextColor();
            if (0 != textColor) {
                return textColor;
            }
        }
        return ColorUtils.getColor(context, R.color.default_text_color);
    }

    @Override
    public void applyUserTheme(BrowserTab tab, ThemeInfo themeInfo, boolean isTabsShowing) {
        // Acts only for a non-null tab, outside night mode, with a non-default user-added theme;
        // otherwise the bar keeps its current styling. Example: a light user theme on the home
        // page gives style 4, white URL text and light multitabs icons, while a web page gives
        // style 1 and day text. The third parameter becomes updateMultitabsButton's first
        // argument.
        if (null != tab && !nightMode && themeInfo != null && !themeInfo.isDefault() && themeInfo.getUserAdd()) {
            boolean isLightMode = themeInfo.isLightMode();
            if (tab.isHomePage()) {
                setToolbarStyle(isLightMode ? 4 : 3);
                updateMultitabsButton(isTabsShowing, isLightMode);
                urlBar.setTextColor(isLightMode ? whiteTextColor : dayTextColor);
            } else {
                setToolbarStyle(1);
                updateMultitabsButton(isTabsShowing, false);
                urlBar.setTextColor(dayTextColor);
            }
        }
    }

    @Override
    public void applyThemeMode(boolean isLoading, boolean isAdd, boolean isTabsShowing) {
        // The second argument is stored as nightMode. applyUserTheme checks this field later, so
        // it reflects the latest call here.
        nightMode = isAdd;
        if (nightMode) {
            // Night styling takes priority over any theme: style 2, night URL background, night
            // text and night stop icon.
            setToolbarStyle(2);
            updateMultitabsButton(isTabsShowing, false);
            urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            urlBar.setTextColor(nightTextColor);
            stopButton.setImageResource(R.mipmap.urlbar_stop_night);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault()) {
                boolean isLightMode = themeInfo.isLightMode();
                if (themeInfo.getUserAdd()) {
                    // isLoading plays the role that tab.isHomePage() plays in applyUserTheme.
                    // MultiBottombar passes true when no tab is known, which selects the home-page
                    // style.
                    if (isLoading) {
                        setToolbarStyle(isLightMode ? 4 : 3);
                        updateMultitabsButton(isTabsShowing, isLightMode);
                        urlBar.setTextColor(isLightMode ? whiteTextColor : dayTextColor);
                    } else {
                        setToolbarStyle(1);
                        updateMultitabsButton(isTabsShowing, false);
                        urlBar.setTextColor(dayTextColor);
                    }
                } else {
                    // Preset, non-user themes color the bar directly and reset the four nav
                    // buttons to selector images instead of setting a toolbar style. The URL text
                    // color comes from getThemeTextColor.
                    setBackgroundColor(themeInfo.getBottomlbarColor());
                    backButton.setImageResource(R.drawable.navbar_back_selector);
                    forwardButton.setImageResource(R.drawable.navbar_forward_selector);
                    menuButton.setImageResource(R.drawable.navbar_menu_selector);
                    homeButton.setImageResource(R.drawable.navbar_home_selector);
                    updateMultitabsButton(isTabsShowing, false);
                    urlBar.setTextColor(getThemeTextColor());
                }
                // Shared by both theme branches: the themed URL background and the day stop icon.
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);
                stopButton.setImageResource(R.mipmap.urlbar_stop);
            } else {
                setToolbarStyle(1);
                updateMultitabsButton(isTabsShowing, false);
                // With no theme or the default theme, the stop icon returns to the day image.
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
                urlBar.setTextColor(dayTextColor);
                stopButton.setImageResource(R.mipmap.urlbar_stop);
            }
        }
    }

}
