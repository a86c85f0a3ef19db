package zoom;

import android.content.Context;

import com.calnevia.browser.core.apis.IKWebSettings;

import web.WebViewWrapper;

/** Force zoom: pages that forbid zooming can be zoomed, and text reflows to the new width. */
public class ForceZoomHelper {
    private static final String ALLOW_ZOOM = "(function(){var m=document.querySelector('meta[name=viewport]');"
            + "if(m){m.setAttribute('content','width=device-width,initial-scale=1,user-scalable=yes');}})()";

    public static void apply(Context context, WebViewWrapper webView, boolean enabled) {
        IKWebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(enabled ? IKWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : IKWebSettings.LayoutAlgorithm.NORMAL);
        if (enabled) {
            webView.loadWithListener(ALLOW_ZOOM, false, null);
        }
    }
}
