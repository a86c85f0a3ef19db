package sniffer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import java.util.List;

import component.AppComponent;
import download.DownloadHelper;
import resource.ResourceItem;
import tab.BrowserTab;

/**
 * The toolbar button of the media sniffer: shown while the current page has loaded audio or video
 * files and the sniffer setting is on; a tap opens the page's list of them. Downloads of sniffed
 * files go through the download prompt.
 */
public class SnifferDownload {
    private final Activity activity;
    private final TabModel tabModel;
    private final View button;

    public SnifferDownload(Activity activity, TabModel tabModel, View button) {
        this.activity = activity;
        this.tabModel = tabModel;
        this.button = button;
        if (button != null) {
            button.setOnClickListener(v -> showResources());
        }
    }

    /** The "webconfig" key the download settings screen writes. */
    public static boolean isSnifferEnabled(Context context) {
        return context.getSharedPreferences("webconfig", Context.MODE_PRIVATE)
                .getBoolean("resources_sniffer", true);
    }

    public void updateList(List resources) {
        if (button != null) {
            boolean show = resources != null && !resources.isEmpty() && isSnifferEnabled(activity);
            button.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    public void download(ResourceItem item) {
        DownloadHelper.startDownload(activity, item.getUrl(), getUserAgent(), item.getContentDisposition(),
                item.getMimeType(), item.getContentLength(), item.getReferer(), item.getTitle());
    }

    public void downloadUrl(String url) {
        BrowserTab tab = tabModel.getCurrentTab();
        String referer = tab == null ? null : tab.getUrl();
        DownloadHelper.startDownload(activity, url, getUserAgent(), null, null, 0, referer, null);
    }

    private void showResources() {
        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            tab.toggleResourceView(true);
        }
    }

    private String getUserAgent() {
        return AppComponent.getInstance().getWebSettings().getUserAgentString();
    }
}
