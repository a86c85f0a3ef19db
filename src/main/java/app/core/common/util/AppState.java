package app.core.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Facts about this install of the app. */
public class AppState {

    /** True until the app is first updated: an installed-then-updated app has a later update time. */
    public static boolean isFirstRun(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return true;
        }
    }
}
