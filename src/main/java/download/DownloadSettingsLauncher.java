package download;

import android.content.Context;
import android.content.Intent;

import com.calnevia.browser.downloadprovider.settings.DownloadSettingActivity;
import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;

/** Entry points of the download settings: set up at app start, open the settings screen, save the chosen path. */
public final class DownloadSettingsLauncher {

    private DownloadSettingsLauncher() {
    }

    public static void init(Context context) {
        DownloadSettingsManager.init(context);
    }

    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, DownloadSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    public static void saveDownloadPath(String path) {
        DownloadSettingsManager.getInstance().setDownloadPath(path);
    }
}
