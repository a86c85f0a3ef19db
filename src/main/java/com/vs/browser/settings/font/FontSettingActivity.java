/*
 * Lets the user choose a font size percentage from 50% to 200% in 5% steps and a bold-text option,
 * shown in a preview, and saves both to IWebSettings when the screen pauses. onCreate loads the
 * settings and binds the views, then sets up the done button, the initial values, the listeners
 * and the theme in that order; every step after bindViews needs its views. The seek bar works in
 * step positions, which sizeToProgress and progressToSize convert to and from percent. currentSize
 * holds the percent shared by the preview, the label and the save. The night-mode flag comes from
 * the intent extra set by start.
 */
package com.vs.browser.settings.font;

import app.browser.main.session.AppSession;
import app.store.BrowserComponents;
import app.browser.common.util.ThemeUtils;
import app.browser.common.util.StatusBarUtils;

import lib.compat.widget.CheckBoxTint;
import lib.compat.content.ColorResUtils;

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

import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseActivity;

import pure.lite.browser.R;

public class FontSettingActivity extends BaseActivity {


    /**
     * Percent at seek bar position 0; together with sizeStep and maxSize, set in initData, it
     * defines the 50–200% range.
     */
    public int sizeOffset;
    public int sizeStep;
    public int maxSize;
    public int currentSize;

    public TextView progressText;
    public AppCompatSeekBar fontSizeSeekBar;
    public TextView sizePreview;
    public TextView confirmButton;
    public View topBar;
    public View toolbar;
    public TextView titleText;
    public TextView previewLabel;
    public RelativeLayout toggleRow;
    public CheckBox checkBox;

    public int textColor;
    public IWebSettings webSettings;

    /**
     * The nightMode extra is read back in applyTheme, which defaults to false when it is absent.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initData, which reads the font size and bold flag, and before onPause,
        // which writes them.
        webSettings = AppSession.getInstance().getWebSettings();

        ColorResUtils.getColor(context, R.color.by);
        textColor = ColorResUtils.getColor(context, R.color.c0);

        bindViews();
        setDoneButton();
        initData();
        initListeners();
        applyTheme();
    }

    public final void setDoneButton() {
        confirmButton.setText(R.string.li);
        confirmButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void bindViews() {
        topBar = findViewById(R.id.qp);
        toolbar = findViewById(R.id.wo);
        confirmButton = findViewById(R.id.wh);
        TextView titleText = findViewById(R.id.r0);
        sizePreview = findViewById(R.id.q6);
        fontSizeSeekBar = findViewById(R.id.rz);
        progressText = findViewById(R.id.s0);
        toggleRow = findViewById(R.id.j9);
        this.titleText = findViewById(R.id.j_);
        previewLabel = findViewById(R.id.j8);
        checkBox = findViewById(R.id.ef);
    }

    public final void initData() {
        sizeOffset = 50;
        maxSize = 200;
        sizeStep = 5;

        // currentSize keeps the stored value as it is, but the bar position uses integer division:
        // a stored 62 gives (62-50)/5 = 2, so the bar sits at 60% while the label reads 62%. The
        // maximum position is (200-50)/5 = 30.
        currentSize = webSettings.getFontSize();
        fontSizeSeekBar.setMax(sizeToProgress(maxSize));
        fontSizeSeekBar.setProgress(sizeToProgress(currentSize));
        progressText.setText(currentSize+"%");
        checkBox.setChecked(webSettings.isBoldText());

        updatePreviewSize();
    }

    public final void updatePreviewSize() {
        float baseSize = 13.0f;
        // Scales a 13 dp base by the percent: 150% gives 1.5 × 13 = 19.5 dp.
        float fontSize = (currentSize/100f) * baseSize;
        sizePreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    public final void initListeners() {
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update currentSize; the setProgress call in initData reports
                // fromUser false, so a stored value that falls off a step is not rounded.
                if(b) {
                    onSizeChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        toggleRow.setOnClickListener(this::onToggleClick);
    }

    /**
     * Example: 100% gives (100-50)/5 = 10, and progressToSize(10) gives 50 + 10×5 = 100.
     */
    public final int sizeToProgress(int size) {
        return (size - sizeOffset)/sizeStep;
    }

    public final int progressToSize(int progress) {
        return sizeOffset + progress*sizeStep;
    }

    public final void onSizeChanged() {
        currentSize = progressToSize(fontSizeSeekBar.getProgress());
        progressText.setText(currentSize+"%");
        updatePreviewSize();
    }

    /**
     * The whole row toggles the box; the value is saved only in onPause.
     */
    private void onToggleClick(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Saving here stores the changes whenever the activity leaves the foreground, including
     * through the done button's finish. Each setter is called only when its value differs from the
     * stored one.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(currentSize!=webSettings.getFontSize()) {
            webSettings.setFontSize(currentSize);
        }

        boolean isBold = checkBox.isChecked();
        if(isBold!=webSettings.isBoldText()) {
            webSettings.setBoldText(isBold);
        }
    }

    /**
     * Night mode uses fixed resources and textColor. Otherwise the current theme from the shortcut
     * store is applied, unless it is null, the default or user-added, in which case the plain
     * light bar is used.
     */
    public final void applyTheme() {
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);
        confirmButton.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            toolbar.setBackgroundResource(R.drawable.fc);
            topBar.setBackgroundResource(R.color.bt);
            sizePreview.setBackgroundResource(R.color.ao);
            confirmButton.setTextColor(textColor);
            sizePreview.setTextColor(textColor);
            progressText.setTextColor(textColor);
            titleText.setTextColor(textColor);
            previewLabel.setTextColor(textColor);

            CheckBoxTint.setButtonTint(checkBox, ColorResUtils.getColorStateList(context, R.color.nu));
        } else {

            CheckBoxTint.setButtonTint(checkBox, ColorResUtils.getColorStateList(context, R.color.nt));
            // set theme
            ThemeInfo theme = BrowserComponents.getInstance().getShortcutStore().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                topBar.setBackgroundResource(R.color.bs);
                StatusBarUtils.setStatusBarMode(this, false);
            } else {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                topBar.setBackground(theme.getThemeDrawable(context));
                // A theme text color of 0 means no tint is applied; this local hides the textColor
                // field.
                int textColor = theme.getDefaultTextColor();
                if (textColor != 0) {
                    ThemeUtils.applyTint(topBar, textColor);
                }
            }
        }
    }
}
