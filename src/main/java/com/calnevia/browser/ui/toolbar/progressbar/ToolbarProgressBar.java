package com.calnevia.browser.ui.toolbar.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import compat.ColorUtils;

import pure.lite.browser.R;

/**
 * Thin page-load progress line drawn at {@code offset} px from the top of its control container.
 * Indeterminate means the load has no progress left to show: the line fills and hides.
 */
public class ToolbarProgressBar extends View {
    private final Paint foregroundPaint = new Paint();
    private float progress;
    private int offset;
    private ViewGroup controlContainer;

    public ToolbarProgressBar(Context context) {
        this(context, null);
    }

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        foregroundPaint.setColor(ColorUtils.getColor(context, R.color.progress_bar_foreground));
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setControlContainer(ViewGroup container) {
        controlContainer = container;
    }

    /** Puts the bar into its control container at the offset. */
    public void attach() {
        if (getParent() != controlContainer) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            controlContainer.addView(this);
        }
        setTranslationY(offset);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** @param fraction 0 to 1 */
    public void setProgress(float fraction) {
        progress = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        if (indeterminate) {
            progress = 1f;
            setVisibility(INVISIBLE);
        }
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), foregroundPaint);
    }
}
