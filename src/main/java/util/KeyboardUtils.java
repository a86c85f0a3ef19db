/*
 * Hides or shows the soft keyboard for a view through the input method service; showing retries on
 * a handler when the call throws IllegalArgumentException.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KeyboardUtils {

    public static boolean hideKeyboard( View view ) {
        if( view != null) {
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Null views give false; otherwise the result is whatever the input method manager
            // reports.
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    public static void showKeyboard( View view ) {
        if( view != null) {
            // The no-argument Handler binds to the calling thread's looper, so callers need one,
            // normally the main thread.
            final Handler handler = new Handler();

            // The first attempt runs at once on the calling thread.
            new Runnable() {
                // The counter belongs to the one Runnable that reposts itself, so it spans
                // retries: at most eleven attempts, about one second apart in total.
                private AtomicInteger attempt = new AtomicInteger();

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    try {
                        imm.showSoftInput(view, 0);
                    } catch (IllegalArgumentException iae) {
                        // 视图尚未就绪时重试，最多 10 次
                        if (attempt.incrementAndGet() <= 10) {
                            handler.postDelayed(this, 100);
                        }
                    }
                }
            }.run();
        }
    }
}
