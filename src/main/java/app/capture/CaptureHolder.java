package app.capture;

import android.graphics.Bitmap;

/** Holds the last captured bitmap on its way from the browser to the capture window and the editor. */
public class CaptureHolder {
    private static final CaptureHolder INSTANCE = new CaptureHolder();

    public Bitmap bitmap;
    public int pointX;
    public int pointY;

    public static CaptureHolder getInstance() {
        return INSTANCE;
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
