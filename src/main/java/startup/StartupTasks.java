package startup;

import com.calnevia.browser.adblock.AdblockFilter;
import com.calnevia.tools.downloader.DownloadManager;

import lifecycle.AppLifecycleHelper;

/** Start-up work that runs after the app's settings and stores are set up. */
public class StartupTasks {
    private static final StartupTasks INSTANCE = new StartupTasks();

    public static StartupTasks getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the download table, which also queues again the downloads a killed process left, and
     * loads the ad-block rules.
     */
    public void run() {
        DownloadManager.init(AppLifecycleHelper.getApplication());
        AdblockFilter.init(AppLifecycleHelper.getApplication());
    }
}
