package activitylog;

import android.content.Context;
import android.util.Log;

/** Logs activities as they are created, started and stopped, with the number of started ones. */
public class ActivityLogger {

    private static final String TAG = "ActivityLog";
    private static int startedCount;

    public static void logCreate(Context context) {
        Log.d(TAG, "create " + context.getClass().getSimpleName());
    }

    public static void logStart(Context context) {
        startedCount++;
        Log.d(TAG, "start " + context.getClass().getSimpleName() + " (" + startedCount + " started)");
    }

    public static void logStop(Context context) {
        startedCount = Math.max(0, startedCount - 1);
        Log.d(TAG, "stop " + context.getClass().getSimpleName() + " (" + startedCount + " started)");
    }
}
