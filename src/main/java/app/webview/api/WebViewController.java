package app.webview.api;

import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import app.webview.tab.media.video.VideoInfo;
import app.webview.tab.model.TabListener;

import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;

import java.util.List;

/**
 * One tab's web view. DelegatingWebViewClient hands implementations to listener error callbacks
 * and casts them to WebViewOwner or WebViewControllerImpl for URL updates and external loading.
 */
public interface WebViewController {
    void addJavascriptInterface(Object object, String name);
    void clearHistory();
    void clearMatches();
    void clearSslPreferences();
    void destroyView();
    /**
     * Delivers the result through ResultCallback, while evaluateJavascript uses the platform
     * ValueCallback.
     */
    void evaluateScript(String script, boolean zeroWidthSpace, ResultCallback<String> resultCallback);
    void evaluateJavascript(String script, boolean zeroWidthSpace, ValueCallback<String> valueCallback);
    void findAllAsync(String key);
    @Deprecated
    @SuppressWarnings({"deprecation"})
    void loadUrlInternal(String url, boolean flag);
    void reload();
    void stopLoading();
    void pauseTimers();
    void requestFocusNodeHref(Message message);
    void setTouchEnabled(boolean enabled);
    void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String url);
    void saveState();
    void restoreState();
    void onPause();
    void onResume();
    void setBackgroundColor(int color);
    void setOnScrollChangedListener(ScrollListener listener);
    void setOnTouchEventListener(TouchListener listener);
    /**
     * Takes the app's WebViewListener, which the client forwards WebView callbacks to.
     */
    void setWebViewClient(WebViewListener listener);
    void setWebViewChromeClient(ChromeClient webViewChromeClient);
    String getTitle();
    String getUrl();
    String getOriginalUrl();
    String getLoadUrl();
    int getProgress();
    int getContentHeight();
    int getVerticalScrollRange();
    HitTest getHitTestResult();
    View getView();
    List<VideoInfo> getVideos();
    void setOnLongClickListener(View.OnLongClickListener longClickListener);
    void setFindListener(FindListener listener);
    void setDownloadListener(WebDownloadListener listener);
    boolean isFullscreen();
    void setFullscreen(boolean flag);
    void setDarkMode(boolean flag);
    void setCacheChangeListener(CacheChangeListener listener);
    IKWebSettings getSettings();
    void loadUrl(String url);
    boolean canGoBack();

    AWebView getWebView();
    void goForward();

    boolean isLoading();

    void goBack();
    SslCertificate getCertificate();

    void setTabListener(TabListener listener);

    /**
     * Takes the same listener type as setTabListener.
     */
    void setTabStateListener(TabListener listener);
}
