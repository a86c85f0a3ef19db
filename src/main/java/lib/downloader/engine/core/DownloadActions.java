package lib.downloader.engine.core;

import android.content.Context;

/** Broadcast actions the download queue sends with the int extra "id". */
public final class DownloadActions {

    private DownloadActions() {
    }

    public static String pendingAction(Context context) {
        return context.getPackageName() + ".download.PENDING";
    }

    public static String finishedAction(Context context) {
        return context.getPackageName() + ".download.FINISHED";
    }

    public static String errorAction(Context context) {
        return context.getPackageName() + ".download.ERROR";
    }
}
