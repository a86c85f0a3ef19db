package intent;

import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.core.impl.tabmodel.TabModel;

import scanner.LogUtils;
import tab.BrowserTab;
import theme.ThemeManager;
import util.UrlUtils;
import utils.UrlOpener;

/**
 * Acts on the intents the browser screen is started or resumed with: VIEW addresses (from other
 * apps and from UrlOpener), the search widget's two buttons, and search or selected text forwarded
 * by SearchInPureActivity.
 */
public class IntentHandler {
    public static final String ACTION_SEARCH_WIDGET_CLICK = "com.calnevia.browser.ACTION_SEARCH_WIDGET_CLICK";
    public static final String ACTION_QRCODE_WIDGET_CLICK = "com.calnevia.browser.ACTION_QRCODE_WIDGET_CLICK";

    public static void handleIntent(BrowserActivity activity, TabModel tabModel, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_SEARCH_WIDGET_CLICK:
                activity.setSearchText(null);
                break;
            case ACTION_QRCODE_WIDGET_CLICK:
                LogUtils.startQrcodeScan(activity);
                break;
            case Intent.ACTION_VIEW:
                String url = intent.getDataString();
                if (!TextUtils.isEmpty(url)) {
                    openUrl(tabModel, url, intent.getBooleanExtra(UrlOpener.EXTRA_NEW_TAB, true),
                            intent.getBooleanExtra(UrlOpener.EXTRA_INCOGNITO, false),
                            intent.getBooleanExtra(UrlOpener.EXTRA_BACKGROUND, false));
                }
                break;
            case Intent.ACTION_WEB_SEARCH:
            case Intent.ACTION_SEARCH:
                openText(tabModel, intent.getStringExtra(SearchManager.QUERY), true);
                break;
            case Intent.ACTION_PROCESS_TEXT:
                CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                openText(tabModel, text == null ? null : text.toString(), true);
                break;
            default:
                break;
        }
    }

    /** Opens text that is an address; other text is searched with the chosen search engine. */
    public static void openText(TabModel tabModel, String text, boolean newTab) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        String url;
        if (UrlUtils.isUrl(text)) {
            url = UrlUtils.normalizeUrl(text);
        } else {
            ThemeManager themes = ThemeManager.getInstance();
            url = themes.getSearchEngineList().buildSearchUrl(themes.getPreferences().getSearchEngine(), text.trim());
        }
        openUrl(tabModel, url, newTab, false, false);
    }

    /**
     * Loads the address in the current tab when no new tab is asked for, or when the current tab
     * shows the home page of the same (normal or incognito) kind; otherwise opens a new tab,
     * selected unless it is a background tab.
     */
    public static void openUrl(TabModel tabModel, String url, boolean newTab, boolean incognito, boolean background) {
        BrowserTab current = tabModel.getCurrentTab();
        boolean reuse = current != null
                && (!newTab || (current.isIncognito() == incognito && current.isHomePage() && !background));
        if (reuse) {
            current.loadUrl(url);
        } else {
            tabModel.openTab(url, background ? TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND
                    : TabModel.TabLaunchType.FROM_EXTERNAL_APP, current, incognito);
        }
    }
}
