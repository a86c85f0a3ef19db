package app.search;

import component.AppComponent;
import app.core.browser.ui.listener.SearchSessionListener;
import theme.ThemeManager;
import searchengine.SearchEngineList;
import analytics.AnalyticsTracker;
import app.core.common.util.IntentRouter;
import app.core.common.util.SearchEngineRegistry;
import util.UrlUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnevia.browser.database.ThemeInfo;
import com.vs.browser.ui.searchinput.SearchInputView;

import java.net.URLEncoder;

import pure.lite.browser.R;

/**
 * Owns the search input view, which is added to the container at construction. Shows and hides the
 * container with slide animations.
 */
public class SearchInputController implements SearchInputView.Callback {

    public final Context context;
    public final ViewGroup container;
    public final SearchSessionListener listener;
    public final SearchInputView searchInputView;
    public final Animation slideInAnimation;
    public final Animation slideOutAnimation;

    public SearchInputController(Context context, ViewGroup container,
                          SearchSessionListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;

        searchInputView = new SearchInputView(context);
        searchInputView.setCallback(this);
        container.addView(searchInputView);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.a5);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.a6);
    }

    /**
     * This replaces any earlier listener on the shared animation. The container is hidden, and the
     * listener told, only after the slide-out finishes.
     */
    public void hideWithAnimation() {
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
                listener.onSearchInputHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(slideOutAnimation);
    }

    public void setSearchUrl(String url) {
        if (searchInputView != null) {
            searchInputView.setSearchUrl(url);
        }
    }

    public boolean isShown() {
        return container.isShown();
    }

    public void focusSearchInput() {
        if (searchInputView != null) {
            searchInputView.focusInput();
        }
    }

    public void clearSearchInput() {
        if (searchInputView != null) {
            searchInputView.clearInput();
        }
    }

    public void setInputHelperVisible(boolean isVisible) {
        searchInputView.setInputHelperVisible(isVisible);
    }

    public void applyTheme(boolean isDark, ThemeInfo themeInfo) {
        searchInputView.applyTheme(isDark, themeInfo);
    }

    public void showWithUrl(String url) {
        searchInputView.setSearchUrl(url);
        container.startAnimation(slideInAnimation);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * SearchInputView.Callback implementation
     */
    @Override
    public void onSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            // Text recognised as a URL is normalized and opened directly rather than searched.
            if (UrlUtils.isUrl(query)) {
                String url = UrlUtils.normalizeUrl(query);
                SearchEngineRegistry.openUrl(context, url, false);
                if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                    // History stores the typed text, not the normalized URL, and is skipped in
                    // incognito mode.
                    ThemeManager.getInstance().getDatabaseManager().saveSearchHistory(query);
                }
            } else {
                // When IntentRouter handles the text, no search runs and no history is saved.
                if (!IntentRouter.tryHandle(context, query)) {
                    SearchEngineList searchEngine = ThemeManager.getInstance().getSearchEngine();
                    String codeName = ThemeManager.getInstance().getPreferences().getSearchEngineCode();
                    String utf8str = null;
                    try {
                        utf8str = URLEncoder.encode(query, "UTF-8");
                    } catch (Exception ignore) {
                    }
                    // If encoding fails, the raw query is passed to the engine instead.
                    if (utf8str == null) {
                        utf8str = query;
                    }
                    String url = searchEngine.buildSearchUrl(codeName, utf8str);
                    // Only the engine code is tracked, never the query text.
                    AnalyticsTracker.onEvent("search_engine", codeName);
                    SearchEngineRegistry.openUrl(context, url, false);
                    if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                        ThemeManager.getInstance().getDatabaseManager().saveSearchHistory(query);
                    }
                }
            }
            hideWithAnimation();
        }
    }

    @Override
    public void onClose() {
        hideWithAnimation();
    }
}
