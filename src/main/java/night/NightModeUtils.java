package night;

import android.content.Context;
import android.content.res.Configuration;

import preferences.AppPreferences;

/** Night mode of the system and of the app's night-mode setting. */
public class NightModeUtils {

    public static boolean isNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Setting 0 follows the system, 1 is day, 2 is night; any other keeps the stored night flag. */
    public static boolean resolveNightMode(Context context, int setting) {
        if (setting == 0) {
            return isNightMode(context);
        }
        if (setting == 1 || setting == 2) {
            return setting == 2;
        }
        return new AppPreferences(context).isNightMode();
    }
}
