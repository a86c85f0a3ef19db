package app.webview.data;

import app.core.browser.webview.AppConfig;
import app.core.browser.webview.api.HttpAuthPrompt;
import app.core.browser.webview.api.WebViewClientListener;
import app.webview.api.WebViewController;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards WebView callbacks to the listener. Every forwarder dereferences the listener without a
 * null check, so setListener must be called before the view loads anything.
 */
public class BrowserWebViewClient extends WebViewClient {

    public final WebViewController controller;
    public final boolean useCompatCallbacks;
    public WebViewClientListener listener;

    public BrowserWebViewClient(WebViewController controller) {
        this.controller = controller;
        // Read once here. Changing the preference later does not affect this client.
        this.useCompatCallbacks = AppConfig.getInstance()
                .getPreferences().isCompatCallbacksEnabled();
    }

    public WebViewClientListener getListener() {
        return listener;
    }

    /**
     * Only these two controller types get the page URL. Any other controller is silently ignored.
     */
    public final void dispatchPageUrl(String url) {
        if (controller instanceof BasicWebViewController) {
            ((BasicWebViewController) controller).updatePageUrl(url);
        } else if (controller instanceof BrowserWebViewController) {
            ((BrowserWebViewController) controller).updatePageUrl(url);
        }
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener.onUpdateVisitedHistory(url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        listener.onLoadResource(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        listener.onPageCommitVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener hears of the finish before the controller's URL is updated.
        listener.onPageFinished(url);
        dispatchPageUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // On start the order is reversed: the controller's URL is updated first, then the listener
        // is told.
        dispatchPageUrl(url);
        listener.onPageStarted(url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(controller, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // Only API 23 and up are forwarded here, and only with a non-null request and error. The +
        // "" turns the description into a String and turns null into the text "null".
        if (Build.VERSION.SDK_INT > 22) {
            if (req != null && rerr != null)
                listener.onReceivedError(controller, rerr.getErrorCode(), rerr.getDescription() + "", req.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        listener.onReceivedHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        listener.onReceivedSslError(handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        listener.onScaleChanged(oldScale, newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > 21) {
            // Concatenation turns the Uri into its string form for the listener.
            return listener.shouldInterceptRequest(request.getUrl() + "");
        } else return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return listener.shouldInterceptRequest(url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return listener.shouldOverrideKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > 21) {
            // Reduces to the String overload, so both overloads share one decision.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        } else return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For basic controllers the listener's answer is final.
        if (controller instanceof BasicWebViewController) {
            return listener.shouldOverrideUrlLoading(url);
        }

        if (listener.shouldOverrideUrlLoading(url)) {
            return true;
        }

        // The cast assumes every non-basic controller is a BrowserWebViewController. Any other
        // type throws ClassCastException here.
        if (useCompatCallbacks) {
            return ((BrowserWebViewController) controller).handleUrlLoading(url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Wraps the platform handler for the listener. The pending request waits until exactly one of
     * proceed or cancel is called.
     */
    public static class HttpAuthRequest implements HttpAuthPrompt {

        public String host;
        public HttpAuthHandler handler;
        public String realm;

        public HttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public String getRealm() {
            return realm;
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }

}
