/*
 * Gives default WebPageListener behaviour so subclasses override only what they need: no response
 * is supplied for a request, key events are reported as unhandled, and scrolls are ignored.
 */
package app.web.resource;

import app.web.client.WebPageListener;

import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

public abstract class NoOpWebHandler implements WebPageListener {
    @Override
    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onScroll(float deltaX, float deltaY) {

    }
}
