package app.util.activity;

import android.app.Activity;

/** Closes a screen after a download was handed off from it. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Finishes the activity only if it is stacked on another screen of its task; a task's root screen stays. */
    public static void closeActivity(Activity activity) {
        if (!activity.isTaskRoot()) {
            activity.finish();
        }
    }
}
