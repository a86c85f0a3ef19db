package utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import pure.lite.browser.R;

/**
 * Status bar colour and icon style. Three jobs: night or day,
 * a given colour, and the browser's theme colours (incognito, AMOLED black).
 */
public class StatusBarUtils {

    /** Colours the status bar; its icons turn dark on a light colour (API 23+). */
    private static void apply(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Night: the night toolbar colour; day: white. */
    public static void setStatusBarNightMode(Activity activity, boolean night) {
        apply(activity, night ? ContextCompat.getColor(activity, R.color.black_1d252d) : Color.WHITE);
    }

    /** In night mode the night colour, else the given colour. */
    public static void setStatusBarColor(Activity activity, boolean night, int color) {
        if (night) {
            setStatusBarNightMode(activity, true);
        } else {
            apply(activity, color);
        }
    }

    /** Incognito gets the incognito colour and AMOLED themes black; otherwise the theme's colour. */
    public static void applyTheme(Activity activity, boolean incognito, boolean amoledBlack, int color) {
        if (incognito) {
            apply(activity, ContextCompat.getColor(activity, R.color.incognito_primary_color));
        } else {
            apply(activity, amoledBlack ? Color.BLACK : color);
        }
    }

    /** Night wins; an incognito tab in day mode gets the incognito colour. */
    public static void applyNight(Activity activity, boolean incognito, boolean night) {
        if (night || !incognito) {
            setStatusBarNightMode(activity, night);
        } else {
            applyTheme(activity, true, false, Color.WHITE);
        }
    }

    public static void applyColor(Activity activity, int color, boolean incognito, boolean amoledBlack) {
        applyTheme(activity, incognito, amoledBlack, color);
    }
}
