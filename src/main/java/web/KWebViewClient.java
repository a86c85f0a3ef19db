package web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import app.webview.api.AuthRequest;

/** Page callbacks of one web view, with the meaning of the platform WebViewClient's. */
public interface KWebViewClient {
    void onUpdateVisitedHistory(String url, boolean isReload);

    void onLoadResource(String url);

    default void onPageCommitVisible(String url) {
    }

    void onPageFinished(String url);

    void onPageStarted(String url, Bitmap favicon);

    void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl);

    void onReceivedHttpAuthRequest(AuthRequest request);

    void onReceivedSslError(SslErrorHandler handler, SslError error);

    default void onScaleChanged(float oldScale, float newScale) {
    }

    /** A response to use instead of loading the URL; null loads it. */
    default WebResourceResponse shouldInterceptRequest(String url) {
        return null;
    }

    default boolean shouldOverrideKeyEvent(KeyEvent event) {
        return false;
    }

    /** A link the user tapped: true when it was handled here and the web view must not load it. */
    default boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
