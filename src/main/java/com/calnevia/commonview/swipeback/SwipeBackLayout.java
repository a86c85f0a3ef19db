/*
 * Moves the activity's content into this layout, then works the gesture across two methods that
 * share tracking, dragging, downX and downY. onInterceptTouchEvent decides on ACTION_DOWN whether
 * the gesture starts at the left edge, and takes over the stream once the finger moves far enough
 * sideways. onTouchEvent then moves the content with the finger and, on release, animates it
 * either off to the right or back to zero. attachToActivity must run first, because tracking needs
 * a non-null activity; release turns tracking off again.
 */
package com.calnevia.commonview.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets a drag from the left edge slide it away; released past a
 * third of the width, the activity finishes, otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** The layer is installed over the activity's content. */
    public boolean swipeEnabled = true;
    /** The activity's theme draws an opaque window. */
    public boolean opaque = true;
    /** The window is currently translucent. */
    public boolean translucent;

    private final int edgeSize;
    private final int touchSlop;
    private boolean gestureEnabled = true;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private Activity activity;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        // The edge is 20 dp in pixels, truncated by the cast; at density 2.0 it is 40 px.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enabled) {
        gestureEnabled = enabled;
    }

    /** Moves the activity's content from its decor view into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void release() {
        gestureEnabled = false;
        activity = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // With density 3 the edge is 60 px: a down at x=45 is tracked, one at x=70 is not.
                tracking = gestureEnabled && activity != null && downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The move must go right by more than the slop and more sideways than vertically.
                // With a slop of 24, dx 30 and dy 10 starts a drag; dx 30 and dy 40 does not.
                if (tracking && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                // Up, cancel and any other action end tracking for this gesture.
                tracking = false;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return super.onTouchEvent(event);
        }
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Leftward motion is clamped to 0, so the content never moves left of its home
                // position.
                content.setTranslationX(Math.max(0, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                // On a width of 1080 the threshold is 360: at 400 the activity finishes, at 300
                // the content slides back. A cancel always slides back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3f) {
                    // Capturing the activity here keeps the end action working if release clears
                    // the field during the animation; the isFinishing check stops a second finish.
                    final Activity owner = activity;
                    content.animate().translationX(getWidth()).withEndAction(() -> {
                        if (owner != null && !owner.isFinishing()) {
                            owner.finish();
                            // The content has already slid off screen, so the window's own exit
                            // animation is turned off.
                            owner.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    content.animate().translationX(0).start();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
