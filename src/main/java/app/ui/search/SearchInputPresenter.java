/*
 * Connects a `SearchInputView` to the rest of the app. The constructor creates the view, registers
 * itself as its callback, adds it to the container and loads the show and hide animations.
 * `showWithUrl` and `hideWithAnimation` switch the container's visibility, and the listener is
 * told the panel closed only once the hide animation ends. Submitted text is opened directly as a
 * URL, handed to `IntentHelper`, or turned into a search-engine URL. On the URL and keyword paths
 * the raw text is stored as a search record unless private mode is on, and every non-empty submit
 * then hides the panel.
 */
package app.ui.search;

import component.AppComponent;
import browser.core.app.ui.main.SearchInputListener;
import analytics.AnalyticsTracker;
import app.util.ui.IntentHelper;
import utils.UrlOpener;
import util.UrlUtils;
import app.store.BrowserComponents;
import searchengine.SearchEngineList;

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
 * SearchInputView逻辑接管类
 */
public class SearchInputPresenter implements SearchInputView.Callback {

    /**
     * Loaded once in the constructor and reused for every show and hide.
     */
    public final Animation hideAnimation, showAnimation;
    public final Context context;
    public final ViewGroup container;
    public final SearchInputView searchInput;
    public final SearchInputListener listener;

    public SearchInputPresenter(Context context, ViewGroup container,
                                SearchInputListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;

        // The callback is set before the view is added, so input events reach `onSubmit` and
        // `onDismiss`.
        searchInput = new SearchInputView(context);
        searchInput.setCallback(this);
        container.addView(searchInput);

        this.showAnimation = AnimationUtils.loadAnimation(context, R.anim.a5);
        this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.a6);
    }

    public void updateSearchUrl(String url) {
        if (searchInput != null)
            searchInput.setSearchUrl(url);
    }

    public void showWithUrl(String url) {
        searchInput.setSearchUrl(url);
        container.startAnimation(showAnimation);
        container.setVisibility(View.VISIBLE);
    }

    public void hideWithAnimation() {
        // Each call sets a new listener on the shared animation. The container becomes GONE and
        // the listener is notified only in `onAnimationEnd`, so the panel still counts as shown
        // while the animation runs.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
                listener.onSearchInputClosed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.container.startAnimation(hideAnimation);
    }

    public boolean isVisible() {
        // `isShown` is also false when any ancestor of the container is hidden, not only the
        // container itself.
        return container.isShown();
    }

    public void clearSearchText() {
        if (searchInput != null)
            searchInput.clearText();
    }

    public void collapseInput() {
        if (searchInput != null)
            searchInput.collapse();
    }

    public void setHelperVisible(boolean show) {
        searchInput.setInputHelperVisible(show);
    }

    public void applyTheme(boolean fullScreen, ThemeInfo themeInfo) {
        searchInput.applyTheme(fullScreen, themeInfo);
    }

    @Override
    public void onDismiss() {
        hideWithAnimation();
    }

    @Override
    public void onSubmit(String text) {
        // Null or empty text does nothing, and the panel stays open.
        if (!TextUtils.isEmpty(text)) {
            // URL
            if (UrlUtils.isUrl(text)) {
                String validURL = UrlUtils.normalizeUrl(text);

                // The normalized URL is opened, but the record stores the text as typed.
                UrlOpener.openUrl(context, validURL, false);
                if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                    BrowserComponents.getInstance().getBookmarkStore().addSearchRecord(text);
                }
            }

            // Intent
            else if (IntentHelper.tryHandle(context, text)) {

            }

            // 关键词 => 搜索页
            else {
                // Reached only when the text is not a URL and `IntentHelper` did not handle it.
                SearchEngineList engines = BrowserComponents.getInstance().getSearchEngines();
                String currentSearchEngine = BrowserComponents.getInstance().getSettingsStore().getSearchEngine();
                String query;
                try {
                    // For example, "cats & dogs" becomes "cats+%26+dogs" before `buildSearchUrl`
                    // combines it with the engine name taken from settings. If encoding throws,
                    // the raw text is used instead.
                    query = URLEncoder.encode(text, "UTF-8");
                } catch (Exception e) {
                    query = text;
                }
                String searchUrl = engines.buildSearchUrl(currentSearchEngine, query);
                AnalyticsTracker.trackEvent("search_engine", currentSearchEngine);

                UrlOpener.openUrl(context, searchUrl, false);
                if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                    BrowserComponents.getInstance().getBookmarkStore().addSearchRecord(text);
                }
            }

            // Runs after all three branches, including the intent branch, which records nothing.
            hideWithAnimation();
        }
    }
}
