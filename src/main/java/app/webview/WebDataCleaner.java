/*
 * Implements the HistoryCleaner operations by wiping separate kinds of WebView data: web storage,
 * caches, form data, saved and HTTP-auth credentials, and geolocation grants. Each method catches
 * and prints any exception, so a failure never reaches the caller. The WebViewDatabase is taken
 * once per instance from the context given at construction.
 */
package app.webview;

import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;
import tab.BrowserTab;
import component.AppComponent;
import app.browser.core.web.cache.CacheStore;
import cleaner.HistoryCleaner;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class WebDataCleaner implements HistoryCleaner {

    public Context context;
    public WebViewDatabase webViewDatabase;

    public WebDataCleaner(Context context) {
        this.context = context;
        webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @Override
    public void clearWebViewCache() {
        try {
            // clearWebStorage has its own catch, so a storage failure does not skip the cache
            // steps below.
            clearWebStorage();

            TabModelSelector controller = AppComponent.getInstance().getTabController();
            // With no tab controller or no current tab this step is skipped and the app-wide clear
            // still runs; an exception here, though, jumps past it.
            if (controller != null) {
                 BrowserTab settings = controller.getTabSettings();
                 if (settings != null) {
                     settings.clearCache(true);
                 }
            }

            // WebView's cache is per application, so a temporary instance clears it for every
            // view; it is destroyed right away since it is never shown.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearFormData() {
        try { webViewDatabase.clearFormData(); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void clearSavedPasswords() {
        try { webViewDatabase.clearUsernamePassword(); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void clearGeolocation() {
        try { GeolocationPermissions.getInstance().clearAll(); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void clearHttpAuth() {
        try { webViewDatabase.clearHttpAuthUsernamePassword(); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void clearBrowserCache() {
        try { CacheStore.getInstance().clear(); } catch (Exception e) { e.printStackTrace(); }
    }
}
