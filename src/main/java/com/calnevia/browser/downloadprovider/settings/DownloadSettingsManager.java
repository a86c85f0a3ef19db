/*
 * Reads and writes the download preferences in one private SharedPreferences file through a single
 * shared instance. init must run first, since every getter and setter uses the prefs field that
 * init sets; before that they throw NullPointerException. Each getter carries its own default for
 * a missing key, and each setter saves with apply, so the new value is visible in memory at once
 * while the disk write happens later.
 */
package com.calnevia.browser.downloadprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/** The download settings, kept in the SharedPreferences file "download_settings". */
public class DownloadSettingsManager {
    private static final String KEY_PATH = "download_path";
    private static final String KEY_MAX_COUNT = "max_count";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_AUTO_RECONNECT = "auto_reconnect";
    private static final String KEY_ALWAYS_ASK = "always_ask";
    private static final String KEY_THIRD_DOWNLOADER = "third_downloader";
    private static final String KEY_VIDEO_NOTIFICATION = "video_notification";
    /**
     * Created eagerly with no preferences attached; init fills them in.
     */
    private static final DownloadSettingsManager INSTANCE = new DownloadSettingsManager();

    private SharedPreferences prefs;

    public static DownloadSettingsManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // The application context is used, so the static instance keeps no activity alive.
        INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("download_settings", Context.MODE_PRIVATE);
    }

    public String getDownloadPath() {
        // With no stored path the default is the public Downloads directory on shared storage,
        // looked up again on every call.
        return prefs.getString(KEY_PATH,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    }

    public void setDownloadPath(String path) {
        prefs.edit().putString(KEY_PATH, path).apply();
    }

    /** Parallel downloads, 1..6. */
    public int getMaxCount() {
        // The default of 3 applies only while nothing is stored; setMaxCount stores whatever
        // number it is given.
        return prefs.getInt(KEY_MAX_COUNT, 3);
    }

    public void setMaxCount(int count) {
        prefs.edit().putInt(KEY_MAX_COUNT, count).apply();
    }

    /** The "download tips" switch: the hint after a download is added. */
    public boolean isNotificationEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    public boolean isAutoReconnect() {
        return prefs.getBoolean(KEY_AUTO_RECONNECT, true);
    }

    public void setAutoReconnect(boolean enabled) {
        prefs.edit().putBoolean(KEY_AUTO_RECONNECT, enabled).apply();
    }

    /** True: a new download asks first in a dialog; false: it starts at once. */
    public boolean isAlwaysAsk() {
        return prefs.getBoolean(KEY_ALWAYS_ASK, true);
    }

    public void setAlwaysAsk(boolean alwaysAsk) {
        prefs.edit().putBoolean(KEY_ALWAYS_ASK, alwaysAsk).apply();
    }

    public boolean isUseThirdDownloader() {
        return prefs.getBoolean(KEY_THIRD_DOWNLOADER, false);
    }

    public void setUseThirdDownloader(boolean enabled) {
        prefs.edit().putBoolean(KEY_THIRD_DOWNLOADER, enabled).apply();
    }

    public boolean isVideoNotificationEnabled() {
        return prefs.getBoolean(KEY_VIDEO_NOTIFICATION, true);
    }

    public void setVideoNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_VIDEO_NOTIFICATION, enabled).apply();
    }

    public void resetSettings() {
        // Removes every key, so each getter returns its default again: the Downloads directory, 3
        // parallel downloads, the third downloader off and every other switch on.
        prefs.edit().clear().apply();
    }
}
