package web;

import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.calnevia.browser.core.androidwebview.AWebView;
import com.calnevia.browser.core.apis.IKWebSettings;

import java.util.List;

import tab.UrlWrapper;

/**
 * One tab's web view. BrowserWebClient hands implementations to listener error callbacks and
 * casts them to BrowserWebView for URL updates and external loading.
 */
public interface WebViewWrapper {
    /**
     * Exposes the object to the page's scripts under the given name.
     */
    void addJavascriptInterface(Object object, String name);
    void clearHistory();
    void stopFind();
    void destroy();
    /**
     * Delivers the result through ResultCallback, while loadWithListener uses the platform
     * ValueCallback.
     */
    void loadWithCallback(String script, boolean zeroWidthSpace, ResultCallback resultCallback);
    void loadWithListener(String script, boolean zeroWidthSpace, ValueCallback valueCallback);
    void find(String key);
    void loadUrl(String url, boolean newTab);
    void reload();
    void stopLoading();
    void pauseTimers();
    void resumeTimers();
    void requestFocusNodeHref(Message message);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String url);
    void onPause();
    void onResume();
    void show();
    void hide();
    void setBackgroundColor(int color);
    void setOnScrollChangedListener(ScrollChangedListener listener);
    void setOnTouchEventListener(OnTouchEventListener listener);
    /**
     * Takes the app's KWebViewClient, which the client forwards WebView callbacks to.
     */
    void setWebViewClient(KWebViewClient listener);
    void setWebViewChromeClient(KWebChromeClient webViewChromeClient);
    String getTitle();
    String getUrl();
    String getOriginalUrl();
    String getLoadUrl();
    int getProgress();
    int getContentHeight();
    int getVerticalScrollRange();
    KHitTestResult getHitTestResult();
    View getView();
    List<Object> getVideos();
    void setOnLongClickListener(View.OnLongClickListener longClickListener);
    void setFindListener(FindResultListener listener);
    void setDownloadListener(KDownloadListener listener);
    boolean isDesktopMode();
    void setDarkMode(boolean flag);
    void setCacheChangeListener(CacheChangeListener listener);
    void clearCache(boolean includeDiskFiles);
    IKWebSettings getSettings();
    void setUrlWrapper(UrlWrapper urlWrapper);
    void loadHome(String url);
    void onHitTest(UrlWrapper urlWrapper);
    boolean canGoBack();

    AWebView getWebView();
    void goForward(boolean isBackForward);

    boolean isLoading();

    void goBack();
    SslCertificate getCertificate();
}
