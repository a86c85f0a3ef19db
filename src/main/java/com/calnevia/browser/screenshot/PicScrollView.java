/*
 * ScrollView whose scrolling can be switched off through setScrollable; while off it neither
 * intercepts nor consumes touches, so they reach child views or go back up to the parent. While
 * on, it stores the latest press or move position in the shared CaptureHolder before normal
 * scrolling.
 */
package com.calnevia.browser.screenshot;

import app.capture.CaptureHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PicScrollView extends ScrollView {
    /**
     * Defaults to false, so a new view does not scroll until setScrollable(true) is called.
     */
    public boolean scrollable;

    public PicScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (scrollable) {
            final int action = ev.getAction();
            // Coordinates are relative to this view and truncated to whole pixels; the pointer
            // events of extra fingers are masked to other actions and not recorded.
            final int actionMasked = action & MotionEvent.ACTION_MASK;
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // remember the last touch point
            switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                CaptureHolder.getInstance().pointX = x;
                CaptureHolder.getInstance().pointY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                CaptureHolder.getInstance().pointX = x;
                CaptureHolder.getInstance().pointY = y;
                break;
            }
            return super.onTouchEvent(ev);
        } else {
            return false;
        }

    }

    public void setScrollable(final boolean scrollable) {
        this.scrollable = scrollable;
    }
}
