package com.calnevia.commontools.glidemodel.apkiconloader;

/** Glide model of the icon inside an APK file: equal paths are one image. */
public class ApkIcon {
    public final String filePath;

    public ApkIcon(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApkIcon && filePath.equals(((ApkIcon) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath.hashCode();
    }
}
