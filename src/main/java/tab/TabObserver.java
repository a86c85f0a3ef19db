package tab;

import android.graphics.Bitmap;

/**
 * Told about changes of one tab: its content view, page state and page identity.
 */
public interface TabObserver {
    /** The tab shows another view (home page or web page). */
    void onContentChanged(BrowserTab tab);

    void onTitleChanged(BrowserTab tab, String title);

    void onLoadingChanged(BrowserTab tab, boolean isLoading);

    void onUrlChanged(BrowserTab tab, String url);

    void onProgressChanged(BrowserTab tab, int progress);

    void onSecurityChanged(BrowserTab tab, int securityLevel);

    void onFaviconChanged(BrowserTab tab, Bitmap favicon);
}
