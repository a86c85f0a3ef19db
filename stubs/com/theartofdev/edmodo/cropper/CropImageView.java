// Stand-in for Android-Image-Cropper 2.x (not served here): only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop rectangle on it. Dragging inside the rectangle moves
 * it, dragging near a corner resizes it; it always stays on the image.
 */
public class CropImageView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageBounds = new RectF();
    /** The crop area, in view coordinates. */
    private final RectF crop = new RectF();
    private final float touchSlop;
    private final float minSize;
    private Bitmap bitmap;
    /** 0 = nothing, 1..4 = corner (left-top, right-top, right-bottom, left-bottom), 5 = move. */
    private int dragMode;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // Only the plain View attributes are used here; the library's own crop attributes in
        // attrs, such as guidelines or aspect ratio, are not read.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 48 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    /** The part of the bitmap under the crop rectangle, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageBounds.isEmpty()) {
            return bitmap;
        }
        float scale = bitmap.getWidth() / imageBounds.width();
        Rect area = new Rect(
                Math.round((crop.left - imageBounds.left) * scale),
                Math.round((crop.top - imageBounds.top) * scale),
                Math.round((crop.right - imageBounds.left) * scale),
                Math.round((crop.bottom - imageBounds.top) * scale));
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /** Fits the bitmap into the view, centred, and resets the crop area to the whole image. */
    private void layoutImage(int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            imageBounds.setEmpty();
            crop.setEmpty();
            return;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageBounds.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        // The crop rectangle starts on the whole image, whereas the library by default insets its
        // initial crop window from the image edges by a padding ratio.
        crop.set(imageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageBounds.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageBounds, bitmapPaint);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, crop.top, shadePaint);
        canvas.drawRect(imageBounds.left, crop.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, imageBounds.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 5) {
                    float dx = Math.max(imageBounds.left - crop.left, Math.min(x - lastX, imageBounds.right - crop.right));
                    float dy = Math.max(imageBounds.top - crop.top, Math.min(y - lastY, imageBounds.bottom - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragMode != 0) {
                    moveCorner(x, y);
                }
                invalidate();
                break;
            default:
                dragMode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return dragMode != 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private int hitTest(float x, float y) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                return i + 1;
            }
        }
        return crop.contains(x, y) ? 5 : 0;
    }

    /** Moves the dragged corner to (x, y), kept on the image and at least minSize from the others. */
    private void moveCorner(float x, float y) {
        boolean left = dragMode == 1 || dragMode == 4;
        boolean top = dragMode == 1 || dragMode == 2;
        if (left) {
            crop.left = Math.max(imageBounds.left, Math.min(x, crop.right - minSize));
        } else {
            crop.right = Math.min(imageBounds.right, Math.max(x, crop.left + minSize));
        }
        if (top) {
            crop.top = Math.max(imageBounds.top, Math.min(y, crop.bottom - minSize));
        } else {
            crop.bottom = Math.min(imageBounds.bottom, Math.max(y, crop.top + minSize));
        }
    }
}
