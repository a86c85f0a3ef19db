package swipe;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

/** Window translucency of swipe-back activities. */
public class SwipeBackUtils {

    /** Makes a translucent-themed activity's window opaque again, so what lies below stops being drawn. */
    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (ReflectiveOperationException ignored) {
            // Without the hidden call the window just stays translucent.
        }
    }
}
