package analytics;

import android.content.Context;
import android.util.Log;

/** Usage events and caught exceptions. There is no analytics service here: everything goes to the log. */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static String source = "";

    public static void init(Context context) {
        source = context.getPackageName() + " ";
    }

    public static void trackEvent(String event) {
        Log.i(TAG, source + event);
    }

    public static void trackEvent(String event, String value) {
        Log.i(TAG, source + event + ": " + value);
    }

    public static void reportException(Exception e) {
        Log.w(TAG, source + "exception", e);
    }
}
