/*
 * Reads the channel name from the app's manifest meta-data and sends it as an analytics event. The
 * single shared instance holds no state, and nothing happens until init is called with a context.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import analytics.AnalyticsTracker;

/** The distribution channel this build was published through (manifest meta-data "channel"). */
public class ChannelManager {
    public static final String META_CHANNEL = "channel";
    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /** Reads the channel and reports it once per start. */
    public void init(Context context) {
        // Stays "default" when the meta-data has no channel entry or when the package lookup
        // fails.
        String channel = "default";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // get returns an Object, so a numeric meta-data value such as 12 is reported as
                // "12".
                channel = String.valueOf(info.metaData.get(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsTracker.reportException(e);
        }
        AnalyticsTracker.trackEvent("channel", channel);
    }
}
