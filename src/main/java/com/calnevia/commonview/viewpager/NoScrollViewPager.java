/*
 * Lets a ViewPager's swipe paging be switched off. While canScroll is false both touch hooks
 * return false, so the pager neither intercepts touches from its children nor consumes them
 * itself.
 */
package com.calnevia.commonview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean canScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onInterceptTouchEvent(ev);

        // Returning false leaves the whole gesture to child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onTouchEvent(ev);

        return false;
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }
}
