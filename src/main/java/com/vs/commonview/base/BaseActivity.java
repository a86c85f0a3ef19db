/*
 * Base activity that gives every subclass three shared behaviours. Its base context is wrapped
 * with the context config from the app settings. Its layout is set from getLayoutResId during
 * onCreate. Its start and stop are reported to ActivityLifecycleTracker.
 */
package com.vs.commonview.base;

import com.vs.common.context.ContextWrapperUtils;
import com.vs.common.lifecycle.ActivityLifecycleTracker;
import com.vs.data.settings.SettingsManager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public Context appContext;

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapping happens before any resources are read, so the settings' context config
        // applies to everything this activity inflates.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase, SettingsManager.getInstance().getSettings().getContextConfig()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must return a valid layout id and can look up views only after super.onCreate
        // returns.
        super.setContentView(getLayoutResId());
        appContext = getApplicationContext();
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

    public abstract int getLayoutResId();

}
