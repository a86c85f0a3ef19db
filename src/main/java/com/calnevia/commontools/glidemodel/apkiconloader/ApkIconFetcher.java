/*
 * Glide DataFetcher that reads the launcher icon Drawable out of the APK file at an ApkIcon's
 * filePath, parsing the archive through PackageManager without installing it. ApkIconLoader
 * creates one fetcher per load and returns it to Glide, which then calls loadData. Every path
 * reports exactly one callback: onDataReady with the icon, or onLoadFailed when parsing throws,
 * the package info is null, or the icon cannot be loaded.
 */
package com.calnevia.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.data.DataFetcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

@Keep
public class ApkIconFetcher implements DataFetcher<Drawable> {

    private PackageManager packageManager;
    private final ApkIcon apkIcon;

    public ApkIconFetcher(PackageManager packageManager, ApkIcon apkIcon) {
        this.packageManager = packageManager;
        this.apkIcon = apkIcon;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Drawable> callback) {
        Drawable drawable = null;
        try {
            // A null result, for example when the file is unreadable or is not an APK, leaves
            // drawable null, and the failure is reported after the try block.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkIcon.filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // The paths are set to the archive itself so that loadIcon reads the icon
                // resources from the uninstalled file.
                appInfo.sourceDir = apkIcon.filePath;
                appInfo.publicSourceDir = apkIcon.filePath;
                try {
                    drawable = appInfo.loadIcon(packageManager);
                } catch (OutOfMemoryError e) {
                    drawable = null;
                }
            }
        } catch (Exception e) {
            callback.onLoadFailed(new Exception("load apk icon failed"));
            return;
        } catch (Throwable t) {
            callback.onLoadFailed(new Exception("load apk icon failed"));
            throw t;
        }
        if (drawable != null) {
            callback.onDataReady(drawable);
        } else {
            callback.onLoadFailed(new Exception("load apk icon failed"));
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide that the data came from the device, not from a remote source.
        return DataSource.LOCAL;
    }
}
