/*
 * Sets up the app at start-up. onCreate initialises logging, analytics, remote config, theming and
 * the other app-wide singletons in a fixed order, then runs the start-up tasks. It then applies
 * the stored night-mode choice, gives secondary processes their own WebView storage, and logs the
 * time taken.
 */
package com.calnevia.browser;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import remoteconfig.RemoteConfig;

import component.AppComponent;

import startup.StartupTasks;

import theme.ThemeManager;

import download.DownloadSettingsLauncher;

import analytics.AnalyticsTracker;

import util.ChannelManager;
import utils.UrlOpener;

import lifecycle.AppLifecycleHelper;

import lib.downloader.engine.core.log.Logger;

public class PureApplication extends Application {
    public final void applyNightMode() {
        // Setting 1 forces light mode and 2 forces dark. Any other value leaves AppCompat's
        // default night mode untouched.
        int nightModeSetting = ThemeManager.getInstance().getAppPreferences().getNightMode();
        if (nightModeSetting == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (nightModeSetting == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    // WebView data directories must differ between processes of the same app.
    public final void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process has the package name as its process name and keeps the default
            // directory. Any other process uses its own name as the suffix, which Android requires
            // before the first WebView in that process is created.
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        Logger.init();
        AnalyticsTracker.init(getApplicationContext());
        RemoteConfig.getInstance().init(getApplicationContext());
        ThemeManager.init(this);
        AppLifecycleHelper.init(this);
        AppComponent.init(this);
        UrlOpener.init(this);
        DownloadSettingsLauncher.init(this);
        ChannelManager.getInstance().init(this);
        StartupTasks.getInstance().run();
        // Runs after ThemeManager.init because it reads the preferences through ThemeManager.
        applyNightMode();
        setWebViewDataDirectorySuffix();
        long time = System.currentTimeMillis() - start;
        Logger.log("app init time=%d", time);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
