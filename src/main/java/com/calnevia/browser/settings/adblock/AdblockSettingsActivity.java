/*
 * Lets the user turn ad blocking and two dependent options on and off, and clear the counter of
 * blocked ads, through the IWebSettings taken from AppComponent. onCreate fixes the order: read
 * the flag and settings, bind views, load titles and switch states, attach listeners, apply the
 * theme. Tapping a row flips its switch, and only the switch listener writes the value back to the
 * settings. The main switch enables or disables the two dependent rows. The done button asks for
 * confirmation, then zeroes the counter and sets RESULT_OK.
 */
package com.calnevia.browser.settings.adblock;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import util.DensityUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * Adblock Settings Activity - Manages ad blocking settings
 */
public class AdblockSettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView toolbarTitle;
    public TextView doneButton;

    public RelativeLayout adblockInfoLayout;
    public TextView adblockCount;
    public LinearLayout cardLayout;

    public View adblockLayout;
    public TextView adblockTitle;
    public SwitchMaterial adblockToggle;

    public View powerfulAdblockLayout;
    public TextView powerfulAdblockTitle;
    public SwitchMaterial powerfulAdblockToggle;

    public View adblockHintLayout;
    public TextView adblockHintTitle;
    public SwitchMaterial adblockHintToggle;

    public View markAdLayout;
    public TextView markAdTitle;

    public View whiteListLayout;
    public TextView whiteListTitle;

    public boolean nightMode;
    /**
     * Fetched once in onCreate; every read and write on this screen goes through this object.
     */
    public IWebSettings webSettings;

    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdblockSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adblock_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        webSettings = AppComponent.getInstance().getWebSettings();

        // The switch states are loaded before bindListeners runs. As a result, the setChecked
        // calls made while loading do not reach onCheckedChanged and write the values that were
        // just read back to the settings.
        initViews();
        setupToolbar();
        updateToggles();
        updatePowerfulAdblock();
        updateAdblockHint();
        updateAdblockCount();
        updateMarkAd();
        updateWhiteList();
        bindListeners();
        applyTheme(nightMode);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.title);
        doneButton = findViewById(R.id.done);

        adblockInfoLayout = rootLayout.findViewById(R.id.adblock_info_layout);
        adblockCount = rootLayout.findViewById(R.id.adblock_number);
        cardLayout = rootLayout.findViewById(R.id.cardview_layout);

        adblockLayout = findViewById(R.id.setting_adblock_layout);
        adblockTitle = adblockLayout.findViewById(R.id.title);
        adblockToggle = adblockLayout.findViewById(R.id.toggle);

        powerfulAdblockLayout = findViewById(R.id.setting_powerful_adblock_layout);
        powerfulAdblockTitle = powerfulAdblockLayout.findViewById(R.id.title);
        powerfulAdblockToggle = powerfulAdblockLayout.findViewById(R.id.toggle);

        adblockHintLayout = findViewById(R.id.setting_adblock_hint_layout);
        adblockHintTitle = adblockHintLayout.findViewById(R.id.title);
        adblockHintToggle = adblockHintLayout.findViewById(R.id.toggle);

        markAdLayout = rootLayout.findViewById(R.id.setting_markad_layout);
        markAdTitle = markAdLayout.findViewById(R.id.title);

        whiteListLayout = rootLayout.findViewById(R.id.setting_white_list_layout);
        whiteListTitle = whiteListLayout.findViewById(R.id.title);
    }

    /**
     * The title and the done button share one listener, and onToolbarClick decides which was
     * tapped.
     */
    private void setupToolbar() {
        View.OnClickListener toolbarListener = view -> onToolbarClick(view);
        toolbarTitle.setText(R.string.setting_adblock);
        toolbarTitle.setOnClickListener(toolbarListener);

        doneButton.setVisibility(View.VISIBLE);
        Drawable doneIcon = ColorUtils.getDrawable(applicationContext, nightMode ? R.mipmap.ic_close_all_night : R.mipmap.ic_close_all);
        // setCompoundDrawables draws a drawable at its own bounds, so the icon is given a 24 dp
        // square in pixels before it is attached.
        int iconSize = DensityUtils.dpToPx(applicationContext, 24.0F);
        doneIcon.setBounds(0, 0, iconSize, iconSize);
        doneButton.setCompoundDrawables(null, null, doneIcon, null);

        doneButton.setOnClickListener(toolbarListener);
    }

    private void onToolbarClick(View v) {
        if (v == toolbarTitle) {
            finish();
            return;
        }

        // The dialog's theme follows webSettings.isNightMode() rather than the intent flag held in
        // nightMode.
        if (v == doneButton) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(AdblockSettingsActivity.this);
            dialogBuilder
                    .theme(webSettings.isNightMode() ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.setting_adblock_clear_title)
                    .content(R.string.setting_adblock_clear_msg)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .onAny((dialog1, which) -> onClearConfirmed(dialog1, which))
                    .show();
        }
    }

    /**
     * Only disables. When ad blocking is on, the dependent rows keep whatever enabled state the
     * layout gives them, which onCheckedChanged changes later.
     */
    private void updateToggles() {
        boolean isAdblockOn = webSettings.isAdblockEnabled();

        adblockTitle.setText(R.string.setting_adblock);
        adblockToggle.setChecked(isAdblockOn);
        
        if (!isAdblockOn) {
            powerfulAdblockLayout.setEnabled(false);
            powerfulAdblockToggle.setEnabled(false);
            adblockHintLayout.setEnabled(false);
            adblockHintToggle.setEnabled(false);
        }
    }

    public final void updatePowerfulAdblock() {
        powerfulAdblockTitle.setText(R.string.setting_powerful_adblock);
        powerfulAdblockToggle.setChecked(webSettings.isPowerfulAdblock());
    }

    public final void updateAdblockHint() {
        adblockHintTitle.setText(R.string.setting_adblock_hint);
        adblockHintToggle.setChecked(webSettings.isAdblockHint());
    }

    public final void updateMarkAd() {
        markAdTitle.setText(R.string.setting_adblock_mark_ad);
    }

    public final void updateWhiteList() {
        whiteListTitle.setText(R.string.setting_adblock_white_list);
    }

    /**
     * Each switch row gets two listeners: a row click that flips the switch, and a checked
     * listener that saves the new value.
     */
    private void bindListeners() {
        adblockLayout.setOnClickListener(this);
        adblockToggle.setOnCheckedChangeListener(this);

        powerfulAdblockLayout.setOnClickListener(this);
        powerfulAdblockToggle.setOnCheckedChangeListener(this);

        adblockHintLayout.setOnClickListener(this);
        adblockHintToggle.setOnCheckedChangeListener(this);

        markAdLayout.setOnClickListener(this);
        whiteListLayout.setOnClickListener(this);
    }

    /**
     * Concatenating with an empty string gives a CharSequence, so the count is shown as text
     * instead of reaching setText(int), which reads an int as a string resource id.
     */
    public final void updateAdblockCount() {
        adblockCount.setText("" + webSettings.getAdblockCount());
    }

    /**
     * Uses the same three looks as the about screen, and also recolours the counter panel. A null
     * theme falls through to the default branch, which also resets the toolbar to toolbar_bg.
     */
    private void applyTheme(boolean nightMode) {
        toolbarTitle.setActivated(nightMode);
        
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(AdblockSettingsActivity.this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            
            int nightMutedColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            adblockInfoLayout.setBackgroundColor(nightMutedColor);
            cardLayout.setBackgroundColor(nightMutedColor);
            
            toolbarTitle.setTextColor(defaultTextColorNight);
            adblockTitle.setTextColor(defaultTextColorNight);
            powerfulAdblockTitle.setTextColor(defaultTextColorNight);
            adblockHintTitle.setTextColor(defaultTextColorNight);
            markAdTitle.setTextColor(defaultTextColorNight);
            whiteListTitle.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            
            // A null themeInfo is caught here and gets the default gray look.
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(AdblockSettingsActivity.this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                int transparent = ColorUtils.getColor(applicationContext, R.color.transparent);
                adblockInfoLayout.setBackgroundColor(transparent);
                cardLayout.setBackgroundColor(transparent);
                int defaultTextColor = themeInfo.getDefaultTextColor();
                if (defaultTextColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, defaultTextColor);
                }
            } else {
                StatusBarUtils.setStatusBarNightMode(AdblockSettingsActivity.this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                
                int mutedColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                adblockInfoLayout.setBackgroundColor(mutedColor);
                cardLayout.setBackgroundColor(mutedColor);
            }
        }
    }

    /**
     * Flipping the switch here triggers onCheckedChanged, which stores the value. Rows disabled by
     * updateToggles or onCheckedChanged do not deliver clicks, so their switches cannot be flipped
     * while ad blocking is off.
     */
    @Override
    public void onClick(View v) {
        if (v == adblockLayout) {
            adblockToggle.setChecked(!adblockToggle.isChecked());
            return;
        }

        if (v == powerfulAdblockLayout) {
            powerfulAdblockToggle.setChecked(!powerfulAdblockToggle.isChecked());
            return;
        }

        if (v == adblockHintLayout) {
            adblockHintToggle.setChecked(!adblockHintToggle.isChecked());
            return;
        }

        if (v == whiteListLayout) {
            // Passes on the night flag this screen received, not the value from webSettings.
            AdblockWhiteListActivity.launch(this, nightMode);
            return;
        }
    }

    /**
     * On the positive button, stores 0 and then re-reads it through updateAdblockCount, so the
     * label shows what was saved.
     */
    public final void onClearConfirmed(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            webSettings.setAdblockCount(0L);
            updateAdblockCount();
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Fires for both direct switch taps and the setChecked calls in onClick. The main switch saves
     * its value and then copies isChecked into the enabled state of both dependent rows and their
     * switches. The dependent switches keep their saved checked values while disabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == adblockToggle) {
            webSettings.setAdblockEnabled(isChecked);
            powerfulAdblockLayout.setEnabled(isChecked);
            powerfulAdblockToggle.setEnabled(isChecked);
            adblockHintLayout.setEnabled(isChecked);
            adblockHintToggle.setEnabled(isChecked);
            return;
        }

        if (buttonView == powerfulAdblockToggle) {
            webSettings.setPowerfulAdblock(isChecked);
            return;
        }

        if (buttonView == adblockHintToggle) {
            webSettings.setAdblockHint(isChecked);
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
