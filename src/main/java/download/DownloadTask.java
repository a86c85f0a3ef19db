/*
 * Builds the long-press menu for a link or image from a DownloadInfo and forwards the chosen entry
 * to a DownloadCallback. start collects the string resource ids of the entries that apply and
 * shows their texts in a list dialog. onItem then maps the picked id back to a callback action
 * with the right URL.
 */
package download;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;
import java.util.List;

import pure.lite.browser.R;

/** The long-press menu of a link or an image. */
public class DownloadTask {
    private final Activity activity;
    private final DownloadInfo info;
    private final DownloadCallback callback;

    public DownloadTask(Activity activity, DownloadInfo info, DownloadCallback callback) {
        this.activity = activity;
        this.info = info;
        this.callback = callback;
    }

    /** Shows the menu; fileName is the name suggested when the link or image is saved. */
    public void start(View anchor, boolean night, int x, int y, String fileName) {
        // A finishing activity can no longer show a dialog, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Resource ids double as item keys: the dialog's index picks the id and onItem compares
        // it. Image entries come first, then link entries, so an image inside a link gets all
        // seven.
        List<Integer> items = new ArrayList<>();
        if (info.isImage()) {
            items.add(R.string.contextmenu_open_image);
            items.add(R.string.contextmenu_save_image);
            items.add(R.string.contextmenu_copy_image_link);
        }
        if (!TextUtils.isEmpty(info.linkUrl)) {
            items.add(R.string.contextmenu_open_in_new_tab);
            items.add(R.string.contextmenu_open_in_background);
            items.add(R.string.contextmenu_copy_link);
            items.add(R.string.contextmenu_download_link);
        }
        // With neither an image nor a link URL there is nothing to offer, so no dialog appears.
        if (items.isEmpty()) {
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(items.get(i));
        }
        // The title shows the image source for an image, else the link URL.
        new MaterialDialog.Builder(activity)
                .theme(night ? Theme.DARK : Theme.LIGHT)
                .title(info.isImage() ? info.srcUrl : info.linkUrl)
                .items(labels)
                .itemsCallback((dialog, view, which, text) -> onItem(items.get(which), fileName))
                .show();
    }

    /**
     * Image entries act on srcUrl and link entries on linkUrl; both download entries also pass the
     * page URL as referer and the suggested file name.
     */
    private void onItem(int item, String fileName) {
        if (item == R.string.contextmenu_open_image) {
            callback.openInNewTab(info.srcUrl);
        } else if (item == R.string.contextmenu_save_image) {
            callback.download(info.srcUrl, info.pageUrl, fileName);
        } else if (item == R.string.contextmenu_copy_image_link) {
            callback.copy(info.srcUrl);
        } else if (item == R.string.contextmenu_open_in_new_tab) {
            callback.openInNewTab(info.linkUrl);
        } else if (item == R.string.contextmenu_open_in_background) {
            callback.openInBackground(info.linkUrl);
        } else if (item == R.string.contextmenu_copy_link) {
            callback.copy(info.linkUrl);
        } else if (item == R.string.contextmenu_download_link) {
            callback.download(info.linkUrl, info.pageUrl, fileName);
        }
    }
}
