/*
 * Controls a search-box overlay: it places a SearchInputView in the given container, slides the
 * container in when setText supplies a starting URL and slides it out after a search or cancel. As
 * the view's callback, onSearch either opens a typed URL directly or turns the text into a
 * search-engine URL and opens that through UrlOpener. Outside private mode the raw query is saved
 * to search history through the database manager from ThemeManager. The animations are loaded once
 * and reused on every show and hide.
 */
package com.calnevia.browser.ui.searchinput;

import component.AppComponent;
import delegate.BrowserDelegate;
import theme.ThemeManager;
import searchengine.SearchEngineList;
import analytics.AnalyticsTracker;
import util.DeepLinkHandler;
import utils.UrlOpener;
import util.UrlUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnevia.browser.database.ThemeInfo;

import pure.lite.browser.R;

/**
 * Owns the search input view, which is added to the container at construction. Shows and hides the
 * container with slide animations. Results open through UrlOpener, so the delegate is not kept.
 */
public class SearchInputController implements SearchInputView.SearchInputCallback {

    public final Context context;
    public final ViewGroup container;
    public final SearchInputView searchInputView;
    public final Animation slideInAnimation;
    public final Animation slideOutAnimation;

    public SearchInputController(Activity context, ViewGroup container,
                          BrowserDelegate delegate) {
        this.context = context;
        this.container = container;

        searchInputView = new SearchInputView(context);
        searchInputView.setCallback(this);
        container.addView(searchInputView);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.a5);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.a6);
    }

    /**
     * This replaces any earlier listener on the shared animation. The container is hidden only
     * after the slide-out finishes.
     */
    public void hide() {
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(slideOutAnimation);
    }

    /**
     * The container stays visible during the slide-out until its end callback runs, so this is
     * still true while hiding.
     */
    public boolean isShowing() {
        return container.isShown();
    }

    public void clear() {
        if (searchInputView != null) {
            searchInputView.setSearchUrl(null);
        }
    }

    public void release() {
        searchInputView.release();
    }

    /**
     * Passes visibility through to the view's input helper without changing the container.
     */
    public void setInputVisible(boolean isVisible) {
        searchInputView.setInputHelperVisible(isVisible);
    }

    public void applyTheme(boolean isDark, ThemeInfo themeInfo) {
        searchInputView.applyTheme(isDark, themeInfo);
    }

    /**
     * The slide-in starts and the container becomes visible in the same call, so the animation
     * plays as it appears.
     */
    public void setText(String url) {
        searchInputView.setSearchUrl(url);
        container.startAnimation(slideInAnimation);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * SearchInputView.SearchInputCallback implementation
     */
    @Override
    public void onSearch(String query) {
        // An empty query does nothing and leaves the overlay open.
        if (!TextUtils.isEmpty(query)) {
            if (UrlUtils.isUrl(query)) {
                // History keeps the text as typed, not the normalized URL that is opened.
                String url = UrlUtils.normalizeUrl(query);
                UrlOpener.openUrl(context, url, false);
                if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                    ThemeManager.getInstance().getDatabaseManager().saveSearchHistory(query);
                }
            } else {
                // When DeepLinkHandler handles the text, no search runs and no history is saved.
                if (!DeepLinkHandler.tryHandle(context, query)) {
                    SearchEngineList searchEngineList = ThemeManager.getInstance().getSearchEngine();
                    String codeName = ThemeManager.getInstance().getPreferences().getSearchEngineCode();
                    // The engine list URL-encodes the query.
                    String url = searchEngineList.buildSearchUrl(codeName, query);
                    AnalyticsTracker.trackEvent("search_engine", codeName);
                    UrlOpener.openUrl(context, url, false);
                    if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                        ThemeManager.getInstance().getDatabaseManager().saveSearchHistory(query);
                    }
                }
            }
            // Hides after every non-empty query, including one handled as a deep link.
            hide();
        }
    }

    @Override
    public void onCancel() {
        // Cancel only hides the overlay; the entered text stays until clear or setText replaces
        // it.
        hide();
    }
}
