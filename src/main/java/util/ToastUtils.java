/*
 * Shows a toast from a string resource or from text; showToast and showText only forward to the
 * matching show overload.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/** Short messages as toasts; the duration is a Toast.LENGTH_* value. */
public class ToastUtils {

    public static void show(Context context, int resId, int duration) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, resId, duration).show();
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }
}
