/*
 * Hosts the search entry screen: it registers itself as the callback of a SearchInputView from its
 * layout, pre-fills that view from the launching intent's data string, and turns submitted text
 * into a URL to open. Text recognised as a URL is fixed up. Other text becomes a search-engine
 * URL, is saved to search history outside private mode, and is tracked by engine name. Cancel and
 * submit both hide the keyboard before finishing.
 */
package com.calnevia.browser.ui.searchinput;

import android.os.Bundle;
import android.text.TextUtils;

import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import searchengine.SearchEngineList;

import analytics.AnalyticsTracker;

import util.UrlUtils;
import utils.UrlOpener;

import pure.lite.browser.R;

public class SearchInputActivity extends BaseSwipeBackActivity implements SearchInputView.SearchInputCallback {

    /**
     * Assigned in onCreate and released in onDestroy, so it is still null before onCreate runs.
     */
    public SearchInputView searchInputView;

    @Override
    public void onCancel() {
        hideKeyboard();
        finish();
    }

    @Override
    public void onSearch(String text) {
        // Null or empty text does nothing and leaves the screen open.
        if (!TextUtils.isEmpty(text)) {
            String url;
            if (UrlUtils.isUrl(text)) {
                url = UrlUtils.fixUrl(text);
            } else {
                SearchEngineList list = ThemeManager.getInstance().getSearchEngineList();
                String searchEngine = ThemeManager.getInstance().getSettings().getSearchEngineName();
                url = list.getSearchUrl(searchEngine, text);
                if (!AppComponent.getInstance().getPrivacySettings().isPrivateMode()) {
                    ThemeManager.getInstance().getSearchHistory().saveSearchHistory(text);
                }
                AnalyticsTracker.trackEvent("search_engine", searchEngine);
            }
            hideKeyboard();
            UrlOpener.openUrl(this, url, false);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition on every finish, whether after
        // cancel or after a search.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_searchinput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchInputView = findViewById(R.id.searchinput_layout);
        // preFillUrl stays null when the intent carries no data URI, and that null is passed on to
        // the view.
        String preFillUrl = getIntent().getData() != null ? getIntent().getDataString() : null;
        searchInputView.setCallbackAndText(this, preFillUrl);
        // applyTheme also gives the suggestion rows and the helper bar their text colours.
        searchInputView.applyTheme(ThemeManager.getInstance().getSettings().isNightMode(),
                ThemeManager.getInstance().getThemeStore().getCurrentTheme());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchInputView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
