package app.webview.api;

import android.content.Context;

public interface WebViewFactory {
    /**
     * Each call creates a new controller with the given private-browsing and readLast flags.
     */
    WebViewController createWebView(Context context, boolean privateBrowsing,boolean readLast);
}
