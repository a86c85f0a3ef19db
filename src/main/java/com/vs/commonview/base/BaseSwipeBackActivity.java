/*
 * Swipe-back counterpart of BaseActivity, built on SwipeBackActivity, with the same context
 * wrapping, layout setup and lifecycle reporting. It also resolves the day and night default text
 * colours once in onCreate, and adds a helper that hides the soft keyboard.
 */
package com.vs.commonview.base;

import com.vs.common.context.ContextWrapperUtils;
import com.vs.common.lifecycle.ActivityLifecycleTracker;
import com.vs.commonview.R;
import com.vs.data.settings.SettingsManager;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vs.commonview.swipeback.SwipeBackActivity;

public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

    public Context appContext;
    public int textColor;
    public int nightTextColor;

    @Override
    public void attachBaseContext(Context newBase) {
        // Settings are read here, before onCreate, so the wrapped context is already in effect
        // when resources load.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase, SettingsManager.getInstance().getSettings().getContextConfig()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the colours are read; subclasses can use views, appContext,
        // textColor and nightTextColor as soon as super.onCreate returns.
        super.setContentView(getLayoutResId());
        appContext = getApplicationContext();
        // Both colours are read through appContext, not through this activity's wrapped context.
        textColor = ContextCompat.getColor(appContext,R.color.default_text_color);
        nightTextColor = ContextCompat.getColor(appContext,R.color.default_text_color_night);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityLifecycleTracker.onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityLifecycleTracker.onActivityStop(this);
    }

    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard for the focused view's
     * window, and HIDE_NOT_ALWAYS leaves it up only if it was shown with SHOW_FORCED.
     */
    public void hideSoftInput() {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
