/*
 * Starts a download by showing the download dialog for the URL and its request details,
 * dark-styled when the browser's night mode is on.
 */
package download;

import android.content.Context;

import app.core.download.ui.WebDownloadDialog;

import com.calnevia.browser.core.impl.settings.WebSettingsManager;

/** Starts the download of a page's file through the download dialog. */
public class DownloadHelper {
    public static void startDownload(Context context, String url, String userAgent, String contentDisposition,
                                     String mimeType, long contentLength, String referer, String fileName) {
        // Each call builds a new dialog; nothing is kept between downloads.
        new WebDownloadDialog(context, WebSettingsManager.getInstance().isNightMode())
                .showDialog(url, referer, userAgent, contentDisposition, mimeType, contentLength, mimeType, fileName);
    }
}
