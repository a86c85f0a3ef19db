/*
 * Base activity that wires a SwipeBackActivityHelper into the lifecycle. The helper is created in
 * onCreate and is then forwarded the onPostCreate and finish calls. Subclasses override
 * isSwipeEnabled and shouldEnableGesture to control whether swipe-back is set up and whether the
 * gesture starts enabled.
 */
package com.vs.commonview.swipeback;

import lib.common.view.swipeback.SwipeBackActivityHelper;
import lib.common.view.swipeback.SwipeBackUtils;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    public SwipeBackActivityHelper swipeBackHelper;

    public Activity activity;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        swipeBackHelper = new SwipeBackActivityHelper(this);
        // The helper has to exist before setSwipeGestureEnabled, which reaches the layout through
        // it.
        swipeBackHelper.onActivityCreate(isSwipeEnabled());
        setSwipeGestureEnabled(shouldEnableGesture());
    }

    /**
     * 是否允许滑动返回
     */
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Only valid after onCreate, because the helper is null before then.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * 在当前状态下是否应允许滑动手势
     */
    public boolean shouldEnableGesture() {
        return true;
    }

    /**
     * 设置滑动禁用/启用
     */
    public void setSwipeGestureEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish(), so the helper acts once the activity is already finishing.
        swipeBackHelper.onFinish();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // Handle the pending enter state once the enter animation has finished
        if (getSwipeBackLayout().handleEnter && !getSwipeBackLayout().enterHandled) {
            SwipeBackUtils.onEnterAnimationComplete(activity);
            getSwipeBackLayout().enterPending = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        swipeBackHelper.onPostCreate();
    }
}
