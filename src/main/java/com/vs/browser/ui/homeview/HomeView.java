/*
 * Home page content that inflates its layout and forwards the HomeContent calls to a search bar, a
 * website view and an optional most-visited view. The browser delegate is stored and passed to
 * each child, including the most-visited view when it is inflated later; destroy clears all of
 * them. Preference flags and night or theme changes update the logo, the most-visited visibility
 * and the text colour shared by the children.
 */
package com.vs.browser.ui.homeview;

import base.resources.app.res.Colors;
import base.resources.app.res.Ids;
import base.resources.app.res.Layouts;
import base.core.browser.ui.home.BrowserDelegate;
import base.core.browser.ui.home.HomeContent;
import base.core.browser.manager.BrowserManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.homeview.mostvisit.MostVisitView;
import com.vs.browser.ui.homeview.searchbar.SearchBar;
import com.vs.browser.ui.homeview.website.WebsiteView;

public class HomeView extends LinearLayout implements HomeContent {
    /**
     * This is the application context, not the one passed in; it is used for colour lookups.
     */
    public Context context;

    /**
     * Stays null until most-visited is first enabled, so every use checks for null.
     */
    public MostVisitView mostVisitView;
    public ViewStub mostVisitStub;
    public SearchBar searchBar;
    public WebsiteView websiteView;
    public BrowserDelegate browserDelegate;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context.getApplicationContext();

        // The layout is inflated into this view with the caller's context; findViews depends on
        // the children this adds.
        LayoutInflater.from(context).inflate(Layouts.view_home, this);

        findViews();

        // At this point browserDelegate is still null, so a most-visited view inflated here has no
        // delegate until setBrowserDelegate runs.
        updateMostVisitVisibility();

        onShowHome();
    }

    public final void findViews() {
        searchBar = (SearchBar) findViewById(Ids.search_bar);
        websiteView = (WebsiteView) findViewById(Ids.website_view);
        mostVisitStub = (ViewStub) findViewById(Ids.mostvisit_view_stub);
    }

    @Override
    public void destroy() {
        websiteView.clearDelegate();
        searchBar.clearDelegate();

        // This view exists only if most-visited was enabled at some point.
        if (mostVisitView != null)
            mostVisitView.clearDelegate();
        browserDelegate = null;
    }

    @Override
    public void refresh() {
        searchBar.refresh();
    }

    @Override
    public void onPreferenceChanged(int flag) {

        // 262: most-visited setting changed; 273: search engine logo changed
        if (flag == 262) {
            updateMostVisitVisibility();
        } else if (flag == 273) {
            searchBar.loadSearchLogo();
            searchBar.updateLogoVisibility();
        }

    }

    public final void onShowHome() {
    }

    // The most-visited view is inflated lazily from its stub the first time it is enabled.
    public final void updateMostVisitVisibility() {
        if (BrowserManager.getInstance().getSettings().isMostVisitEnabled()) {
            if (mostVisitView ==  null) {
                // A ViewStub can be inflated only once, so the result is kept and later calls only
                // toggle its visibility.
                mostVisitView = (MostVisitView) mostVisitStub.inflate();
                mostVisitView.setDelegate(browserDelegate);
            } else {
                mostVisitView.setVisibility(View.VISIBLE);
            }
        } else {
            // When the setting is off and the view was never inflated, there is nothing to hide
            // and the stub stays uninflated.
            if (mostVisitView == null) {
                return;
            }
            mostVisitView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void reload() {
        websiteView.reload();
    }

    @Override
    public boolean isEditMode() {
        return websiteView.isEditMode();
    }

    @Override
    public void setBrowserDelegate(BrowserDelegate browserDelegate) {
        this.browserDelegate = browserDelegate;
        searchBar.setDelegate(browserDelegate);
        websiteView.setDelegate(browserDelegate);
        if (mostVisitView != null) {
            mostVisitView.setDelegate(browserDelegate);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        websiteView.setEditMode(editMode);
    }

    @Override
    public void setNightMode(boolean night) {
        // There are three branches: night, a non-default theme and the default theme. Each one
        // sets the search bar theme and one text colour for every child.
        int textColor;
        if (night) {
            searchBar.applyTheme(true, false, false);
            if (mostVisitView != null) {
                // In this branch night is always true.
                mostVisitView.setNightMode(night, false);
            }
            textColor = util.content.res.ColorUtils.getColor(context, Colors.default_text_color_night);
            searchBar.setTextColor(textColor);
            websiteView.setTextColor(textColor);
            if (mostVisitView != null) {
                mostVisitView.setTextColor(textColor);
            }
        } else {
            ThemeInfo tinfo = BrowserManager.getInstance().getThemeManager().getCurrentTheme();
            // A null theme or the default theme falls to the last branch.
            if (tinfo != null && !tinfo.isDefault()) {
                boolean lightMode = tinfo.isLightMode();
                searchBar.applyTheme(false, true, lightMode);

                if (mostVisitView != null) {
                    // night is false here, and the second argument comes from the theme's
                    // light-mode flag.
                    mostVisitView.setNightMode(night, lightMode);
                }

                textColor = tinfo.getDefaultTextColor();

                // A default text colour of 0 is treated as unset and replaced with
                // default_text_color.
                if (textColor == 0) {
                    textColor = util.content.res.ColorUtils.getColor(
                            context, Colors.default_text_color);
                }
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            } else {
                searchBar.applyTheme(false, false, false);

                if (mostVisitView != null) {
                    mostVisitView.setNightMode(night, false);
                }

                textColor = util.content.res.ColorUtils.getColor(context,
                        Colors.default_text_color);
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            }
        }
    }
}
