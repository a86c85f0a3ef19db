/*
 * Checks which app opens web links by default and helps the user make this app that default.
 * buildBrowserIntent makes the one probe that every check uses: getDefaultBrowserPackage resolves
 * it to the default handler's package, isDefaultBrowser compares that package with this app, and
 * hasDefaultBrowserSupport looks for it among all handlers. The remaining methods open screens:
 * the system details page of an app, the guide screen, or the system resolver for the probe
 * intent. Most of these catch their exceptions, so callers get "" or false, or no screen opens.
 */
package defaultbrowser;

import lib.downloader.engine.core.log.Logger;
import util.UiThreadHelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.calnevia.browser.settings.defaultbrowser.DefaultBrowserActivity;

import java.util.List;

public class DefaultBrowserHelper {

    public static Intent buildBrowserIntent() {
        // A VIEW intent for an https address with DEFAULT and BROWSABLE categories matches the
        // apps that handle web links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("https://browser.example"), null);
        return intent;
    }

    public static String getDefaultBrowserPackage(Context context) {
        String result = "";
        try {
            ResolveInfo resolveInfo = context.getPackageManager()
                    .resolveActivity(buildBrowserIntent(), PackageManager.MATCH_DEFAULT_ONLY);
            // A null resolve result throws here and is caught, so the method returns "" and never
            // null.
            result = resolveInfo.activityInfo.packageName;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean hasDefaultBrowserSupport(Context context) {
        PackageManager pm = context.getPackageManager();
        String defaultBrowserPkgName = DefaultBrowserHelper.getDefaultBrowserPackage(context);
        Logger.d("defaultBrowserPkgName = %s", defaultBrowserPkgName);
        boolean hasBrowserResolver = false;
        try {
            final List<ResolveInfo> result = pm.queryIntentActivities(buildBrowserIntent(), 0);
            for (ResolveInfo info : result) {
                Logger.d("info appName = %s, pkgName= %s", info.loadLabel(pm).toString(), info.activityInfo.packageName);
                // An empty default package matches no handler, so the result stays false.
                if (defaultBrowserPkgName.equals(info.activityInfo.packageName)) {
                    hasBrowserResolver = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBrowserResolver;
    }

    public static boolean isDefaultBrowser(Context context) {
        String defaultBrowserPkgName = DefaultBrowserHelper.getDefaultBrowserPackage(context);
        // When no default is found, "" never equals a package name, so this returns false.
        return defaultBrowserPkgName.equals(context.getPackageName());
    }


    public static void openAppDefaultSettings(Context context, String pkgName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkgName, null));
            context.startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the default browser guide screen after a short delay.
     */
    public static void showDefaultBrowserGuide(final Activity activity) {
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, DefaultBrowserActivity.class);
                activity.startActivity(intent);
            }
        }, 100L);
    }

    public static void requestDefaultBrowser(final Activity activity) {
        try {
            Intent intent = DefaultBrowserHelper.buildBrowserIntent();
            intent.putExtra("set_browser_congratulation", "set_browser_congratulation");
            // Sends the intent straight to the system's resolver component, so a chooser opens
            // even if a default is already set.
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
