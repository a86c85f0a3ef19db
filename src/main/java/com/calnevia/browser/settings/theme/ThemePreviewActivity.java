/*
 * Shows a chosen image behind mock search and bottom bars so a custom theme can be judged before
 * it is added. The image's Uri string arrives as the imagePath extra. The checkbox, or a tap on
 * the mode label, switches both previews between their two icon sets and records the choice in
 * lightMode. Confirming returns imagePath and lightMode to the caller with RESULT_OK; leaving
 * through the title sets no result data.
 */
package com.calnevia.browser.settings.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnevia.commonview.base.BaseSwipeBackActivity;

import image.IconLoader;

import pure.lite.browser.R;

public class ThemePreviewActivity extends BaseSwipeBackActivity implements
        View.OnClickListener {

    public View toolbar;
    public TextView titleView;

    /**
     * 预览主题
     */
    public View previewLayout;

    public PreviewSearchBar searchBar;
    public PreviewBottombar bottomBar;
    public CheckBox lightModeCheckBox;
    public TextView themeModeView;
    public TextView confirmButton;

    public String imagePath;
    public boolean lightMode;

    public ThemePreviewActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        setupClickListeners();
        loadPreviewImage();
        // The previews start with their non-light set, matching lightMode's default of false.
        searchBar.setTheme(false);
        bottomBar.setTheme(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        previewLayout = findViewById(R.id.preview_layout);
        searchBar = findViewById(R.id.search_bar);
        bottomBar = findViewById(R.id.bottombar);
        lightModeCheckBox = findViewById(R.id.checkbox);
        themeModeView = findViewById(R.id.theme_mode);
        confirmButton = findViewById(R.id.confirm_theme);
    }

    private void setupClickListeners() {
        titleView.setOnClickListener(this);

        themeModeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        lightModeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onLightModeChanged(buttonView, isChecked);
        });
    }

    /**
     * This is the only place lightMode changes, so the value returned on confirm matches what the
     * previews last showed.
     */
    public final void onLightModeChanged(CompoundButton buttonView, boolean isChecked) {
        lightMode = isChecked;
        searchBar.setTheme(isChecked);
        bottomBar.setTheme(isChecked);
    }

    /**
     * ThemeActivity sends the cropped Uri's toString() here. An empty or missing value leaves the
     * preview area with the background from its layout.
     */
    public final void loadPreviewImage() {
        imagePath = getIntent().getStringExtra("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {

            Drawable drawable = IconLoader.loadDrawable(applicationContext, Uri.parse(imagePath));
            previewLayout.setBackground(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            finish();
        } else if (v == themeModeView) {
            // Flipping the checkbox fires its change listener, which updates lightMode and both
            // previews, so the label and the checkbox stay in sync.
            lightModeCheckBox.setChecked(!lightModeCheckBox.isChecked());
        } else if (v == confirmButton) {
            Intent data = new Intent();
            data.putExtra("imagePath", imagePath);
            data.putExtra("lightMode", lightMode);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
