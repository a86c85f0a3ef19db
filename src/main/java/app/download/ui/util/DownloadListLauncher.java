/*
 * Starts the download manager screen through its action, passing the page to show and the night
 * mode flag as extras.
 */
package app.download.ui.util;

import android.app.Activity;
import android.content.Intent;

import app.downloader.core.manager.DownloadActivityIntents;

/** Opens the download manager on one of its pages. */
public final class DownloadListLauncher {

    private DownloadListLauncher() {
    }

    public static void openDownloadList(Activity activity, int page, boolean nightMode) {
        Intent intent = new Intent(DownloadActivityIntents.getActivityAction(activity));
        // Limits the intent to this app, so no other app matching the action can receive it.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("selectedPage", page);
        activity.startActivity(intent);
    }
}
