/*
 * Supplies the pieces a NotificationBuilderBase needs to show one download in the download
 * manager's notification: a remote view filled from a DownloadInfo, a tap intent that opens the
 * downloads screen, a small icon and a success layout. The view is rebuilt from the DownloadInfo
 * on each bind, so no state is kept between calls.
 */
package app.download.notification;

import app.downloader.core.manager.DownloadActivityIntents;
import com.calnevia.tools.downloader.DownloadStatusUtils;
import app.downloader.core.manager.notification.NotificationBuilderBase;
import utils.FileSizeUtils;

import app.browser.modules.download.R;
import helpers.ResourceOpener;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadNotification extends NotificationBuilderBase {
    public DownloadNotification(Context context) {
        super(context, context.getString(R.string.download_manager));
    }

    @Override
    public void bindContentView(RemoteViews contentView, DownloadInfo downloadInfo) {
        contentView.setImageViewResource(R.id.icon, ResourceOpener.getFileIcon(downloadInfo.getFileName()));
        contentView.setTextViewText(R.id.title, downloadInfo.getFileName());
        // Both sizes go through the same formatter, so the info line reads as a pair such as "1.2
        // MB/5 MB".
        String downloaded = FileSizeUtils.formatSize(this.context, downloadInfo.getCurrentBytes());
        String total = FileSizeUtils.formatSize(this.context, downloadInfo.getTotalBytes());
        contentView.setTextViewText(R.id.info, downloaded + "/" + total);
        // The mapped status picks the state text; a value outside these five cases leaves
        // R.id.state as it was.
        switch(DownloadStatusUtils.mapStatus(downloadInfo.getStatus())) {
        case 1:
            contentView.setTextViewText(R.id.state, this.context.getString(R.string.download_queued));
            break;
        case 2:
            String formattedSize = FileSizeUtils.formatSize(this.context, downloadInfo.getSpeed());
            // Speed is formatted like a size with "/s" appended, giving text such as "300 KB/s".
            contentView.setTextViewText(R.id.state, String.format("%s/s", formattedSize));
            break;
        case 4:
            contentView.setTextViewText(R.id.state, this.context.getString(R.string.download_paused));
            break;
        case 8:
            contentView.setTextViewText(R.id.state, this.context.getString(R.string.download_success));
            // On success the info line is overwritten with the total alone, so "5 MB/5 MB" shows
            // as "5 MB".
            contentView.setTextViewText(R.id.info, total);
            break;
        case 16:
            contentView.setTextViewText(R.id.state, this.context.getString(R.string.download_error));
        }
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent(DownloadActivityIntents.getActivityAction(this.context));
        // The activity is started from outside an activity context, which Android requires this
        // flag for.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one
        // PendingIntent instead of creating a new one each time.
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getSmallIcon() {
        return R.mipmap.download_start;
    }

    @Override
    public int getSuccessLayout() {
        return R.layout.download_success_notification;
    }
}
