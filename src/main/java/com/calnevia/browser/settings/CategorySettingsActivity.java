/*
 * Shows the top-level settings screen: a list of category rows that open the sub-screens for
 * browsing, downloads, adblock, privacy, language, advanced and about, plus rows for the default
 * browser, family apps and a restore-defaults button. onCreate reads the night flag once, binds
 * every row, fills the row texts, attaches click handlers and then themes the views. That stored
 * flag drives the page colours and the dialog theme, and it is passed to each sub-screen it opens.
 * Restoring runs from the restore row through a confirmation dialog into restoreDefaults. That
 * method resets three settings stores and then reapplies the app-wide night mode from the theme
 * mode they now hold.
 */
package com.calnevia.browser.settings;

import compat.ColorUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import com.calnevia.browser.settings.about.AboutActivity;
import com.calnevia.browser.settings.adblock.AdblockSettingsActivity;
import com.calnevia.browser.settings.advenced.AdvancedSettingsActivity;
import com.calnevia.browser.settings.browsing.BrowserSettingsActivity;
import com.calnevia.browser.settings.language.LanguageSettingsActivity;
import com.calnevia.browser.settings.privacy.PrivacySettingsActivity;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import download.DownloadSettingsLauncher;

import preferences.AppPreferences;
import night.NightModeUtils;

import defaultbrowser.DefaultBrowserHelper;

import market.AppMarketHelper;

import analytics.AnalyticsTracker;

import utils.AppVersionUtils;
import util.ToastUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * Acts as the single click listener for every row and for the toolbar title; onClick tells the
 * clicked views apart by their view ids.
 */
public class CategorySettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public AppPreferences appSettings;
    public IWebSettings webSettings;
    /**
     * Read once in onCreate and not re-read, so the colours, the restore dialog theme and the flag
     * handed to sub-screens all use the value from when the screen was created.
     */
    public boolean nightMode;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    /**
     * Both card containers are recoloured together in every branch of applyTheme.
     */
    public LinearLayout generalCardView;
    public LinearLayout restoreCardView;
    public View setDefaultBrowserLayout;
    public View browserSettingsLayout;
    public View downloadSettingsLayout;
    public View adblockSettingsLayout;
    public View privacySettingsLayout;
    public View languageSettingsLayout;
    public View advancedSettingsLayout;
    public View familyAppsLayout;
    public View aboutLayout;

    /**
     * Each of these is looked up inside its own row with the shared ids title or value, so every
     * row layout reuses the same inner ids.
     */
    public TextView setDefaultBrowserTitle;
    public TextView browserSettingsTitle;
    public TextView browserSettingsValue;
    public TextView downloadSettingsTitle;
    public TextView downloadSettingsValue;
    public TextView adblockSettingsTitle;
    public TextView adblockSettingsValue;
    public TextView privacySettingsTitle;
    public TextView privacySettingsValue;
    public TextView advancedSettingsTitle;
    public TextView advancedSettingsValue;
    public TextView languageSettingsTitle;
    public TextView languageSettingsValue;
    public TextView familyAppsTitle;
    public TextView familyAppsValue;
    public TextView aboutTitle;
    public TextView aboutValue;
    public TextView restoreSettingsButton;

    /**
     * Disabled in updateDefaultBrowserItem, so it only displays state; its checked state is set
     * from DefaultBrowserHelper on every resume.
     */
    public SwitchMaterial defaultBrowserToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings objects must be fetched before the update calls below, because
        // updateAdblockValue reads webSettings and applyTheme uses nightMode.
        appSettings = ThemeManager.getInstance().getAppPreferences();
        webSettings = AppComponent.getInstance().getWebSettings();
        nightMode = appSettings.isNightMode();
        // Must run before every later call here, since all of them dereference the fields it
        // assigns; an update made first would throw NullPointerException.
        bindViews();
        initTitle();
        // Sets only the text and the disabled state; the checked state comes from onResume, which
        // Android runs after onCreate.
        updateDefaultBrowserItem();
        updateBrowserSettingsTitle();
        updateDownloadTitle();
        updateAdblockValue();
        updatePrivacyTitle();
        updateAdvancedTitle();
        updateLanguageTitle();
        updateAboutText();
        updateFamilyAppsTitle();
        setClickListeners();
        // Runs last because the custom-theme branch tints text across the whole root tree, which
        // must already hold its final texts.
        applyTheme(nightMode);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in bindViews; a missing id leaves its field
        // null, and the first use of that field throws.
        return R.layout.activity_category_settings;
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
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the switch reflects a default-browser change made in the
        // system screen opened from onClick.
        updateDefaultBrowserToggle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes the row; leaving the adblock screen with any other result
        // keeps the old count.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // returned from the adblock settings screen
                case 1: {
                    updateAdblockValue();
                    break;
                }
            }
        }
    }

    private void setClickListeners() {
        setDefaultBrowserLayout.setOnClickListener(this);
        browserSettingsLayout.setOnClickListener(this);
        downloadSettingsLayout.setOnClickListener(this);
        adblockSettingsLayout.setOnClickListener(this);
        privacySettingsLayout.setOnClickListener(this);
        advancedSettingsLayout.setOnClickListener(this);
        languageSettingsLayout.setOnClickListener(this);
        familyAppsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        restoreSettingsButton.setOnClickListener(this);
    }

    /**
     * Row children are found through their row view rather than the activity, because the inner
     * ids repeat in every row and an activity-wide lookup would return whichever match it finds
     * first.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        // The cards are searched within rootLayout, so they must sit inside the root_layout view.
        generalCardView = rootLayout.findViewById(R.id.cardview_general);
        restoreCardView = rootLayout.findViewById(R.id.cardview_restore);

        setDefaultBrowserLayout = findViewById(R.id.setting_set_default_browser_layout);
        setDefaultBrowserTitle = setDefaultBrowserLayout.findViewById(R.id.title);
        defaultBrowserToggle = setDefaultBrowserLayout.findViewById(R.id.toggle);

        browserSettingsLayout = findViewById(R.id.setting_browser_settings_layout);
        browserSettingsTitle = browserSettingsLayout.findViewById(R.id.title);
        browserSettingsValue = browserSettingsLayout.findViewById(R.id.value);

        downloadSettingsLayout = findViewById(R.id.setting_download_settings_layout);
        downloadSettingsTitle = downloadSettingsLayout.findViewById(R.id.title);
        downloadSettingsValue = downloadSettingsLayout.findViewById(R.id.value);

        adblockSettingsLayout = findViewById(R.id.setting_adblock_settings_layout);
        adblockSettingsTitle = adblockSettingsLayout.findViewById(R.id.title);
        adblockSettingsValue = adblockSettingsLayout.findViewById(R.id.value);

        privacySettingsLayout = findViewById(R.id.setting_privacy_settings_layout);
        privacySettingsTitle = privacySettingsLayout.findViewById(R.id.title);
        privacySettingsValue = privacySettingsLayout.findViewById(R.id.value);

        advancedSettingsLayout = findViewById(R.id.setting_advanced_settings_layout);
        advancedSettingsTitle = advancedSettingsLayout.findViewById(R.id.title);
        advancedSettingsValue = advancedSettingsLayout.findViewById(R.id.value);

        languageSettingsLayout = findViewById(R.id.setting_language_settings_layout);
        languageSettingsTitle = languageSettingsLayout.findViewById(R.id.title);
        languageSettingsValue = languageSettingsLayout.findViewById(R.id.value);

        familyAppsLayout = findViewById(R.id.setting_family_apps_layout);
        familyAppsTitle = familyAppsLayout.findViewById(R.id.title);
        familyAppsValue = familyAppsLayout.findViewById(R.id.value);

        aboutLayout = findViewById(R.id.setting_about_layout);
        aboutTitle = aboutLayout.findViewById(R.id.title);
        aboutValue = aboutLayout.findViewById(R.id.value);

        restoreSettingsButton = findViewById(R.id.setting_restore_settings);
    }

    /**
     * Builds a plain explicit intent with no new-task flag, so the caller is expected to pass an
     * Activity context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CategorySettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Picks one of three colour schemes: night, a bundled non-default theme, or the default light
     * look.
     */
    private void applyTheme(boolean nightMode) {
        // The activated state is true only in night mode, so any activated-state resources on the
        // title follow night mode.
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(CategorySettingsActivity.this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            generalCardView.setBackgroundColor(cardColor);
            restoreCardView.setBackgroundColor(cardColor);
            titleView.setTextColor(defaultTextColorNight);
            setDefaultBrowserTitle.setTextColor(defaultTextColorNight);
            browserSettingsTitle.setTextColor(defaultTextColorNight);
            adblockSettingsTitle.setTextColor(defaultTextColorNight);
            downloadSettingsTitle.setTextColor(defaultTextColorNight);
            privacySettingsTitle.setTextColor(defaultTextColorNight);
            advancedSettingsTitle.setTextColor(defaultTextColorNight);
            languageSettingsTitle.setTextColor(defaultTextColorNight);
            familyAppsTitle.setTextColor(defaultTextColorNight);
            aboutTitle.setTextColor(defaultTextColorNight);
            restoreSettingsButton.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo currentTheme = ThemeManager.getInstance().getThemeRepository().getCurrentThemeInfo();
            // Only a bundled theme that is not the default gets custom colours; a null theme or a
            // user-added theme falls through to the default-theme branch.
            if (currentTheme != null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
                // Transparent cards let the theme drawable set on rootLayout show through behind
                // the rows.
                int transparent = ColorUtils.getColor(applicationContext, R.color.transparent);
                generalCardView.setBackgroundColor(transparent);
                restoreCardView.setBackgroundColor(transparent);
                StatusBarUtils.setStatusBarColor(CategorySettingsActivity.this, false, currentTheme.getStatusBarColor());
                toolbar.setBackgroundColor(currentTheme.getToolbarColor());
                rootLayout.setBackground(currentTheme.getThemeDrawable(applicationContext));

                int defaultTextColor = currentTheme.getDefaultTextColor();
                // A text colour of 0 is treated as "not set", so the layout's own text colours
                // stay in that case; a fully transparent black text colour cannot be applied this
                // way.
                if (defaultTextColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, defaultTextColor);
                }

            } else {
                //Default theme
                StatusBarUtils.setStatusBarNightMode(CategorySettingsActivity.this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                generalCardView.setBackgroundColor(cardColor);
                restoreCardView.setBackgroundColor(cardColor);
            }
        }
    }

    /**
     * Receives every dialog button; only the positive button resets, and cancel or any other
     * action does nothing.
     */
    public final void onRestoreDialogAction(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            restoreDefaults();
        }
    }

    public final void updateDefaultBrowserItem() {
        setDefaultBrowserTitle.setText(R.string.setting_set_default_browser);
        defaultBrowserToggle.setEnabled(false);
    }

    public final void updateAdblockValue() {
        adblockSettingsTitle.setText(R.string.setting_adblock);
        // The count is substituted into the localized format string. If the string and the
        // argument do not match, String.format throws and the catch leaves the value text as it
        // was, for example empty on first display.
        long adblockCount = webSettings.getAdblockCount();
        try {
            String adblockText = String.format(applicationContext.getString(R.string.setting_adblock_number), adblockCount);
            adblockSettingsValue.setText(adblockText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateAdvancedTitle() {
        advancedSettingsTitle.setText(R.string.setting_advanced_settings);
    }

    public final void updateBrowserSettingsTitle() {
        browserSettingsTitle.setText(R.string.setting_browser_settings);
    }

    public final void updateDownloadTitle() {
        downloadSettingsTitle.setText(R.string.download_settings);
    }

    public final void updateDefaultBrowserToggle() {
        // Called from onResume and not from onCreate.
        defaultBrowserToggle.setChecked(DefaultBrowserHelper.isDefaultBrowser(applicationContext));
    }

    public final void updateFamilyAppsTitle() {
        familyAppsTitle.setText(R.string.menu_family_apps);
    }

    public final void updateLanguageTitle() {
        languageSettingsTitle.setText(R.string.setting_language_settings);
    }

    public final void restoreDefaults() {
        // These locals shadow the fields and come from the same getters used in onCreate.
        IWebSettings webSettings = AppComponent.getInstance().getWebSettings();
        AppPreferences appPreferences = ThemeManager.getInstance().getAppPreferences();
        // All three stores are reset before the theme mode is read below, so the mode applied is
        // the one the reset left behind.
        webSettings.resetToDefaults();
        appPreferences.resetToDefaults();
        DownloadSettingsManager.getInstance().resetSettings();
        ToastUtils.show(this, R.string.setting_restore_default_toast, Toast.LENGTH_SHORT);
        // The reset can change the blocked-ads count shown in the adblock row, so that row is
        // refreshed. The other rows show fixed texts that a reset cannot change.
        updateAdblockValue();
        // The mode values map as 0 to follow the system, 1 to always light and 2 to always dark;
        // any other value leaves the AppCompat mode unchanged. Only mode 0 also writes the night
        // flag into both stores, using the detected current state. For example, with a dark system
        // setting both stores receive true.
        int themeMode = appPreferences.getThemeMode();
        if (0 == themeMode) {
            // 调用系统默认模式切换
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            boolean isNight = NightModeUtils.isNightMode(this);
            appPreferences.setNightMode(isNight);
            webSettings.setNightMode(isNight);
        } else if (1 == themeMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (2 == themeMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    public final void updatePrivacyTitle() {
        privacySettingsTitle.setText(R.string.setting_privacy_settings);
    }

    private void initTitle() {
        titleView.setText(R.string.settings);
        titleView.setOnClickListener(this);
    }

    public final void showRestoreDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // Uses the night flag stored at creation, so a restore that changes the night mode does
        // not change this dialog's theme on the same screen.
        final Theme theme = nightMode ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme)
                .title(R.string.setting_restore_to_default_title)
                .content(R.string.setting_restore_to_default_message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny(this::onRestoreDialogAction)
                .show();
    }

    public final void updateAboutText() {
        aboutTitle.setText(R.string.setting_about);
        // The version name becomes the about row's value text.
        String versionName = AppVersionUtils.getVersionName(applicationContext);
        aboutValue.setText(versionName);
    }

    @Override
    public void onClick(View view) {
        // The row title views share the id title but have no click listener, so only the toolbar
        // title reaches the title case, where a tap closes the screen.
        switch (view.getId()) {
            case R.id.setting_adblock_settings_layout: {
                Intent intent = new Intent(CategorySettingsActivity.this, AdblockSettingsActivity.class);
                // The flag travels under the key nightMode, and request code 1 is the one
                // onActivityResult checks to refresh the adblock count.
                intent.putExtra("nightMode", nightMode);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.setting_advanced_settings_layout:
                AdvancedSettingsActivity.launch(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.setting_browser_settings_layout:
                BrowserSettingsActivity.start(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.setting_privacy_settings_layout:
                PrivacySettingsActivity.start(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.setting_download_settings_layout:
                DownloadSettingsLauncher.launch(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.title:
                finish();
                break;
            case R.id.setting_family_apps_layout:
                AppMarketHelper.openMarket(this);
                // The event is recorded after the market is opened, with the category
                // launch_market and the label family_app.
                AnalyticsTracker.trackEvent("launch_market", "family_app");
                break;
            case R.id.setting_language_settings_layout:
                LanguageSettingsActivity.start(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.setting_about_layout:
                AboutActivity.launch(CategorySettingsActivity.this, nightMode);
                break;
            case R.id.setting_restore_settings:
                showRestoreDialog();
                break;
            case R.id.setting_set_default_browser_layout:
                // On Android 9 and later this opens the system default-apps screen; catching
                // ActivityNotFoundException makes the tap do nothing when no screen handles that
                // action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no default apps settings screen on this device
                    }
                } else {
                    // On older versions, with support, this opens the default settings of this
                    // app's package when it is already the default browser. Otherwise it opens
                    // them for the package reported as the current default browser.
                    if (DefaultBrowserHelper.hasDefaultBrowserSupport(applicationContext)) {
                        if (DefaultBrowserHelper.isDefaultBrowser(this.applicationContext)) {
                            DefaultBrowserHelper.openAppDefaultSettings(this, this.getPackageName());
                        } else {
                            final String defaultBrowserPkg = DefaultBrowserHelper.getDefaultBrowserPackage(this.applicationContext);
                            DefaultBrowserHelper.openAppDefaultSettings(this, defaultBrowserPkg);
                        }
                    } else {
                        // Without that support, this requests the default-browser role and then
                        // shows the guide, in that order.
                        DefaultBrowserHelper.requestDefaultBrowser(CategorySettingsActivity.this);
                        DefaultBrowserHelper.showDefaultBrowserGuide(CategorySettingsActivity.this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
