/*
 * Implements HistoryCleaner by wiping browser data one category at a time: history from the
 * bookmark database, WebStorage, the WebViewDatabase's form and credential records, geolocation
 * grants, the session store, and caches. Each method catches and prints any Exception, so callers
 * never see such a failure. The WebViewDatabase is fetched once in the constructor and shared by
 * the form and password methods. clearCache reuses clearWebStorage before it clears caches.
 */
package app.webview.data;

import component.AppComponent;
import cleaner.HistoryCleaner;
import app.webview.session.SessionStore;
import tab.BrowserTab;
import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;
import com.calnevia.browser.core.db.BookmarkDao;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class BrowserDataCleaner implements HistoryCleaner {
    public Context context;
    public WebViewDatabase webViewDatabase;

    public BrowserDataCleaner(Context context) {
        this.context = context;
        // The form and password methods use this shared instance, so the constructor must receive
        // a usable context.
        this.webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @Override
    public void clearHistory() {
        try{
            BookmarkDao.getInstance().clearHistory();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearWebStorage() {
        try{
            WebStorage.getInstance().deleteAllData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearFormData() {
        try{
            webViewDatabase.clearFormData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearUsernamePassword() {
        try{
            webViewDatabase.clearUsernamePassword();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearGeolocationPermissions() {
        try{
            GeolocationPermissions.getInstance().clearAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        try{
            webViewDatabase.clearHttpAuthUsernamePassword();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearCustomData() {
        try{
            SessionStore.getInstance().clearAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        try{
            // All cache steps share one try block, so an exception here skips the per-tab and
            // WebView clears below.
            clearWebStorage();
            //Clear current tab cache
            TabModelSelector tabModelSelector=AppComponent.getInstance().getTabManager();
            // A missing tab manager or current tab skips only the per-tab clear.
            if(tabModelSelector!=null){
                BrowserTab currentTab=tabModelSelector.getCurrentTab();
                if(currentTab!=null){
                    currentTab.clearCache(true);
                }
            }
            //Clean all cache files using dummy WebView
            WebView dummyWebView=new WebView(context);
            dummyWebView.clearCache(true);
            dummyWebView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
