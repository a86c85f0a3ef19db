/*
 * Download settings screen that reads each option from the DownloadSettingsManager singleton into
 * a row of labels, values and switches, then writes changes back. onCreate looks up the views,
 * fills every row, attaches listeners and applies the theme, in that order. Tapping a toggle row
 * flips its switch, and the switch's change callback does the persisting, so row taps and switch
 * taps end in the same write. The video sniffer flag is kept in the "webconfig" SharedPreferences
 * rather than the settings manager, and the download path is re-read on every resume.
 */
package com.calnevia.browser.downloadprovider.settings;

import compat.ColorUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;
import com.calnevia.tools.downloader.DownloadManager;

import theme.ThemeManager;

import res.ResColor;
import res.ResDrawable;
import res.ResLayout;
import res.ResId;
import res.ResString;

import thirdparty.ThirdDownloaderChecker;

import utils.ViewTintUtils;
import utils.StatusBarUtils;

import swipeback.SwipeBackHelper;

/**
 * Serves as both the click listener for rows and the checked-change listener for switches, telling
 * sources apart by reference comparison against the stored view fields.
 */
public class DownloadSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "nightMode" intent extra (false when absent) and reused for the dialog theme
     * and when opening the path screen.
     */
    public boolean nightMode;
    /**
     * Assigned in onCreate before any refresh method runs, since every refresh reads from it.
     */
    public DownloadSettingsManager settings;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;

    public LinearLayout normalDownloadCard;
    public View downloadPathLayout;
    public TextView downloadPathLabel;
    public TextView downloadPathValue;

    public View downloadCountLayout;
    public TextView downloadCountLabel;
    public TextView downloadCountValue;

    public View downloadNotificationLayout;
    public TextView downloadNotificationLabel;
    public SwitchMaterial downloadNotificationSwitch;

    public View autoReconnectLayout;
    public TextView autoReconnectLabel;
    public SwitchMaterial autoReconnectSwitch;

    public View newTaskLayout;
    public TextView newTaskLabel;
    public TextView newTaskValue;

    public LinearLayout videoDownloadCard;
    public View thirdDownloaderLayout;
    public TextView thirdDownloaderLabel;
    public SwitchMaterial thirdDownloaderSwitch;

    public View snifferLayout;
    public TextView snifferLabel;
    public SwitchMaterial snifferSwitch;

    public View videoNotificationLayout;
    public TextView videoNotificationLabel;
    public SwitchMaterial videoNotificationSwitch;

    @Override
    public int getLayoutId() {
        return ResLayout.activity_download_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews' consumers: the refresh calls below dereference settings
        // immediately.
        settings = DownloadSettingsManager.getInstance();
        initViews();
        // Rows are filled before listeners are bound, so the setChecked calls inside these
        // refreshes do not reach onCheckedChanged and write the just-read values back.
        refreshMaxCount();
        refreshNotification();
        refreshAutoReconnect();
        refreshNewTask();
        refreshThirdDownloader();
        refreshSniffer();
        refreshVideoNotification();
        bindClickListeners();
        // The assignment stores the flag in the field and passes the same value to applyTheme in
        // one step.
        applyTheme(nightMode = getIntent().getBooleanExtra("nightMode", false));
        SwipeBackHelper.setup(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The path is edited on a separate screen, so re-reading it here shows the new value when
        // the user comes back; onCreate does not call refreshPath because onResume always follows
        // it.
        refreshPath();
    }

    /**
     * Toggle rows get both a click listener and a switch listener; the path, count and new-task
     * rows have only click listeners because they open another screen or a dialog.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);

        downloadPathLayout.setOnClickListener(this);
        downloadCountLayout.setOnClickListener(this);
        downloadNotificationLayout.setOnClickListener(this);
        thirdDownloaderLayout.setOnClickListener(this);
        thirdDownloaderSwitch.setOnCheckedChangeListener(this);
        downloadNotificationSwitch.setOnCheckedChangeListener(this);
        autoReconnectLayout.setOnClickListener(this);
        autoReconnectSwitch.setOnCheckedChangeListener(this);
        newTaskLayout.setOnClickListener(this);

        snifferLayout.setOnClickListener(this);
        snifferSwitch.setOnCheckedChangeListener(this);
        videoNotificationLayout.setOnClickListener(this);
        videoNotificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Every setting row reuses the same child ids (title, value, toggle), so each child is looked
     * up inside its own row layout rather than from the activity, which would return the same
     * first match for every row.
     */
    private void initViews() {
        rootLayout = findViewById(ResId.root_layout);
        toolbar = findViewById(ResId.toolbar);
        titleView = findViewById(ResId.title);
        titleView.setText(ResString.download_settings);

        normalDownloadCard = rootLayout.findViewById(ResId.cardview_normal_download);
        videoDownloadCard = rootLayout.findViewById(ResId.cardview_video_download);

        downloadPathLayout = findViewById(ResId.setting_download_path_layout);
        downloadPathLabel = downloadPathLayout.findViewById(ResId.title);
        downloadPathValue = downloadPathLayout.findViewById(ResId.value);

        downloadCountLayout = findViewById(ResId.setting_download_count_layout);
        downloadCountLabel = downloadCountLayout.findViewById(ResId.title);
        downloadCountValue = downloadCountLayout.findViewById(ResId.value);

        downloadNotificationLayout = findViewById(ResId.setting_download_notification_layout);
        downloadNotificationLabel = downloadNotificationLayout.findViewById(ResId.title);
        downloadNotificationSwitch = downloadNotificationLayout.findViewById(ResId.toggle);

        thirdDownloaderLayout = findViewById(ResId.setting_download_use_third_downloader_layout);
        thirdDownloaderLabel = thirdDownloaderLayout.findViewById(ResId.title);
        thirdDownloaderSwitch = thirdDownloaderLayout.findViewById(ResId.toggle);

        autoReconnectLayout = findViewById(ResId.setting_download_auto_reconnect_layout);
        autoReconnectLabel = autoReconnectLayout.findViewById(ResId.title);
        autoReconnectSwitch = autoReconnectLayout.findViewById(ResId.toggle);

        newTaskLayout = findViewById(ResId.setting_download_new_task_layout);
        newTaskLabel = newTaskLayout.findViewById(ResId.title);
        newTaskValue = newTaskLayout.findViewById(ResId.value);

        snifferLayout = findViewById(ResId.setting_sniffer_resource_layout);
        snifferLabel = snifferLayout.findViewById(ResId.title);
        snifferSwitch = snifferLayout.findViewById(ResId.toggle);

        videoNotificationLayout = findViewById(ResId.setting_video_download_notification_layout);
        videoNotificationLabel = videoNotificationLayout.findViewById(ResId.title);
        videoNotificationSwitch = videoNotificationLayout.findViewById(ResId.toggle);
    }

    /**
     * Picks one of three looks: night mode, a built-in non-default theme, or the default light
     * look. In night mode only the labels are recolored, while value texts keep their layout
     * colors.
     */
    private void applyTheme(boolean nightMode) {
        // The activated state lets a state-dependent drawable or color on the title follow night
        // mode.
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(ResDrawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(ResColor.content_bg_night);
            int cardColor = ColorUtils.getColor(applicationContext, ResColor.public_settings_card_color_night);
            normalDownloadCard.setBackgroundColor(cardColor);
            videoDownloadCard.setBackgroundColor(cardColor);
            titleView.setTextColor(defaultTextColorNight);
            downloadPathLabel.setTextColor(defaultTextColorNight);
            downloadCountLabel.setTextColor(defaultTextColorNight);
            downloadNotificationLabel.setTextColor(defaultTextColorNight);
            autoReconnectLabel.setTextColor(defaultTextColorNight);
            newTaskLabel.setTextColor(defaultTextColorNight);
            thirdDownloaderLabel.setTextColor(defaultTextColorNight);
            snifferLabel.setTextColor(defaultTextColorNight);
            videoNotificationLabel.setTextColor(defaultTextColorNight);
            return;
        }
        // A non-default, built-in theme supplies its own colors and background
        ThemeInfo currentTheme = ThemeManager.getInstance().getThemeRepository().getCurrentTheme();
        if (currentTheme != null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
            StatusBarUtils.setStatusBarColor(this, false, currentTheme.getStatusBarColor());
            toolbar.setBackgroundColor(currentTheme.getToolbarColor());
            // The cards below are made transparent so this theme drawable shows through behind
            // them.
            rootLayout.setBackground(currentTheme.getThemeDrawable(applicationContext));
            int transparent = ColorUtils.getColor(applicationContext, ResColor.transparent);
            normalDownloadCard.setBackgroundColor(transparent);
            videoDownloadCard.setBackgroundColor(transparent);
            int textColor = currentTheme.getDefaultTextColor();
            // A zero text color is treated as "theme defines none", leaving the layout's own text
            // colors untouched.
            if (textColor != 0) {
                ViewTintUtils.applyTextColor(rootLayout, textColor);
            }
            return;
        }
        // Reached when there is no current theme, when it is the default, or when it was added by
        // the user.
        StatusBarUtils.setStatusBarNightMode(this, false);
        toolbar.setBackgroundResource(ResDrawable.toolbar_bg);
        rootLayout.setBackgroundResource(ResColor.content_bg_gray);
        int defaultCardColor = ColorUtils.getColor(applicationContext, ResColor.public_settings_card_color);
        normalDownloadCard.setBackgroundColor(defaultCardColor);
        videoDownloadCard.setBackgroundColor(defaultCardColor);
    }

    @Override
    public void onClick(View view) {
        // The title doubles as the back button
        if (view == titleView) {
            finish();
            return;
        }
        if (view == downloadPathLayout) {
            // Passes the night flag on so the path screen can match this screen's look.
            DownloadPathSettingActivity.launchWithNightMode(this, nightMode);
            return;
        }
        if (view == downloadCountLayout) {
            showMaxCountDialog();
            return;
        }
        if (view == downloadNotificationLayout) {
            // setChecked fires onCheckedChanged when the state changes, which is where the value
            // is saved; this line only drives the switch.
            downloadNotificationSwitch.setChecked(!downloadNotificationSwitch.isChecked());
            return;
        }
        if (view == videoNotificationLayout) {
            videoNotificationSwitch.setChecked(!videoNotificationSwitch.isChecked());
            return;
        }
        if (view == autoReconnectLayout) {
            autoReconnectSwitch.setChecked(!autoReconnectSwitch.isChecked());
            return;
        }
        if (view == newTaskLayout) {
            showAskModeDialog();
            return;
        }
        if (view == snifferLayout) {
            snifferSwitch.setChecked(!snifferSwitch.isChecked());
            return;
        }
        if (view == thirdDownloaderLayout) {
            thirdDownloaderSwitch.setChecked(!thirdDownloaderSwitch.isChecked());
        }
    }

    /**
     * Each switch maps to one setter; the sniffer switch goes to SharedPreferences through
     * setSnifferEnabled instead of the settings manager.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == downloadNotificationSwitch) {
            settings.setNotificationEnabled(isChecked);
            return;
        }
        if (compoundButton == videoNotificationSwitch) {
            settings.setVideoNotificationEnabled(isChecked);
            return;
        }
        if (compoundButton == autoReconnectSwitch) {
            settings.setAutoReconnect(isChecked);
            return;
        }
        if (compoundButton == snifferSwitch) {
            setSnifferEnabled(isChecked);
            return;
        }
        if (compoundButton == thirdDownloaderSwitch) {
            settings.setUseThirdDownloader(isChecked);
        }
    }

    /**
     * Position 0 means "always ask" and 1 means "download directly", matching the order of the
     * array built in showAskModeDialog. The label is then taken from the stored value rather than
     * from the clicked text, so it shows what the settings manager holds.
     */
    public final boolean onAskModeSelected(MaterialDialog dialog, View view, int position, CharSequence text) {
        settings.setAlwaysAsk(position == 0);
        newTaskValue.setText(settings.isAlwaysAsk() ? ResString.download_ask_always_ask : ResString.download_ask_download_directly);
        return false;
    }

    public final void refreshMaxCount() {
        downloadCountLabel.setText(ResString.download_max_counts);
        // String concatenation turns the int count into text, e.g. 3 becomes "3".
        downloadCountValue.setText("" + settings.getMaxCount());
    }

    public final void refreshNewTask() {
        newTaskLabel.setText(ResString.download_ask_new_task);
        newTaskValue.setText(settings.isAlwaysAsk() ? ResString.download_ask_always_ask : ResString.download_ask_download_directly);
    }

    public final void refreshAutoReconnect() {
        autoReconnectLabel.setText(ResString.download_auto_reconnect);
        autoReconnectSwitch.setChecked(settings.isAutoReconnect());
    }

    /**
     * Called from onResume rather than onCreate so a path chosen on the path screen appears on
     * return.
     */
    public final void refreshPath() {
        downloadPathLabel.setText(ResString.download_path);
        downloadPathValue.setText(settings.getDownloadPath());
    }

    public final void refreshNotification() {
        downloadNotificationLabel.setText(ResString.download_tips);
        downloadNotificationSwitch.setChecked(settings.isNotificationEnabled());
    }

    public final void refreshVideoNotification() {
        videoNotificationLabel.setText(ResString.download_video_notification);
        videoNotificationSwitch.setChecked(settings.isVideoNotificationEnabled());
    }

    public final void refreshSniffer() {
        snifferLabel.setText(ResString.download_video_sniffer);
        snifferSwitch.setChecked(isSnifferEnabled());
    }

    /**
     * When no third-party downloader is available the whole row is hidden and its switch is never
     * set, so the stored choice stays as it was.
     */
    public final void refreshThirdDownloader() {
        if (ThirdDownloaderChecker.isAvailable(applicationContext)) {
            thirdDownloaderLabel.setText(ResString.download_use_third_download);
            thirdDownloaderSwitch.setChecked(settings.isUseThirdDownloader());
        } else {
            thirdDownloaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the key has never been written or when reading preferences throws, so the
     * sniffer defaults to on.
     */
    public final boolean isSnifferEnabled() {
        try {
            SharedPreferences preferences = applicationContext.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
            return preferences.getBoolean("resources_sniffer", true);
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * apply() queues the write in the background; any exception is swallowed, so the switch can
     * show a state that was not saved.
     */
    public final void setSnifferEnabled(boolean enabled) {
        try {
            SharedPreferences preferences = applicationContext.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("resources_sniffer", enabled);
            editor.apply();
        } catch (Exception ignored) {}
    }

    /**
     * The list holds counts 1 through 6, so the preselected index is the stored count minus one: a
     * stored count of 3 checks index 2 ("3").
     */
    public final void showMaxCountDialog() {
        String[] options = new String[]{"1", "2", "3", "4", "5", "6"};
        int selected = settings.getMaxCount() - 1;
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(ResString.confirm)
                .items(options)
                .itemsCallbackSingleChoice(selected, (dialog, view, position, text) -> {
                    // Converts back from index to count: picking position 4 gives a maximum of 5.
                    int maxCount = position + 1;
                    getSettings(DownloadSettingActivity.this).setMaxCount(maxCount);
                    // The new limit is pushed to the running DownloadManager as well as stored, so
                    // it applies without a restart.
                    DownloadManager.getInstance().setMaxTaskCount(maxCount);
                    // Updates the row text directly instead of calling refreshMaxCount, reusing
                    // the value just computed.
                    getDownloadCountValue(DownloadSettingActivity.this).setText("" + maxCount);
                    return false;
                })
                .show();
    }

    /**
     * The preselected index follows the same 0 = always ask, 1 = download directly mapping that
     * onAskModeSelected reads back.
     */
    public final void showAskModeDialog() {
        String[] modes = new String[]{getString(ResString.download_ask_always_ask), getString(ResString.download_ask_download_directly)};
        int selected = settings.isAlwaysAsk() ? 0 : 1;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(ResString.confirm)
                .items(modes);
        // The lambda forwards all four callback arguments to onAskModeSelected, which does the
        // saving and relabeling.
        builder.itemsCallbackSingleChoice(selected, (dialog, view, position, text) -> onAskModeSelected(dialog, view, position, text))
                .show();
    }

    /**
     * Static accessor used by the lambda in showMaxCountDialog to reach the count value view
     * through the activity instance.
     */
    public static TextView getDownloadCountValue(DownloadSettingActivity activity) {
        return activity.downloadCountValue;
    }

    /**
     * Static accessor used by the same lambda to reach the settings manager held by this activity.
     */
    public static DownloadSettingsManager getSettings(DownloadSettingActivity activity) {
        return activity.settings;
    }
}
