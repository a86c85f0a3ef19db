package lib.downloader.engine.core.util;

import android.content.Context;

/** Title and small icon of the download service's notification. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static String getTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's own icon, or -1 when the app declares none. */
    public static int getSmallIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : -1;
    }
}
