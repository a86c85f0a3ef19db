/*
 * Draws a bitmap and, over it, a white stroked arc that starts at the top and sweeps clockwise in
 * proportion to a 0 to 1 rate. Nothing is drawn until setBackground and setOvalBound have both
 * supplied values, and once a bitmap is set the view measures as a square as wide as that bitmap.
 */
package com.calnevia.commonview.progressbar;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtils;
import graphics.BitmapUtils;

public class CircleProgressBar extends View {
    public Bitmap background;

    public int progress; //范围 -90 --- 450
    public RectF ovalBound;
    public Paint paint;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public Context context;

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp(context, 1.0F));
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.background == null || ovalBound == null || paint == null) return;
        canvas.drawBitmap(this.background, 0, 0, null);
        // The sweep is progress + 90, so the stored range turns into a sweep of 0 up to 540
        // degrees beginning at 12 o'clock.
        canvas.drawArc(ovalBound, -90, progress + 90, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.background != null) {
            setMeasuredDimension(this.background.getWidth(), this.background.getWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setBackground(int background) {
        try {
            // Works only when the drawable is a BitmapDrawable; any failure is printed and leaves
            // the previous bitmap in place.
            this.background = BitmapUtils.toBitmap((BitmapDrawable) ColorUtils.getDrawable(this.context, background));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOvalBound(RectF ovalBound) {
        this.ovalBound = ovalBound;
    }

    /**
     * Clamps rate to 0..1 and shifts it back a quarter turn: 0 gives -90 (no sweep), 0.5 gives 90
     * (half circle), and 1 gives 270 (full circle).
     */
    public void setProgress(float rate) {
        rate = Math.max(0, Math.min(1, rate));
        setProgress((int) (360 * (rate - 0.25)));
    }

    private void setProgress(int progress) {
        if (progress < -90) {
            progress = -90;
        }
        this.progress = progress > 450 ? 450 : progress;
        // Invalidating makes the next onDraw use the new value.
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.paint.setStrokeWidth(strokeWidth);
    }
}
