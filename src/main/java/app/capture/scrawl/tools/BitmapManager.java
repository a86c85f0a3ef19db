package app.capture.scrawl.tools;

import android.graphics.Bitmap;

import app.capture.CaptureHolder;

/** Frees the editor's bitmaps as soon as they are no longer needed. */
public class BitmapManager {
    private static final BitmapManager INSTANCE = new BitmapManager();

    public static BitmapManager getInstance() {
        return INSTANCE;
    }

    /** The editor has drawn the captured bitmap into its own copy, so the capture is freed. */
    public void onBitmapReady() {
        CaptureHolder.getInstance().recycleBitmap();
    }

    public void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
