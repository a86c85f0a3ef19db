/*
 * Base activity that applies the saved locale, inflates the subclass layout, and records start and
 * stop through ActivityLogger. It also reads the day and night default text colours once in
 * onCreate. hideKeyboard closes the soft keyboard for whichever view has focus.
 */
package com.calnevia.commonview.base;

import compat.ColorUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import commonview.R;

import activitylog.ActivityLogger;

import localecontext.LocaleContextWrapper;

import localesettings.LocaleSettings;

public abstract class BaseSwipeBackActivity extends AppCompatActivity {
    public  Context applicationContext;
    /**
     * Both text colours are valid only after onCreate has run.
     */
    public int defaultTextColor;
    public int defaultTextColorNight;
    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so resources load with the chosen locale.
        super.attachBaseContext(LocaleContextWrapper.wrapContextWithLanguage(newBase, LocaleSettings.getInstance().getLocale()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass setContentView directly, skipping any subclass override.
        super.setContentView(getLayoutId());
        applicationContext = getApplicationContext();
        // Both colours are read from the application context once; later changes are not picked
        // up.
        defaultTextColor = ColorUtils.getColor(applicationContext, R.color.default_text_color);
        defaultTextColorNight = ColorUtils.getColor(applicationContext, R.color.default_text_color_night);
    }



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

    public void hideKeyboard() {
        // getCurrentFocus is null when no view has focus, so nothing is hidden then.
        // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
