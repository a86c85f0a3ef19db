/*
 * Base activity that applies the saved locale before any resources load, inflates the layout its
 * subclass names, and records start and stop through ActivityLogger.
 */
package com.calnevia.commonview.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import activitylog.ActivityLogger;

import localecontext.LocaleContextWrapper;

import localesettings.LocaleSettings;

public abstract class BaseActivity extends AppCompatActivity {
    public Context applicationContext;

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource the activity loads uses the
        // chosen locale.
        super.attachBaseContext(LocaleContextWrapper.wrapContextWithLanguage(newBase, LocaleSettings.getInstance().getLocale()));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass setContentView directly, skipping any subclass override, with the
        // id from getLayoutId.
        super.setContentView(getLayoutId());
        applicationContext = getApplicationContext();
    }



    /**
     * Must return a valid layout resource, because onCreate inflates it.
     */
    public abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();
        ActivityLogger.logStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityLogger.logStop(this);
    }
}
