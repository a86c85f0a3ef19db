/*
 * Returns the bitmap a BitmapDrawable holds, or null when the drawable is null.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapUtils {

    public static Bitmap toBitmap(BitmapDrawable drawable) {
        return drawable == null ? null : drawable.getBitmap();
    }
}
