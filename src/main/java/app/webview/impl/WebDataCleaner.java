/*
 * Implements HistoryCleaner by wiping WebView's shared stores: web storage, form data, saved
 * passwords, geolocation grants, HTTP auth credentials, saved session state and the HTTP cache.
 * Each operation catches any exception and only prints its stack trace. Callers therefore get no
 * failure signal, and one failed step doesn't stop the next call.
 */
package app.webview.impl;

import component.AppComponent;
import cleaner.HistoryCleaner;
import app.webview.session.SessionStore;
import tab.BrowserTab;
import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class WebDataCleaner implements HistoryCleaner {
    public Context context;
    /**
     * Obtained once at construction and shared by the form, password and HTTP auth clears.
     */
    public WebViewDatabase webViewDatabase;

    public WebDataCleaner(Context context){
        this.context = context;
        this.webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @SuppressWarnings({"deprecation"})
    public void clearWebStorage(){
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearFormData() {
        try {
            webViewDatabase.clearFormData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearUsernamePassword() {
        try {
            webViewDatabase.clearUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearGeolocation() {
        try {
            GeolocationPermissions.getInstance().clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHttpAuthCredentials() {
        try {
            webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearSessionState() {
        try {
            SessionStore.getInstance().clearSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearCache() {
        try {
            // Web storage goes first; its own catch means a failure there still lets the cache
            // clear run.
            clearWebStorage();
            TabModelSelector tabContainer = AppComponent.getSession().getTabContainer();
            // The container or its current tab may be absent; in that case nothing is suspended
            // and clearing continues.
            if(tabContainer != null){
                BrowserTab currentTab = tabContainer.getCurrentTab();
                if(currentTab != null){
                    currentTab.setSuspended(true);
                }
            }
            // The cache is shared across WebViews, so a temporary instance is enough to clear it;
            // passing true also removes disk files, and the instance is destroyed right after. If
            // construction throws, the tab suspended above stays suspended.
            WebView clearWebView = new WebView(context);
            clearWebView.clearCache(true);
            clearWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
