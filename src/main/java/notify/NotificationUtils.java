/*
 * Builds and posts one notification per push message. sendNotification makes sure the push channel
 * exists, takes a fresh id from a shared counter, attaches a tap intent from openIntent, and
 * downloads the large icon and big picture through loadBitmap. When the picture is missing it
 * falls back to a big-text layout. A failed image only drops that image; the notification is still
 * posted.
 */
package notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import pure.lite.browser.R;
import utils.UrlOpener;

/** Shows a push message as a notification; a tap opens the message's address in the browser screen. */
public class NotificationUtils {
    public static final String CHANNEL_ID = "push";
    /**
     * Shared across threads, so concurrent calls each get a distinct id, starting at 1.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Fetches the two images from their addresses, so it must run off the main thread. */
    public static void sendNotification(Context context, String contentTitle, String contentText, String contentInfo,
                                        String bigContentTitle, String summaryText, String ticker, String largeIcon,
                                        String bigPicture, String clickUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O onward; creating the same id again on each call does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is also the PendingIntent request code, so each notification keeps its own tap
        // intent even when two messages share an address, instead of FLAG_UPDATE_CURRENT rewriting
        // the earlier one.
        int id = NEXT_ID.getAndIncrement();
        // FLAG_IMMUTABLE exists only from M onward; below that, only FLAG_UPDATE_CURRENT is
        // passed.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_small)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentInfo(contentInfo)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, openIntent(context, clickUrl), flags));
        Bitmap icon = loadBitmap(largeIcon);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Bitmap picture = loadBitmap(bigPicture);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture)
                    .setBigContentTitle(bigContentTitle).setSummaryText(summaryText));
        } else {
            // Without a picture, the expanded view shows the full content text instead.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText)
                    .setBigContentTitle(bigContentTitle).setSummaryText(summaryText));
        }
        manager.notify(id, builder.build());
    }

    /** The VIEW intent the browser screen opens an address with; without an address it just opens the screen. */
    private static Intent openIntent(Context context, String clickUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(clickUrl)) {
            intent.setData(Uri.parse(clickUrl));
        }
        // Setting the class pins the intent to the browser screen rather than any app that handles
        // VIEW.
        intent.setClassName(context, UrlOpener.BROWSER_ACTIVITY);
        // The new-task flag lets the screen start from outside an activity, as a notification tap
        // does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each connect or read blocks for at most 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it can't decode, which the caller treats like
                // a missing image.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any network or address error also yields null.
            e.printStackTrace();
            return null;
        }
    }
}
