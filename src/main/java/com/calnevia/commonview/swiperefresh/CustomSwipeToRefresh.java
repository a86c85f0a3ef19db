/*
 * A swipe-to-refresh layout that only takes over a gesture once it is clearly vertical. It records
 * where the finger went down, then on each move declines to intercept if the finger drifted
 * sideways past the touch slop or has not yet moved four slops vertically.
 */
package com.calnevia.commonview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * custom swipe refresh control.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public final int touchSlop;
    public final int dragThreshold;
    /**
     * Set only on ACTION_DOWN, so every later move in the gesture is measured from that first
     * touch.
     */
    public float downX, downY;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, a 10 px slop gives a 40 px vertical threshold.
        dragThreshold = touchSlop * 4;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();

                // Horizontal movement beyond the touch slop: let the child handle it
                if (Math.abs(x - downX) > touchSlop) {
                    return false;
                }

                // Vertical movement below the drag threshold: do not start a refresh yet
                if (Math.abs(y - downY) < dragThreshold) {
                    return false;
                }

                break;
        }

        // Down events and qualifying moves still reach the base layout, so it sees the gesture
        // from its start.
        return super.onInterceptTouchEvent(ev);
    }

}
