/*
 * Builds the download settings screen: it shows values from the shared DownloadConfig and writes
 * the user's changes straight back to it. onCreate finds the rows, fills them from the config,
 * attaches the listeners and then applies the theme. The download path is refreshed on every
 * onResume. Switch changes are persisted in onCheckedChanged, and tapping a row only flips its
 * switch so that the same handler runs. The video sniffer flag is kept in a separate
 * SharedPreferences file rather than in DownloadConfig.
 */
package com.vs.browser.downloadprovider.settings;

import lib.browser.app.download.R;
import lib.browser.app.download.config.DownloadConfig;
import lib.browser.app.download.util.DownloaderUtils;
import lib.browser.app.theme.ThemeManager;
import lib.browser.common.util.StatusBarUtils;
import lib.browser.common.util.TextColorUtils;
import lib.browser.feature.hook.ActivityHooks;
import lib.downloader.core.engine.DownloadEngine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class DownloadSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Singleton config assigned in onCreate; the refresh methods read from it, and the switch and
     * dialog callbacks write to it, so it must be set before any of them run.
     */
    public DownloadConfig settings;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;

    public LinearLayout normalDownloadCard;
    public LinearLayout videoDownloadCard;
    public View pathLayout;
    public TextView pathTitle;
    public TextView pathValue;

    public View countLayout;
    public TextView countTitle;
    public TextView countValue;

    public View notificationLayout;
    public TextView notificationTitle;
    public SwitchMaterial notificationSwitch;

    public View thirdDownloaderLayout;
    public TextView thirdDownloaderTitle;
    public SwitchMaterial thirdDownloaderSwitch;

    public View autoReconnectLayout;
    public TextView autoReconnectTitle;
    public SwitchMaterial autoReconnectSwitch;

    public View newTaskLayout;
    public TextView newTaskTitle;
    public TextView newTaskValue;

    public View snifferLayout;
    public TextView snifferTitle;
    public SwitchMaterial snifferSwitch;

    public View videoNotificationLayout;
    public TextView videoNotificationTitle;
    public SwitchMaterial videoNotificationSwitch;

    /**
     * Taken from the launching intent and reused for the dialog theme and when opening the path
     * screen, so those follow the mode this screen was opened with.
     */
    public boolean nightMode;

    /**
     * The switch listeners are attached only after the refresh methods have called setChecked, so
     * filling the switches from the config never fires onCheckedChanged and never writes those
     * same values back.
     */
    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        pathLayout.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        thirdDownloaderLayout.setOnClickListener(this);
        thirdDownloaderSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        autoReconnectLayout.setOnClickListener(this);
        autoReconnectSwitch.setOnCheckedChangeListener(this);
        newTaskLayout.setOnClickListener(this);
        snifferLayout.setOnClickListener(this);
        snifferSwitch.setOnCheckedChangeListener(this);
        videoNotificationLayout.setOnClickListener(this);
        videoNotificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Called from onResume rather than onCreate, so a path changed on the path screen appears when
     * the user comes back.
     */
    public final void refreshDownloadPath() {
        pathTitle.setText(R.string.download_path);
        pathValue.setText(settings.getDownloadPath());
    }

    public final void refreshMaxCount() {
        countTitle.setText(R.string.download_max_counts);
        // The int is joined with an empty string to build the text, so setText gets a string
        // rather than being read as a resource id.
        countValue.setText(settings.getMaxTaskCount() + "");
    }

    public final void refreshNotificationItem() {
        notificationTitle.setText(R.string.download_tips);
        notificationSwitch.setChecked(settings.isNotificationEnabled());
    }

    public final void refreshAutoReconnect() {
        autoReconnectTitle.setText(R.string.download_auto_reconnect);
        autoReconnectSwitch.setChecked(settings.isAutoReconnect());
    }

    public final void refreshNewTaskItem() {
        newTaskTitle.setText(R.string.download_ask_new_task);
        newTaskValue.setText(settings.isAlwaysAsk() ? R.string.download_ask_always_ask : R.string.download_ask_download_directly);
    }

    public final void refreshSnifferItem() {
        snifferTitle.setText(R.string.download_video_sniffer);
        snifferSwitch.setChecked(isSnifferEnabled());
    }

    public final void refreshVideoNotification() {
        videoNotificationTitle.setText(R.string.download_video_notification);
        videoNotificationSwitch.setChecked(settings.isVideoNotificationEnabled());
    }

    /**
     * When no external downloader is available, the row is hidden and neither its title nor its
     * switch is filled, so the switch's checked state stays at its layout default.
     */
    public final void refreshThirdDownloader() {
        if (DownloaderUtils.hasThirdDownloader(appContext)) {
            thirdDownloaderTitle.setText(R.string.download_use_third_download);
            thirdDownloaderSwitch.setChecked(settings.isUseThirdDownloader());
        } else {
            thirdDownloaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The row views share the ids title, value and toggle, so each one is looked up inside its own
     * row layout; a window-wide findViewById for R.id.title would return the toolbar title
     * instead.
     */
    public final void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.download_settings);

        normalDownloadCard = rootLayout.findViewById(R.id.cardview_normal_download);
        videoDownloadCard = rootLayout.findViewById(R.id.cardview_video_download);

        pathLayout = (View) findViewById(R.id.setting_download_path_layout);
        pathTitle = pathLayout.findViewById(R.id.title);
        pathValue = pathLayout.findViewById(R.id.value);

        countLayout = findViewById(R.id.setting_download_count_layout);
        countTitle = countLayout.findViewById(R.id.title);
        countValue = countLayout.findViewById(R.id.value);

        notificationLayout = findViewById(R.id.setting_download_notification_layout);
        notificationTitle = notificationLayout.findViewById(R.id.title);
        notificationSwitch = notificationLayout.findViewById(R.id.toggle);

        thirdDownloaderLayout = findViewById(R.id.setting_download_use_third_downloader_layout);
        thirdDownloaderTitle = thirdDownloaderLayout.findViewById(R.id.title);
        thirdDownloaderSwitch = thirdDownloaderLayout.findViewById(R.id.toggle);

        autoReconnectLayout = findViewById(R.id.setting_download_auto_reconnect_layout);
        autoReconnectTitle = autoReconnectLayout.findViewById(R.id.title);
        autoReconnectSwitch = autoReconnectLayout.findViewById(R.id.toggle);

        newTaskLayout = (View) findViewById(R.id.setting_download_new_task_layout);
        newTaskTitle = newTaskLayout.findViewById(R.id.title);
        newTaskValue = newTaskLayout.findViewById(R.id.value);

        snifferLayout = (View) findViewById(R.id.setting_sniffer_resource_layout);
        snifferTitle = snifferLayout.findViewById(R.id.title);
        snifferSwitch = snifferLayout.findViewById(R.id.toggle);

        videoNotificationLayout = (View) findViewById(R.id.setting_video_download_notification_layout);
        videoNotificationTitle = videoNotificationLayout.findViewById(R.id.title);
        videoNotificationSwitch = videoNotificationLayout.findViewById(R.id.toggle);
    }

    /**
     * Chooses one of three looks: the night resources, the current theme when it is neither the
     * default nor user-added, or the standard light resources.
     */
    public final void applyNightMode(boolean nightMode) {
        // The activated state mirrors night mode, so any state-dependent resources on the title
        // can switch with it.
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            int cardBgColor = ContextCompat.getColor(DownloadSettingActivity.this.appContext, R.color.public_settings_card_color_night);
            normalDownloadCard.setBackgroundColor(cardBgColor);
            videoDownloadCard.setBackgroundColor(cardBgColor);
            titleView.setTextColor(nightTextColor);
            pathTitle.setTextColor(nightTextColor);
            countTitle.setTextColor(nightTextColor);
            notificationTitle.setTextColor(nightTextColor);
            autoReconnectTitle.setTextColor(nightTextColor);
            newTaskTitle.setTextColor(nightTextColor);
            thirdDownloaderTitle.setTextColor(nightTextColor);
            snifferTitle.setTextColor(nightTextColor);
            videoNotificationTitle.setTextColor(nightTextColor);
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(DownloadSettingActivity.this.appContext));
                // Cards are made transparent here so that the theme drawable set on the root shows
                // through them.
                int cardBgColor = ContextCompat.getColor(DownloadSettingActivity.this.appContext, R.color.transparent);
                normalDownloadCard.setBackgroundColor(cardBgColor);
                videoDownloadCard.setBackgroundColor(cardBgColor);
                int themeTextColor = theme.getDefaultTextColor();
                // A text colour of 0 is treated as "not set", and the colours from the layout are
                // kept.
                if (themeTextColor != 0) {
                    TextColorUtils.applyTextColor(rootLayout, themeTextColor);
                }
            } else {
                StatusBarUtils.setStatusBarMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                int cardBgColor = ContextCompat.getColor(DownloadSettingActivity.this.appContext, R.color.public_settings_card_color);
                normalDownloadCard.setBackgroundColor(cardBgColor);
                videoDownloadCard.setBackgroundColor(cardBgColor);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the refresh calls below, because every one of them reads settings.
        settings = DownloadConfig.getInstance();
        initViews();
        refreshMaxCount();
        refreshNotificationItem();
        refreshAutoReconnect();
        refreshNewTaskItem();
        refreshThirdDownloader();
        refreshSnifferItem();
        refreshVideoNotification();
        bindClickListeners();
        // A missing extra defaults to false, which selects the light or themed branch of
        // applyNightMode.
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        applyNightMode(nightMode);
        ActivityHooks.onActivityCreated(DownloadSettingActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start as well as on every return from another screen, so the path row is
        // always filled.
        refreshDownloadPath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every switch change is saved at once, with no confirm step. It fires for direct taps on a
     * switch and for row taps, because onClick changes the switch through setChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == notificationSwitch) {
            settings.setNotificationEnabled(isChecked);
        } else if (buttonView == videoNotificationSwitch) {
            settings.setVideoNotificationEnabled(isChecked);
        } else if (buttonView == autoReconnectSwitch) {
            settings.setAutoReconnect(isChecked);
        } else if (buttonView == snifferSwitch) {
            // The sniffer flag goes to its own preferences file instead of DownloadConfig.
            setSnifferEnabled(isChecked);
        } else if (buttonView == thirdDownloaderSwitch) {
            settings.setUseThirdDownloader(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar title serves as the back action and closes the screen.
        if (v == titleView) {
            finish();
        } else if (v == pathLayout) {
            // nightMode is passed along so the path screen opens with the same look.
            DownloadPathSettingActivity.start(DownloadSettingActivity.this, nightMode);
        } else if (v == countLayout) {
            showMaxCountDialog();
        } else if (v == notificationLayout || v == videoNotificationLayout || v == autoReconnectLayout || v == snifferLayout || v == thirdDownloaderLayout) {
            // Tapping a row toggles its switch
            SwitchMaterial sMaterial = null;
            if (v == notificationLayout) {
                sMaterial = notificationSwitch;
            } else if (v == videoNotificationLayout) {
                sMaterial = videoNotificationSwitch;
            } else if (v == autoReconnectLayout) {
                sMaterial = autoReconnectSwitch;
            } else if (v == snifferLayout) {
                sMaterial = snifferSwitch;
            } else if (v == thirdDownloaderLayout) {
                sMaterial = thirdDownloaderSwitch;
            }
            // Flipping the switch here triggers onCheckedChanged, which persists the new value, so
            // a row tap and a switch tap behave the same.
            sMaterial.setChecked(!sMaterial.isChecked());
        } else if (v == newTaskLayout) {
            showAskDialog();
        }
    }

    /**
     * Offers counts 1 to 6. List position and count differ by one: a stored count of 3 preselects
     * index 2, and choosing position 4 saves a count of 5.
     */
    public final void showMaxCountDialog() {
        final String[] countStrings = new String[]{"1", "2", "3", "4", "5", "6",};
        // The preselected index relies on the stored count lying between 1 and 6.
        int currentIndex = settings.getMaxTaskCount() - 1;
        new MaterialDialog.Builder(DownloadSettingActivity.this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .OooOo0o(R.string.confirm)
                .items(countStrings)
                .itemsCallbackSingleChoice(currentIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        int count = position + 1;
                        // The new limit is written both to the config, so it persists, and to the
                        // running DownloadEngine, so current downloads use it without a restart.
                        settings.setMaxTaskCount(count);
                        DownloadEngine.getInstance().setMaxTaskCount(count);
                        // The row text is set directly instead of calling refreshMaxCount, which
                        // would also reset the title.
                        countValue.setText(count + "");
                        return false;
                    }
                }).OooOooo();
    }

    /**
     * Position 0 is the "always ask" option and any other position means "download directly",
     * matching the order of askOptions.
     */
    private boolean onAskOptionSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        settings.setAlwaysAsk(position == 0);
        // The label is read back from settings after the write, so it shows the value that was
        // stored.
        newTaskValue.setText(settings.isAlwaysAsk() ? R.string.download_ask_always_ask : R.string.download_ask_download_directly);
        return false;
    }

    public final void showAskDialog() {
        // The order of these labels must match the index mapping in onAskOptionSelected and
        // checkedIndex below.
        final String[] askOptions = new String[]{getString(R.string.download_ask_always_ask), getString(R.string.download_ask_download_directly)};
        // Preselects the option that matches the stored setting: 0 when always asking, otherwise
        // 1.
        int checkedIndex = settings.isAlwaysAsk() ? 0 : 1;
        new MaterialDialog.Builder(DownloadSettingActivity.this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .OooOo0o(R.string.confirm)
                .items(askOptions)
                .itemsCallbackSingleChoice(checkedIndex, (materialDialog, view, position, text) -> {
                    return onAskOptionSelected(materialDialog, view, position, text);
                })
                .OooOooo();
    }


    /**
     * Writes to the "webconfig" preferences under "resources_sniffer" using apply(), so the write
     * is asynchronous. Any exception is swallowed, which can leave the switch and the stored value
     * out of step.
     */
    public final void setSnifferEnabled(boolean enabled) {
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("resources_sniffer", enabled).apply();
        } catch (Exception e) {

        }
    }

    /**
     * Returns true when the key has never been written and also when reading throws, so the
     * sniffer shows as on unless it was explicitly turned off.
     */
    public final boolean isSnifferEnabled() {
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
            return preferences.getBoolean("resources_sniffer", true);
        } catch (Exception e) {
            return true;
        }
    }

}
