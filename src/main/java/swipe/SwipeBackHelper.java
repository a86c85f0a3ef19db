/*
 * Wraps a SwipeBackLayout for one activity. The layout is marked translucent or opaque from the
 * theme's windowIsTranslucent attribute at construction, and it is attached in onPostCreate only
 * if swiping is enabled at that moment.
 */
package swipe;

import android.app.Activity;
import android.content.res.TypedArray;

import com.calnevia.commonview.swipeback.SwipeBackLayout;

/** Puts a SwipeBackLayout over an activity's content once the content is set (onPostCreate). */
public class SwipeBackHelper {

    private final Activity activity;
    private final SwipeBackLayout layout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        layout = new SwipeBackLayout(activity);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        layout.translucent = a.getBoolean(0, false);
        a.recycle();
        layout.opaque = !layout.translucent;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }

    public void setSwipeEnabled(boolean enabled) {
        layout.swipeEnabled = enabled;
    }

    public void onPostCreate() {
        // Enabling swipe after onPostCreate does not attach the layout, so setSwipeEnabled must be
        // called first.
        if (layout.swipeEnabled) {
            layout.attachToActivity(activity);
        }
    }

    public void release() {
        layout.release();
    }
}
