/*
 * Base activity that adds swipe-to-go-back behaviour: onCreate builds a SwipeBackHelper and
 * applies two overridable switches, onPostCreate hands control to the helper,
 * onEnterAnimationComplete can turn the window opaque, and finish releases the helper.
 * getSwipeBackLayout and setSwipeBackEnabled go through the helper, so they work only after
 * onCreate.
 */
package com.calnevia.commonview.swipeback;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import swipe.SwipeBackHelper;
import swipe.SwipeBackUtils;

public class SwipeBackActivity  extends AppCompatActivity{
    public SwipeBackHelper swipeBackHelper;
    public Activity activity;

    /**
     * Subclasses override this to start with the gesture off; onCreate reads it once.
     */
    public boolean isSwipeEnabledByDefault(){
        return true;
    }

    public boolean isSwipeBackLayerEnabled(){
        return true;
    }

    public SwipeBackLayout getSwipeBackLayout(){
        return swipeBackHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnabled(boolean enabled){
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        swipeBackHelper = new SwipeBackHelper(this);
        // The layer switch goes to the helper before the gesture flag is applied to its layout.
        swipeBackHelper.setSwipeEnabled(isSwipeBackLayerEnabled());
        setSwipeBackEnabled(isSwipeEnabledByDefault());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Once the enter animation ends, a swipe-enabled layout that is not opaque has its
        // activity converted from translucent and its translucent flag cleared.
        if (getSwipeBackLayout().swipeEnabled && !getSwipeBackLayout().opaque) {
            SwipeBackUtils.convertActivityFromTranslucent(activity);
            getSwipeBackLayout().translucent = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The helper is released after super.finish() returns, so it is still available during
        // that call.
        swipeBackHelper.release();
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
}
