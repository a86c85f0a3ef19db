package app.downloader.core.manager;

import android.content.Context;

/** The action that opens the download manager screen (its manifest intent-filter). */
public final class DownloadActivityIntents {

    private DownloadActivityIntents() {
    }

    public static String getActivityAction(Context context) {
        return context.getPackageName() + ".action.DOWNLOAD_MANAGER";
    }
}
