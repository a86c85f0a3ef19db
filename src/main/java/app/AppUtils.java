package app;

import com.calnevia.tools.downloader.DownloadService;

import lifecycle.AppLifecycleHelper;

/** Process-wide checks. */
public class AppUtils {

    /**
     * Whether closing the browser screen may leave the process running: while downloads run or
     * another screen of the app is still open. Otherwise the exit also ends the process.
     */
    public static boolean canFinishSafely() {
        return DownloadService.running || AppLifecycleHelper.getActivityCount() > 1;
    }
}
