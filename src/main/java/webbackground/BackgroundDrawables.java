package webbackground;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/** The swatch of a web page background: its "#rrggbb" colour; none (the page's own) shows white. */
public class BackgroundDrawables {

    public static Drawable create(String path) {
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(path)) {
            try {
                color = Color.parseColor(path);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new ColorDrawable(color);
    }
}
