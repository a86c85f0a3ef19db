/*
 * Shows and edits five web settings held by the IWebSettings instance from AppComponent: three
 * on/off switches and two three-choice values (location access and SSL warning mode). onCreate
 * fills every row from the stored settings before attaching listeners, then applies the theme.
 * Tapping a switch row flips its switch, and onCheckedChanged writes the new state back. Tapping a
 * choice row opens a single-choice dialog whose callback stores the chosen index and updates the
 * shown label. Night mode comes from the settings object, not from the intent extra that launch
 * adds.
 */
package com.calnevia.browser.settings.advenced;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import utils.ViewTintUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * One instance serves as click listener for the five rows and checked-change listener for the
 * three switches, dispatching on the view it receives.
 */
public class AdvancedSettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public LinearLayout generalCard;

    public View javaScriptLayout;
    public TextView javaScriptTitle;

    public SwitchMaterial javaScriptToggle;
    public View accessLocationLayout;
    public TextView accessLocationTitle;
    public TextView accessLocationValue;
    public View thirdAppLayout;
    public TextView thirdAppTitle;

    public SwitchMaterial thirdAppToggle;
    public View sslWarningLayout;
    public TextView sslWarningTitle;
    public TextView sslWarningValue;

    public View superCacheLayout;
    public TextView superCacheTitle;
    public SwitchMaterial superCacheToggle;

    /**
     * Assigned in onCreate before any update method runs; every read and write of a setting goes
     * through it.
     */
    public IWebSettings webSettings;

    public boolean nightMode;

    /**
     * Picks one of three looks: night; the plain day look when there is no current theme, a
     * default theme or a user-added one; or the current built-in theme's colours and drawable.
     */
    private void applyTheme(boolean nightMode) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);

            int color = ColorUtils.getColor(this.applicationContext, R.color.public_settings_card_color_night);
            generalCard.setBackgroundColor(color);
            titleView.setTextColor(defaultTextColorNight);

            javaScriptTitle.setTextColor(defaultTextColorNight);
            accessLocationTitle.setTextColor(defaultTextColorNight);
            thirdAppTitle.setTextColor(defaultTextColorNight);
            sslWarningTitle.setTextColor(defaultTextColorNight);
            superCacheTitle.setTextColor(defaultTextColorNight);
        }
        else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);

                int color = ColorUtils.getColor(this.applicationContext, R.color.public_settings_card_color);
                generalCard.setBackgroundColor(color);
            }
            else {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(this.applicationContext));

                // The card is made transparent so the theme drawable behind rootLayout shows
                // through.
                int color = ColorUtils.getColor(this.applicationContext, R.color.transparent);
                generalCard.setBackgroundColor(color);
                final int textColor = theme.getDefaultTextColor();
                // 0 means the theme does not override the text color
                if (textColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, textColor);
                }
            }
        }
    }

    private void updateJavaScriptItem() {
        javaScriptTitle.setText(R.string.setting_enable_javascript);
        javaScriptToggle.setChecked(webSettings.isJavaScriptEnabled());
    }

    private void setListeners() {
        javaScriptLayout.setOnClickListener(this);
        javaScriptToggle.setOnCheckedChangeListener(this);
        accessLocationLayout.setOnClickListener(this);
        thirdAppLayout.setOnClickListener(this);
        thirdAppToggle.setOnCheckedChangeListener(this);
        sslWarningLayout.setOnClickListener(this);
        superCacheLayout.setOnClickListener(this);
        superCacheToggle.setOnCheckedChangeListener(this);
    }

    private void setupTitle() {
        titleView.setText(R.string.setting_advanced_settings);
        titleView.setOnClickListener(v -> onBackClick(v));
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);

        titleView = findViewById(R.id.title);
        generalCard = rootLayout.findViewById(R.id.cardview_general);

        javaScriptLayout = findViewById(R.id.setting_java_script_layout);
        javaScriptTitle = javaScriptLayout.findViewById(R.id.title);
        javaScriptToggle = javaScriptLayout.findViewById(R.id.toggle);

        accessLocationLayout = findViewById(R.id.setting_access_location_layout);
        accessLocationTitle = accessLocationLayout.findViewById(R.id.title);
        accessLocationValue = accessLocationLayout.findViewById(R.id.value);

        thirdAppLayout = findViewById(R.id.setting_open_thirdapp_layout);
        thirdAppTitle = thirdAppLayout.findViewById(R.id.title);
        thirdAppToggle = thirdAppLayout.findViewById(R.id.toggle);

        sslWarningLayout = findViewById(R.id.setting_ssl_warning_layout);
        sslWarningTitle = sslWarningLayout.findViewById(R.id.title);
        sslWarningValue = sslWarningLayout.findViewById(R.id.value);

        superCacheLayout = findViewById(R.id.setting_supercache_layout);
        superCacheTitle = superCacheLayout.findViewById(R.id.title);
        superCacheToggle = superCacheLayout.findViewById(R.id.toggle);
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void launch(Context packageContext, boolean nightMode) {
        Intent intent = new Intent(packageContext, AdvancedSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        packageContext.startActivity(intent);
    }

    /**
     * Maps the stored value to a label: 0 default, 1 allow, 2 deny. Anything outside 0..2, e.g. -1
     * or 5, shows the default label without changing the stored value.
     */
    public final void updateAccessLocationItem() {
        final String LOCATION_DEFAULT = getString(R.string.setting_custom_homepage_default);
        final String LOCATION_ALLOW = getString(R.string.allow);
        final String LOCATION_NOT_ALLOW = getString(R.string.deny);
        // The dialog lists the labels in this same order, so a dialog position is exactly the
        // value that gets stored.
        final String[] accessLocationValues = {LOCATION_DEFAULT, LOCATION_ALLOW, LOCATION_NOT_ALLOW};
        int location = webSettings.getLocationAccess();
        if (location < 0 || location > 2) {
            location = 0;
        }
        accessLocationTitle.setText(R.string.setting_access_location);
        accessLocationValue.setText(accessLocationValues[location]);
    }

    /**
     * Same 0/1/2 mapping and clamping as updateAccessLocationItem, applied to the SSL warning
     * mode.
     */
    public final void updateSslWarningItem() {
        final String LOCATION_DEFAULT = getString(R.string.setting_custom_homepage_default);
        final String LOCATION_ALLOW = getString(R.string.allow);
        final String LOCATION_NOT_ALLOW = getString(R.string.deny);
        final String[] sslWarningValues = {LOCATION_DEFAULT, LOCATION_ALLOW, LOCATION_NOT_ALLOW};
        int sslState = webSettings.getSslWarningMode();
        if (sslState < 0 || sslState > 2) {
            sslState = 0;
        }
        sslWarningTitle.setText(R.string.setting_http_ssl_waring);
        sslWarningValue.setText(sslWarningValues[sslState]);
    }

    public final void updateThirdAppItem() {
        thirdAppTitle.setText(R.string.setting_open_third_app);
        thirdAppToggle.setChecked(webSettings.isOpenThirdApp());
    }

    public final void updateSuperCacheItem() {
        superCacheTitle.setText(R.string.setting_goback_without_reload);
        superCacheToggle.setChecked(webSettings.isCacheEnabled());
    }

    /**
     * Stores the dialog position (0..2) directly as the location-access value and shows the chosen
     * label, so the row updates without rereading the settings.
     */
    public final boolean onAccessLocationSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        webSettings.setLocationAccess(which);
        accessLocationValue.setText(text);
        return false;
    }

    /**
     * Stores the dialog position directly as the SSL warning mode and updates the shown label.
     */
    public final boolean onSslWarningSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        webSettings.setSslWarningMode(which);
        sslWarningValue.setText(text);
        return false;
    }

    /**
     * Preselects the stored value, clamped to 0 the same way updateAccessLocationItem clamps it;
     * only a cancel button is set, so the choice is handled by the item callback.
     */
    public final void showAccessLocationDialog() {
        final String LOCATION_DEFAULT = getString(R.string.setting_custom_homepage_default);
        final String LOCATION_ALLOW = getString(R.string.allow);
        final String LOCATION_NOT_ALLOW = getString(R.string.deny);
        final String[] locationValues = {LOCATION_DEFAULT, LOCATION_ALLOW, LOCATION_NOT_ALLOW};

        int location = webSettings.getLocationAccess();
        if (location < 0 || location > 2) {
            location = 0;
        }

        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_access_location)
                .negativeText(R.string.cancel)
                .items(locationValues)
                .itemsCallbackSingleChoice(location, (dialog, view, which, text) -> onAccessLocationSelected(dialog, view, which, text))
                .show();
    }

    /**
     * Mirrors showAccessLocationDialog for the SSL warning mode, with the same label order and
     * clamping.
     */
    public final void showSslWarningDialog() {
        final String LOCATION_DEFAULT = getString(R.string.setting_custom_homepage_default);
        final String LOCATION_ALLOW = getString(R.string.allow);
        final String LOCATION_NOT_ALLOW = getString(R.string.deny);
        final String[] sslWarningValues = {LOCATION_DEFAULT, LOCATION_ALLOW, LOCATION_NOT_ALLOW};

        int sslState = webSettings.getSslWarningMode();
        if (sslState < 0 || sslState > 2) {
            sslState = 0;
        }

        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_http_ssl_waring)
                .negativeText(R.string.cancel)
                .items(sslWarningValues)
                .itemsCallbackSingleChoice(sslState, (dialog, view, which, text) -> onSslWarningSelected(dialog, view, which, text))
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webSettings = AppComponent.getInstance().getWebSettings();
        // The flag comes from the stored settings; the "nightMode" extra written by launch is not
        // read here.
        nightMode = webSettings.isNightMode();

        bindViews();

        setupTitle();

        // These run before setListeners, so the setChecked calls that load the stored state do not
        // trigger onCheckedChanged writes.
        updateJavaScriptItem();
        updateAccessLocationItem();
        updateThirdAppItem();
        updateSslWarningItem();
        updateSuperCacheItem();

        setListeners();

        // Runs last because it recolours views that bindViews found and the update methods filled.
        applyTheme(nightMode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == javaScriptToggle) {
            webSettings.setJavaScriptEnabled(isChecked);
        } else if (buttonView == thirdAppToggle) {
            webSettings.setOpenThirdApp(isChecked);
        } else if (buttonView == superCacheToggle) {
            webSettings.setCacheEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps for switch rows only flip the switch; saving happens in onCheckedChanged.
        // Choice rows open their dialogs, and an unmatched id does nothing.
        switch(v.getId()) {
            case R.id.setting_java_script_layout:
                javaScriptToggle.setChecked(!javaScriptToggle.isChecked());
                break;
            case R.id.setting_access_location_layout:
                showAccessLocationDialog();
                break;
            case R.id.setting_open_thirdapp_layout:
                thirdAppToggle.setChecked(!thirdAppToggle.isChecked());
                break;
            case R.id.setting_ssl_warning_layout:
                showSslWarningDialog();
                break;
            case R.id.setting_supercache_layout:
                superCacheToggle.setChecked(!superCacheToggle.isChecked());
                break;
        }
    }
}
