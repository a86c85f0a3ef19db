/*
 * Declares how a WebView wrapper is built for a given context.
 */
package app.webview.api;

import android.content.Context;

import web.WebViewWrapper;

public interface WebViewFactory {
    WebViewWrapper createWebView(Context context, boolean privateBrowsing,boolean readLast);
}
