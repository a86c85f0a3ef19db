/*
 * Builds the browser's home page as a vertical layout holding a search bar, a website grid and an
 * optional most-visit card. The card comes from a ViewStub that is inflated only the first time
 * the show-most-visit setting is on. The constructor inflates the layout, looks up the children
 * and then applies that setting. The host then supplies the delegate through setBrowserDelegate
 * and the colours through setNightMode, and sends event codes to handleMessage. The stored
 * delegate and night-mode flag are replayed onto a card inflated later, so it matches the rest of
 * the page.
 */
package com.calnevia.browser.ui.homeview;

import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.ui.homeview.mostvisit.MostVisitView;
import com.calnevia.browser.ui.homeview.searchbar.SearchBar;
import com.calnevia.browser.ui.homeview.website.WebsiteView;

import theme.ThemeManager;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import browser.HomePageView;
import delegate.BrowserDelegate;

/**
 * 首页
 */
public class HomeView extends LinearLayout implements HomePageView {

    /**
     * Only the application context is kept, and it is used for colour lookups in setNightMode; the
     * inflater still uses the context passed in.
     */
    public Context context;
    public SearchBar searchBar;
    public WebsiteView websiteView;
    public MostVisitView mostVisitView;
    public ViewStub mostVisitViewStub;

    /**
     * Last value given to setNightMode, so a card inflated after that call can be themed the same
     * way.
     */
    public boolean nightMode;
    /**
     * Kept so that a card inflated after setBrowserDelegate still receives the delegate.
     */
    public BrowserDelegate delegate;

    /**
     * Must run after view_home has been inflated into this view, or every lookup returns null.
     */
    public final void findViews() {
        searchBar = findViewById(IdRes.search_bar);
        websiteView = findViewById(IdRes.website_view);
        mostVisitViewStub = findViewById(IdRes.mostvisit_view_stub);
    }

    /**
     * The stub can be inflated only once, so the null check on mostVisitView keeps later calls to
     * toggling visibility only; hiding keeps the card and its loaded data rather than removing it.
     */
    public final void updateMostVisitVisibility() {
        boolean shouldShow = ThemeManager.getInstance().getSettings().isShowMostVisit();
        if (shouldShow) {
            if (mostVisitView == null) {
                mostVisitView = (MostVisitView) mostVisitViewStub.inflate();
                // When this runs from the constructor, the delegate is still null;
                // setBrowserDelegate forwards it to the card later.
                mostVisitView.setDelegate(delegate);
                // A card created after setNightMode missed that call, so the stored mode is
                // applied to it now.
                setNightMode(nightMode);
            } else {
                mostVisitView.setVisibility(VISIBLE);
            }
        } else {
            if (mostVisitView != null) {
                mostVisitView.setVisibility(GONE);
            }
        }
    }

    public final void onInitialized() {

    }

    /////////////////HomeView/////////////////

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; at this point the delegate is null and nightMode is
     * false.
     */
    public HomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        this.context = context.getApplicationContext();
        LayoutInflater.from(context).inflate(LayoutRes.view_home, this);
        findViews();
        updateMostVisitVisibility();
        onInitialized();
    }

    @Override
    public void setEditMode(boolean editMode) {
        websiteView.setEditMode(editMode);
    }

    @Override
    public boolean canGoBack() {
        // Returns true only while the website grid is in edit mode.
        return websiteView.isEditMode();
    }

    @Override
    public void refreshWebsite() {
        websiteView.refresh();
    }

    @Override
    public void resetSearch() {
        searchBar.refresh();
    }

    /**
     * Codes other than 262 and 273 are ignored.
     */
    @Override
    public void handleMessage(int what) {
        // 262 is posted when the most-visit card is switched on or off
        if (what == 262) {
            updateMostVisitVisibility();
        } else if (what == 273) {
            searchBar.updateEngineLogoVisibility();
        }
    }

    /////////////////HomePageView/////////////////

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setNightMode(boolean enable) {
        // Stored before branching so updateMostVisitVisibility can reapply it to a card inflated
        // later.
        nightMode = enable;
        // Three cases: night mode, a current theme that is not the default, and the default or no
        // theme. Each case sets the search bar theme, the card's icon and the text colour of all
        // three children.
        if (nightMode) {
            searchBar.applyTheme(true, false, false);
            if (mostVisitView != null) {
                mostVisitView.updateNightMode(enable, false);
            }
            int textColor = ColorUtils.getColor(context, ColorRes.default_text_color_night);
            searchBar.setTextColor(textColor);
            websiteView.setTextColor(textColor);
            if (mostVisitView != null) {
                mostVisitView.setTextColor(textColor);
            }
        } else {
            // The current theme may be null, which takes the default branch.
            ThemeInfo theme = ThemeManager.getInstance().getThemeHolder().getCurrentTheme();
            if (theme != null && !theme.isDefault()) {
                // The light flag also makes the card use the white delete icon.
                boolean light = theme.isLightMode();
                searchBar.applyTheme(false, true, light);
                if (mostVisitView != null) {
                    mostVisitView.updateNightMode(enable, light);
                }
                int textColor = theme.getDefaultTextColor();
                // A theme colour of 0 is treated as unset and replaced by the default text colour.
                if (textColor == 0) {
                    textColor = ColorUtils.getColor(context, ColorRes.default_text_color);
                }
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            } else {
                searchBar.applyTheme(false, false, false);
                if (mostVisitView != null) {
                    mostVisitView.updateNightMode(enable, false);
                }
                int textColor = ColorUtils.getColor(context, ColorRes.default_text_color);
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            }
        }
    }

    @Override
    public void setBrowserDelegate(BrowserDelegate delegate) {
        // Stored so that updateMostVisitVisibility can hand it to a card inflated later.
        this.delegate = delegate;
        searchBar.setDelegate(delegate);
        websiteView.setDelegate(delegate);
        if (mostVisitView != null) {
            mostVisitView.setDelegate(delegate);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        // Only drops delegate references; the card's release does the same for its own delegate.
        websiteView.clearDelegate();
        searchBar.clearDelegate();
        if (mostVisitView != null) {
            mostVisitView.release();
        }
        delegate = null;
    }
}
