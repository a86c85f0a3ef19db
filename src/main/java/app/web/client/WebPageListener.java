package app.web.client;

import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

/** What a web page asks of its host: a response for a request, key events, scrolls. */
public interface WebPageListener {

    WebResourceResponse interceptRequest(String url);

    boolean onKeyEvent(KeyEvent event);

    void onScroll(float deltaX, float deltaY);
}
