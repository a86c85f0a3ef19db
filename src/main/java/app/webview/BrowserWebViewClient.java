/*
 * Forwards WebView callbacks to a replaceable KWebViewClient delegate, turning platform request
 * and error objects into plain URL strings and codes. Page start and finish also push the current
 * URL back to the host wrapper through notifyHost. setDelegate must be called before the WebView
 * fires callbacks, since most overrides dereference delegate without a check. URL overriding asks
 * the delegate first and, for hosts other than PageCallbackHost, may then ask the host itself if a
 * setting read at construction allows it. HTTP auth challenges are wrapped in HttpAuthRequest so
 * the delegate can answer through the AuthRequest interface.
 */
package app.webview;

import app.webview.api.AuthRequest;
import web.WebViewWrapper;
import web.KWebViewClient;
import component.AppComponent;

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

public class BrowserWebViewClient extends WebViewClient {

    public final WebViewWrapper host;
    public KWebViewClient delegate;
    /**
     * Read once in the constructor, so a later change to the setting does not affect an existing
     * client.
     */
    public final boolean useLegacyOverride;

    public BrowserWebViewClient(WebViewWrapper host) {
        this.host = host;
        this.useLegacyOverride = AppComponent.getInstance().getWebSettings().isOpenThirdApp();
    }

    public KWebViewClient getDelegate() {
        return delegate;
    }

    /**
     * PageCallbackHost is checked first, so a host of both types gets only that updateUrl; a host
     * of neither type is not notified.
     */
    public final void notifyHost(String url) {
        if (host instanceof PageCallbackHost) {
            ((PageCallbackHost) host).updateUrl(url);
        } else if (host instanceof BrowserWebView) {
            ((BrowserWebView) host).updateUrl(url);
        }
    }

    public void setDelegate(KWebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.onUpdateVisitedHistory(url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        delegate.onLoadResource(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(url);
        // The host learns the finished URL only after the delegate has handled the finish.
        notifyHost(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Unlike onPageFinished, the host is updated before the delegate sees the start.
        notifyHost(url);
        delegate.onPageStarted(url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(host, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error) {
          // Only above API 22 does this overload forward anything; at 22 and below it does nothing
          // here.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (request != null && error != null) {
                  // Appending an empty string converts the CharSequence description to a String,
                  // and turns a null description into the text "null".
                  delegate.onReceivedError(host, error.getErrorCode(), error.getDescription() + "", request.getUrl().toString());
            }
          }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The host parameter shadows the field, so the request carries the challenge's host name,
        // not the wrapper.
        delegate.onReceivedHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(oldScale, newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
         // From API 22 up the request URL is turned into a string and sent to the same delegate
         // method as the String overload; on API 21 the platform default answers.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
             return delegate.interceptRequest(request.getUrl() + "");
         }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.interceptRequest(url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.overrideKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Routing through the String overload keeps one copy of the override logic for both
            // signatures.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For a PageCallbackHost the delegate's answer is final and the host fallback is never
        // consulted.
        if (host instanceof PageCallbackHost) {
            return delegate.overrideUrlLoading(url);
        }
        if (delegate.overrideUrlLoading(url)) {
            return true;
        }
        // The host web view gets its own chance to handle the URL when enabled in settings.
        if (useLegacyOverride) {
            return ((BrowserWebView) host).overrideUrlLoading(url);
        }
        // Reached only when neither the delegate nor the host claimed the URL.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Adapter whose cancel and proceed go straight to the platform handler; the fields are public
     * and mutable, so the getters return whatever they hold when called.
     */
    public static class HttpAuthRequest implements AuthRequest {

        public HttpAuthHandler handler;
        public String host;
        public String realm;

        public HttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public void cancel() {
            handler.cancel();
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getRealm() {
            return realm;
        }

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }
    }
}
