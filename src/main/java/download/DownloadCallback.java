/*
 * Carries out what the long-press menu picks for a link or image on one tab. It can open the URL
 * in a new foreground or background tab of that tab's model, copy it to the clipboard, or start a
 * download. New tabs name the pressing tab as their parent and keep its incognito state.
 */
package download;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import tab.BrowserTab;
import web.WebViewWrapper;

/** The actions of a page's long-press menu. */
public class DownloadCallback {
    private final BrowserTab tab;
    private final WebViewWrapper webView;
    private final Activity activity;

    public DownloadCallback(BrowserTab tab, WebViewWrapper webView, Activity activity) {
        this.tab = tab;
        this.webView = webView;
        this.activity = activity;
    }

    public void openInNewTab(String url) {
        tab.getModel().openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND, tab, tab.isIncognito());
    }

    public void openInBackground(String url) {
        tab.getModel().openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, tab.isIncognito());
    }

    public void copy(String url) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL is used as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
    }

    public void download(String url, String pageUrl, String fileName) {
        // The WebView's user agent goes with the request; content disposition and MIME type are
        // null and the length is 0 here, and the page URL is passed as the referer.
        DownloadHelper.startDownload(activity, url, webView.getSettings().getUserAgentString(), null, null, 0,
                pageUrl, fileName);
    }
}
