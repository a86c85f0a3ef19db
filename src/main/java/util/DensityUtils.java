/*
 * Converts dp to pixels with the display's density and reads the screen size from the same display
 * metrics; dpToPx and dp only forward to dp2px.
 */
package util;

import android.content.Context;

/** dp to pixel conversion and the screen's size in pixels. */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 is
        // 15.0, then 15.5, so 15 px; at 1.55 it is 15.5, then 16.0, so 16 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
