/*
 * Adds a URL/title text field and a stop button to the base bottom bar, and styles them for night
 * mode, user-added themes, built-in themes and the default look. findViews must run before the
 * other overrides, because every method here dereferences the three view fields it fills.
 * Page-load callbacks and applyTab drive the stop button's visibility, and onTitleUpdate drives
 * the text field. applyThemeMode stores the inherited nightMode flag that applyUserTheme later
 * reads, so a theme refresh depends on the last mode call.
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

public class UrlBottombar3 extends BaseBottombar {

    public View urlBarLayout;
    public TextView urlTextView;
    public ImageButton stopButton;


    public UrlBottombar3(Context context) {
        super(context);
    }
    public UrlBottombar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Uses the current theme's own text color only for a built-in, non-default theme. A stored
     * color of 0 counts as unset and falls back to the default_text_color resource, as does a
     * missing, default or user-added theme.
     */
    private int getThemeTextColor() {
        ThemeInfo themeInfo = ThemeManager.getInstance().getThemeProvider().getCurrentThemeInfo();
        if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
            int color = themeInfo.getDefaultTextColor();
            if (color != 0) {
                return color;
            }
        }
        return ColorUtils.getColor(context, R.color.default_text_color);
    }


    @Override
    public void onPageStarted() {
        super.onPageStarted();
        // The stop button is visible only while a page is loading; onPageFinished hides it again.
        stopButton.setVisibility(View.VISIBLE);
    }
    @Override
    public void onPageFinished() {
        super.onPageFinished();
        stopButton.setVisibility(View.GONE);
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        // This bar is the listener for both views, so findViews must already have filled the
        // fields.
        stopButton.setOnClickListener(this);
        urlTextView.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        super.findViews();
        // These lookups run after the base views are found; the fields stay null until then.
        urlBarLayout = findViewById(R.id.urlbar_layout);
        urlTextView= findViewById(R.id.url_bar);
        stopButton = findViewById(R.id.btn_stop);
    }

    @Override
    public void disableAll() {
        super.disableAll();
        // bindClickListeners can undo this, since setting a listener on an Android View makes it
        // clickable again.
        stopButton.setOnClickListener(null);
        urlTextView.setOnClickListener(null);
        urlTextView.setClickable(false);
    }

    @Override
    public void applyUserTheme(BrowserTab tab,ThemeInfo themeInfo, boolean animate) {
        // Acts only for a user-added, non-default theme outside night mode, using the nightMode
        // stored by the last applyThemeMode; otherwise nothing changes.
        if (tab != null && !nightMode && themeInfo != null && !themeInfo.isDefault() && themeInfo.getUserAdd()) {
            boolean isDarkFont = themeInfo.isLightMode();
            if (tab.isNativePage()) {
                // isLightMode true selects style 4 with whiteTextColor; false selects style 3 with
                // dayTextColor. Non-native pages always get style 1.
                setToolbarStyle(isDarkFont ? 4 : 3);
                updateMultitabsButton(animate, isDarkFont);
                urlTextView.setTextColor(isDarkFont ? whiteTextColor : dayTextColor);
            } else {
                setToolbarStyle(1);
                updateMultitabsButton(animate, false);
                urlTextView.setTextColor(dayTextColor);
            }
        }
    }

    @Override
    public void applyThemeMode(boolean showTheme, boolean nightMode, boolean animate) {
        // The flag is stored before branching so later applyUserTheme calls see the same mode.
        this.nightMode = nightMode;
        if (this.nightMode) {
            setToolbarStyle(2);
            updateMultitabsButton(animate, false);
            urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            urlTextView.setTextColor(nightTextColor);
            stopButton.setImageResource(R.mipmap.urlbar_stop_night);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeProvider().getCurrentThemeInfo();
            if (themeInfo != null && !themeInfo.isDefault()) {
                boolean isDarkFont = themeInfo.isLightMode();
                if (themeInfo.getUserAdd()) {
                    // With showTheme set this matches applyUserTheme's native-page case; without
                    // it, it matches the web-page case.
                    if (showTheme) {
                        setToolbarStyle(isDarkFont ? 4 : 3);
                        updateMultitabsButton(animate, isDarkFont);
                        urlTextView.setTextColor(isDarkFont ? whiteTextColor : dayTextColor);
                    } else {
                        setToolbarStyle(1);
                        updateMultitabsButton(animate, false);
                        urlTextView.setTextColor(dayTextColor);
                    }
                } else {
                    // A built-in theme colors the bar directly and resets the navigation drawables
                    // instead of calling setToolbarStyle.
                    setBackgroundColor(themeInfo.getBottomlbarColor());
                    backButton.setImageResource(R.drawable.navbar_back_selector);
                    forwardButton.setImageResource(R.drawable.navbar_forward_selector);
                    menuButton.setImageResource(R.drawable.navbar_menu_selector);
                    homeButton.setImageResource(R.drawable.navbar_home_selector);
                    updateMultitabsButton(animate, false);
                    urlTextView.setTextColor(getThemeTextColor());
                }
                // Shared by both non-default theme kinds; only the default branch uses the plain
                // shape.
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);
                stopButton.setImageResource(R.mipmap.urlbar_stop);
            } else {
                setToolbarStyle(1);
                updateMultitabsButton(animate, false);
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
                urlTextView.setTextColor(dayTextColor);
                stopButton.setImageResource(R.mipmap.urlbar_stop);
            }
        }
    }

    @Override
    public void onTitleUpdate(String title) {
        urlTextView.setText(title);
    }
    @Override
    public void applyTab(BrowserTab currentTab) {
        // Syncs the stop button from the tab's own loading state, so a tab switch shows the right
        // state without waiting for a page event; currentTab must be non-null.
        updateNavState(1);
        onTitleUpdate(currentTab.getTitle());
        boolean isLoading = currentTab.isLoading();
        stopButton.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

}
