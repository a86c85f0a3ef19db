package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed version and the region the app runs in. */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The UI locale's country is mainland China. */
    public static boolean isChinaRegion(Context context) {
        return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }
}
