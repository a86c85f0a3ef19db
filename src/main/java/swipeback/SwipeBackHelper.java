package swipeback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.File;

import activitylog.ActivityLogger;
import pure.lite.browser.R;

/**
 * Storage permission: check, request (request code 2, which the screens' onRequestPermissionsResult
 * test), read the result, and explain a denial. Also the end-of-onCreate hook of some screens.
 */
public class SwipeBackHelper {

    public static final int REQUEST_STORAGE = 2;

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** True when storage may be written; otherwise asks for it (REQUEST_STORAGE) and returns false. */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestStoragePermission(activity);
        return false;
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_STORAGE);
    }

    /** Every permission asked for was granted. */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Explains why storage is needed and offers the app's system settings page to allow it. */
    public static void showRationale(Activity activity, boolean nightMode) {
        new MaterialDialog.Builder(activity)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.permission_storage_title)
                .content(R.string.permission_storage_message)
                .positiveText(R.string.permission_open_settings)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }

    /** Storage write access was just granted: makes sure the public download folder exists. */
    public static void onGranted(Activity activity) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /** End-of-onCreate hook: records the screen in the activity log. */
    public static void setup(Activity activity) {
        ActivityLogger.logCreate(activity);
    }
}
