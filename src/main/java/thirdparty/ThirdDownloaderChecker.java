package thirdparty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Another installed app that takes downloads: one that opens an http(s) link to a generic binary
 * file (application/octet-stream), which web browsers do not claim.
 */
public final class ThirdDownloaderChecker {

    private ThirdDownloaderChecker() {
    }

    public static boolean isAvailable(Context context) {
        return !downloaders(context, "http:").isEmpty();
    }

    /** Hands the URL to the other download app; true if it took it. */
    public static boolean intercept(Context context, String url) {
        List<ResolveInfo> apps = downloaders(context, url);
        if (apps.isEmpty()) {
            return false;
        }
        Intent intent = viewIntent(url).setClassName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static List<ResolveInfo> downloaders(Context context, String url) {
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(viewIntent(url), 0)) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        return apps;
    }

    private static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/octet-stream");
    }
}
