/*
 * Implements every TabObserver callback as a no-op that does not touch the tab, so a listener can
 * extend it and override just the events it needs.
 */
package tab;

import android.graphics.Bitmap;

public class TabObserverAdapter implements TabObserver {
    @Override
    public void onContentChanged(BrowserTab tab) {
    }

    @Override
    public void onTitleChanged(BrowserTab tab, String title) {
    }

    @Override
    public void onLoadingChanged(BrowserTab tab, boolean isLoading) {
    }

    @Override
    public void onUrlChanged(BrowserTab tab, String url) {
    }

    @Override
    public void onProgressChanged(BrowserTab tab, int progress) {
    }

    @Override
    public void onSecurityChanged(BrowserTab tab, int securityLevel) {
    }

    @Override
    public void onFaviconChanged(BrowserTab tab, Bitmap favicon) {
    }
}
