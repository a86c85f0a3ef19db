/*
 * Lets the user pick the web text zoom (50–200% in steps of 5) on a seek bar with a live preview,
 * and toggle forced zoom. onCreate reads the current values from the shared IWebSettings and fills
 * the views. It then attaches listeners and applies either the night look or the current theme.
 * Changes are held in the views and in currentFontSize, and are written back to IWebSettings only
 * in onPause.
 */
package com.calnevia.browser.settings.font;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseActivity;

import component.AppComponent;

import theme.ThemeManager;

import utils.StatusBarUtils;
import utils.ViewTintUtils;

import pure.lite.browser.R;

public class FontSettingActivity extends BaseActivity {
    public View rootLayout, toolbar;
    public TextView title, scaleTitle, preview, seekbarAmount, forceZoomTitle, forceZoomDesc;
    public RelativeLayout forceZoomLayout;
    public CheckBox checkBox;
    public AppCompatSeekBar seekBar;

    public IWebSettings webSettings;
    /**
     * Zoom percentage chosen on screen; it reaches IWebSettings only in onPause.
     */
    public int currentFontSize;
    /**
     * Bounds and step that map seek bar progress to a percentage; set in loadFontSettings and
     * needed by both conversion methods.
     */
    public int minFontSize, maxFontSize, stepSize;

    public int textColor, textColorNight;


    @Override
    public int getLayoutId() {
        return R.layout.activity_font_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webSettings = AppComponent.getInstance().getWebSettings();
        textColor = ColorUtils.getColor(applicationContext, R.color.default_text_color);
        textColorNight = ColorUtils.getColor(applicationContext, R.color.default_text_color_night);

        // initViews must run first, because each later step dereferences the view fields it fills.
        initViews();
        setupTitle();
        loadFontSettings();

        // Listeners are bound after loadFontSettings, so the initial setProgress and setChecked
        // calls trigger no handlers.
        bindListeners();
        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writing back here means every exit from the screen persists the choice; each setter is
     * called only when the value differs from the stored one.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (currentFontSize != webSettings.getTextZoom()) {
            webSettings.setTextZoom(currentFontSize);
        }

        boolean forceZoom = checkBox.isChecked();
        if (forceZoom != webSettings.isForceZoom()) {
            webSettings.setForceZoom(forceZoom);
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        scaleTitle = findViewById(R.id.scale_title);
        preview = findViewById(R.id.preview);
        seekBar = findViewById(R.id.seekbar);
        seekbarAmount = findViewById(R.id.seekbar_amount);
        forceZoomLayout = findViewById(R.id.force_zoom_layout);
        forceZoomTitle = findViewById(R.id.force_zoom_title);
        forceZoomDesc = findViewById(R.id.force_zoom_desc);
        checkBox = findViewById(R.id.checkbox);
    }

    public final void bindListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags recompute the size; changes made in code are ignored.
                if (fromUser) {
                    updateFontSize();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        forceZoomLayout.setOnClickListener(this::onForceZoomClick);
    }

    public final void setupTitle() {
        title.setText(R.string.setting_font_size);
        title.setOnClickListener(this::onBackClick);
    }

    public final void onBackClick(View v) {
        finish();
    }

    /**
     * A tap anywhere on the row flips the checkbox; the value is saved in onPause.
     */
    public final void onForceZoomClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    public final void loadFontSettings() {
        minFontSize = 50;
        maxFontSize = 200;
        stepSize = 5;
        currentFontSize = webSettings.getTextZoom();
        // Max progress is (200 - 50) / 5 = 30, so the bar has 31 positions.
        seekBar.setMax(progressFromFontSize(maxFontSize));
        // A stored zoom of 100 gives progress (100 - 50) / 5 = 10; integer division puts a value
        // such as 103 on step 10 as well.
        seekBar.setProgress(progressFromFontSize(currentFontSize));
        seekbarAmount.setText(currentFontSize + "%");
        checkBox.setChecked(webSettings.isForceZoom());

        updatePreviewSize();
    }

    /**
     * Inverse of progressFromFontSize: progress 10 gives 50 + 10 * 5 = 100.
     */
    public final int fontSizeFromProgress(int progress) {
        return minFontSize + progress * stepSize;
    }

    public final int progressFromFontSize(int fontSize) {
        return (fontSize - minFontSize) / stepSize;
    }

    public final void updateFontSize() {
        currentFontSize = fontSizeFromProgress(seekBar.getProgress());
        seekbarAmount.setText(currentFontSize + "%");

        updatePreviewSize();
    }

    public final void updatePreviewSize() {
        // The preview is 13dp at 100% and scales linearly: 150% gives 1.5 * 13 = 19.5dp.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentFontSize / 100f * 13f);
    }

    public final void applyTheme() {
        // Night mode comes only from the intent extra that launch sets, defaulting to false.
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);

        title.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);

            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            preview.setBackgroundResource(R.color.black_3c4043);

            title.setTextColor(textColorNight);
            preview.setTextColor(textColorNight);
            seekbarAmount.setTextColor(textColorNight);
            forceZoomTitle.setTextColor(textColorNight);
            forceZoomDesc.setTextColor(textColorNight);

            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, ColorUtils.getColorStateList(applicationContext, R.color.selector_color_checkbox_default_night));
        } else {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, ColorUtils.getColorStateList(applicationContext, R.color.selector_color_checkbox_default));

            ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeHolder().getCurrentThemeInfo();
            // A missing, default or user-added theme falls back to the plain gray background; only
            // other themes supply status bar, toolbar, background and text colors.
            if(currentThemeInfo==null||currentThemeInfo.isDefault()||currentThemeInfo.getUserAdd()){
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                StatusBarUtils.setStatusBarNightMode(this, false);
            }else{
                StatusBarUtils.setStatusBarColor(this, false, currentThemeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(currentThemeInfo.getToolbarColor());
                rootLayout.setBackground(currentThemeInfo.getThemeDrawable(applicationContext));
                int defaultTextColor=currentThemeInfo.getDefaultTextColor();
                // A default text color of 0 leaves the layout's own text colors in place.
                if(defaultTextColor!=0){
                    ViewTintUtils.applyTextColor(rootLayout,defaultTextColor);
                }
            }
        }
    }

    /**
     * Starts the screen with the night-mode flag that applyTheme reads back from the intent.
     */
    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }
}
