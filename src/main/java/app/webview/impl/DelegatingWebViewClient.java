/*
 * Adapts WebView's client callbacks to a KWebViewClient listener, handing it the owning wrapper
 * where an error needs it and reporting page start and finish URLs back to the owner. The
 * request-object overloads reduce the request to its URL string and reuse the string path. For URL
 * overrides the listener is asked first. For owners that aren't a WebViewOwner, the controller is
 * asked next when the external-app setting was on. setListener must run before callbacks arrive,
 * since they use the listener without a null check.
 */
package app.webview.impl;

import component.AppComponent;
import app.webview.api.AuthRequest;
import web.WebViewWrapper;
import web.KWebViewClient;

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

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Wrapper this client reports to; whether it is a WebViewOwner or a WebViewControllerImpl
     * selects the notify and URL-override paths.
     */
    public final WebViewWrapper owner;
    /**
     * Read once from the session's web settings at construction, so later changes to that setting
     * don't affect an existing client.
     */
    public final boolean useExternalLoader;
    /**
     * Receives the forwarded callbacks; null until setListener is called.
     */
    public KWebViewClient listener;

    public DelegatingWebViewClient(WebViewWrapper owner){
        this.owner=owner;
        useExternalLoader = AppComponent.getSession().getWebSettings().isOpenThirdApp();
    }

    /**
     * An owner of any other type is not notified at all.
     */
    public final void notifyOwner(String url){
        if(owner instanceof WebViewOwner){
            ((WebViewOwner) owner).notifyUrlChanged(url);
        } else if(owner instanceof WebViewControllerImpl){
            ((WebViewControllerImpl) owner).notifyUrlChanged(url);
        }
    }

    public void setListener(KWebViewClient listener){
        this.listener=listener;
    }

    public KWebViewClient getListener() {
        return listener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener.onVisitedHistoryUpdated(url,isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        listener.onResourceLoaded(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        listener.onPageVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageLoaded(url);
        notifyOwner(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Here the owner hears the new URL before the listener, while onPageFinished informs the
        // listener first.
        notifyOwner(url);
        listener.onPageStarted(url,favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onLoadError(owner,errorCode,description,failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only on API 23 and above with both arguments present; concatenating with an empty string
        // turns the CharSequence description into a String, which reads null if the description is
        // null.
        if(Build.VERSION.SDK_INT>22&&request!=null&&error!=null){
            listener.onLoadError(owner,error.getErrorCode(),""+error.getDescription(),request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Wraps the handler so the listener can answer through the AuthRequest interface.
        listener.onHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        listener.onSslError(handler,error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        listener.onScaleChanged(oldScale,newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Above API 21 the Uri is flattened to a string and sent down the same listener path as
        // the legacy overload; older levels keep the default behaviour.
        if(Build.VERSION.SDK_INT>21){
            return listener.interceptRequest(""+request.getUrl());
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return listener.interceptRequest(url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return listener.handleKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Above API 21 the request is reduced to its URL and routed through the string overload
        // below, so both entry points share one decision.
        if(Build.VERSION.SDK_INT>21){
            return shouldOverrideUrlLoading(view, ""+request.getUrl());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For a WebViewOwner the listener's answer is final and the external-app setting is
        // ignored.
        if(owner instanceof WebViewOwner){
            return listener.shouldOverrideUrl(url);
        }
        if(listener.shouldOverrideUrl(url)){
            return true;
        }
        // Only reached for owners that aren't a WebViewOwner, so this cast assumes a
        // WebViewControllerImpl; with the setting off the default handling applies.
        if(useExternalLoader){
            return ((WebViewControllerImpl)owner).shouldOverrideUrlLoading(url);
        }
        return super.shouldOverrideUrlLoading(view,url);
    }

    /**
     * Exposes WebView's HTTP auth handler through AuthRequest; proceed and cancel pass straight to
     * the wrapped handler.
     */
    public static class HttpAuthRequest implements AuthRequest{
        public HttpAuthHandler handler;
        public String host;
        public String realm;
        public HttpAuthRequest(HttpAuthHandler handler, String host, String realm){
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
            handler.proceed(username,password);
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
