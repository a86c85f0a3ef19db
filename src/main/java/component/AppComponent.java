package component;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.tabmodel.TabModelImpl;

import app.webview.BrowserWebView;
import app.webview.api.WebViewFactory;
import app.webview.data.BrowserDataCleaner;
import app.webview.session.SessionStore;
import cleaner.HistoryCleaner;

/**
 * The browser core of the process: web settings, the web view factory, the data cleaner and the
 * tabs of the browser screen attached last. It also answers as the app controller, the privacy
 * settings and the cookie manager.
 */
public class AppComponent {
    private static AppComponent instance;

    private final WebSettingsManager webSettings;
    private final WebViewFactory webViewFactory = BrowserWebView::new;
    private final HistoryCleaner historyCleaner;
    private TabModel tabModel;

    private AppComponent(Context context) {
        webSettings = new WebSettingsManager(context);
        historyCleaner = new BrowserDataCleaner(context);
        new SessionStore(context);
        BookmarkDao.init(context);
    }

    public static void init(Context context) {
        instance = new AppComponent(context.getApplicationContext());
    }

    public static AppComponent getInstance() {
        return instance;
    }

    public static AppComponent getSession() {
        return instance;
    }

    /** Makes the tabs of a browser screen; the id tells screens apart and is 0 for the main one. */
    public void attach(Activity activity, int id) {
        release();
        tabModel = new TabModelImpl(activity);
    }

    public void release() {
        if (tabModel != null) {
            tabModel.destroy();
            tabModel = null;
        }
    }

    public TabModel getTabModel() {
        return tabModel;
    }

    public TabModel getTabModelSelector() {
        return tabModel;
    }

    public TabModel getTabManager() {
        return tabModel;
    }

    public TabModel getTabContainer() {
        return tabModel;
    }

    public TabModel getTabController() {
        return tabModel;
    }

    public IWebSettings getWebSettings() {
        return webSettings;
    }

    public WebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    public HistoryCleaner getHistoryCleaner() {
        return historyCleaner;
    }

    public AppComponent getAppController() {
        return this;
    }

    public AppComponent getPrivacySettings() {
        return this;
    }

    public AppComponent getCookieManager() {
        return this;
    }

    public boolean blockThirdPartyCookies() {
        return webSettings.isBlockThirdPartyCookies();
    }

    /** The browser shows its private (incognito) tabs. */
    public boolean isPrivateMode() {
        return tabModel != null && tabModel.isIncognitoSelected();
    }

    public void removeAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
