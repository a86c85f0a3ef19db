/*
 * Posts or replaces one notification per download. It is keyed by the tag "download" and the
 * download's int id, so later calls for the same download update it in place. Subclasses supply
 * the layout, icon, tap intent and the binding of the download into the custom view. The cancel
 * method removes the notification using that same key.
 */
package app.downloader.core.manager.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calnevia.tools.downloader.db.DownloadInfo;

import lib.downloader.engine.core.Downloads;

/** Posts one notification per download, showing the content view the subclass binds. */
public abstract class NotificationBuilderBase {
    /**
     * One low-importance channel shared by all download notifications.
     */
    private static final String CHANNEL_ID = "download_task";
    private static final String TAG = "download";

    protected final Context context;
    private final String channelName;

    public NotificationBuilderBase(Context context, String channelName) {
        this.context = context;
        this.channelName = channelName;
    }

    public abstract void bindContentView(RemoteViews contentView, DownloadInfo downloadInfo);

    public abstract PendingIntent getContentIntent();

    public abstract int getSmallIcon();

    public abstract int getSuccessLayout();

    /** Shows the download's current state; a running download stays and shows its progress. */
    public void show(DownloadInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every show; creating a channel that already exists only updates its name.
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // The layout named success is used for every state; bindContentView must fill it for
        // running and finished downloads alike.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), getSuccessLayout());
        bindContentView(contentView, info);
        // A running download cannot be swiped away; once it stops, the notification can be
        // dismissed and is removed when tapped.
        boolean running = info.getStatus() == Downloads.Status.RUNNING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIcon())
                .setCustomContentView(contentView)
                .setContentIntent(getContentIntent())
                .setOnlyAlertOnce(true)
                .setOngoing(running)
                .setAutoCancel(!running);
        if (running) {
            // The maximum of 100 means getProgress is read as a percentage; an unknown total size
            // (zero or less) shows an indeterminate bar.
            builder.setProgress(100, info.getProgress(), info.getTotalBytes() <= 0);
        }
        // The tag and id here must match the pair used by cancel.
        manager.notify(TAG, info.getIdIntValue(), builder.build());
    }

    public void cancel(DownloadInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(TAG, info.getIdIntValue());
    }
}
