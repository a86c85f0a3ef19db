/*
 * A single static instance holds the application passed to init and registers itself for activity
 * callbacks, so from then on each creation raises and each destruction lowers the count that
 * getActivityCount reads.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps the application and counts its live activities. */
public class AppLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly, so the static getters work before init and return null and zero until it
     * runs.
     */
    private static final AppLifecycleHelper INSTANCE = new AppLifecycleHelper();

    private Application application;
    private int activityCount;

    public static void init(Application application) {
        INSTANCE.application = application;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static Application getApplication() {
        return INSTANCE.application;
    }

    /** Activities created and not yet destroyed. */
    public static int getActivityCount() {
        return INSTANCE.activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation and destruction change the count; the other callbacks are empty, so a
        // stopped or paused activity still counts.
        activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
