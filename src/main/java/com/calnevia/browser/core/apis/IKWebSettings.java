/*
 * Defines a settings contract for the browser kernel, so callers configure a page engine without
 * depending on android.webkit.WebSettings directly. It is made of boolean, int and String setters,
 * a few readers for state they may need to check back, and its own LayoutAlgorithm enum. That
 * enum's constants carry the same names as WebSettings.LayoutAlgorithm.
 */
package com.calnevia.browser.core.apis;

/**
 * 浏览器内核 WebSettings 接口。
 */
public interface IKWebSettings {

    void setLoadsImagesAutomatically(boolean flag);

    void setTextZoom(int textZoom);

    void setDomStorageEnabled(boolean flag);

    void setJavaScriptEnabled(boolean flag);

    /**
     * Together with isLoadsImagesEnabled, this is one of the few readers, letting callers read
     * back a flag they set earlier.
     */
    boolean isDomStorageEnabled();

    void setSavePassword(boolean flag);

    void setSaveFormData(boolean flag);

    void setUserAgentOverride(String userAgent);

    void setCacheEnabled(boolean flag);

    boolean isLoadsImagesEnabled();

    void setDefaultTextEncoding(String encoding);

    void setMinFontSize(int minSize);

    void setSupportZoom(boolean support);

    void setBuiltInZoomControls(boolean enabled);

    void setCachePath(String path);

    void setDatabasePath(String databasePath);

    void setAllowUniversalAccess(boolean allowed);

    void setUseWideViewPort(boolean use);

    void setLoadWithOverviewMode(boolean overview);

    void setMediaPlaybackRequiresGesture(boolean require);

    void setGeolocationEnabled(boolean enabled);

    void setGeolocationDatabasePath(String path);

    /**
     * The mode is a plain int, so this interface puts no range on it. Each implementation decides
     * what values it accepts.
     */
    void setMixedContentMode(int mode);

    void setJavaScriptCanOpenWindows(boolean enabled);

    void setSafeBrowsingEnabled(boolean enabled);

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setNeedInitialFocus(boolean enabled);

    String getUserAgentString();

    void setAllowContentAccess(boolean allowed);

    void setAllowFileAccess(boolean allowed);

    /**
     * 设置夜间模式开关。
     */
    void setDarkMode(boolean isDarkMode);

    /**
     * Enum for controlling the layout of html.
     */
    enum LayoutAlgorithm {
        /**
         * This enum belongs to the interface, so layout choices can be expressed without importing
         * a platform type.
         */
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }
}
