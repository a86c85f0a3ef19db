/*
 * Draws a background bitmap and, over it, a white stroked arc inside ovalBound that starts at
 * twelve o'clock. The public setProgress(float) turns a fraction into the private end-angle form,
 * which is clamped, stored and then drawn. Nothing is drawn until both the bitmap and the bound
 * are set, and the bitmap also fixes the measured size.
 */
package com.vs.commonview.progressbar;

import lib.common.util.graphics.BitmapUtils;
import lib.common.util.graphics.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CircleProgressBar extends View {

    public Context context;
    public Paint paint;

    public Bitmap backgroundBitmap;

    public RectF ovalBound;

    public int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initPaint();
    }

    /**
     * set progress
     *
     * @param progress end angle of the arc, clamped to -90 ~ 450
     */
    private void setProgress(int progress) {
        progress = progress < -90 ? -90 : progress;
        progress = progress > 450 ? 450 : progress;
        this.progress = progress;
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null && ovalBound != null && paint != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            // The sweep equals the end angle plus 90. For example, progress 90 draws 180 degrees
            // from the top, clockwise.
            canvas.drawArc(ovalBound, -90, 90 + progress, false, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (backgroundBitmap != null) {
            // Both dimensions use the bitmap width, so the view is square and the measure specs
            // are ignored.
            setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBackground(int resId) {
        try {
            // A drawable that is not a BitmapDrawable fails the cast, the error is only printed,
            // and the previous bitmap stays in place.
            backgroundBitmap = BitmapUtils.toBitmap((BitmapDrawable) ContextCompat.getDrawable(context, resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOvalBound(RectF ovalBound) {
        this.ovalBound = ovalBound;
    }

    public void setProgress(float progress) {
        // The fraction is clamped to 0..1 and mapped to an end angle. 0 gives -90 (empty arc), 0.5
        // gives 90 (half circle) and 1 gives 270 (full circle); the int cast truncates toward
        // zero.
        progress = Math.max(0f, Math.min(1f, progress));
        setProgress((int)((progress -0.25)*360));
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }
}
