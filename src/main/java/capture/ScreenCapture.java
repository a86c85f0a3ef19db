package capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.capture.CaptureHolder;

/**
 * Captures the visible window between the status bar and the bottom bar into the capture holder:
 * the area the capture window covers.
 */
public class ScreenCapture {

    public static void capture(Activity activity, int bottomBarHeight) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        if (!frame.intersect(0, 0, decor.getWidth(), decor.getHeight())) {
            frame.set(0, 0, decor.getWidth(), decor.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(frame.width(),
                Math.max(1, frame.height() - bottomBarHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-frame.left, -frame.top);
        decor.draw(canvas);
        CaptureHolder holder = CaptureHolder.getInstance();
        holder.recycleBitmap();
        holder.bitmap = bitmap;
    }
}
