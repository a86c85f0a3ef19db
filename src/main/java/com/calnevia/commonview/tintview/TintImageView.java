/*
 * Darkens an image view's drawable while it is pressed and restores it afterwards. setPressed
 * applies a gray multiply filter and records it in tinted, and the touch filter clears the tint
 * on release so it is gone when the finger lifts.
 */
package com.calnevia.commonview.tintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TintImageView extends AppCompatImageView {

    public boolean tinted = false;

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the pressed tint when the touch is released.
     */
    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent ev) {

        int action = ev.getAction();

        if(action == MotionEvent.ACTION_UP)
            applyTint(false);

        return super.onFilterTouchEventForSecurity(ev);

    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        applyTint(pressed);
    }

    private void applyTint(boolean pressed) {

        final Drawable d = getDrawable();
        // Skips when there is no drawable or the requested state already matches tinted, so
        // repeated calls neither reapply the filter nor invalidate.
        if(d == null || tinted == pressed) return;

        tinted = pressed;

        if(pressed) {
            // Multiplying by 153 of 255 scales every channel to 60%, e.g. a white pixel (255)
            // becomes 153.
            d.setColorFilter(Color.rgb(153, 153, 153), PorterDuff.Mode.MULTIPLY);
        } else {
            d.clearColorFilter();
        }

        invalidate();

    }
}
