/*
 * Declares the contract for reading and changing a page engine's settings: text zoom and font
 * sizes, image loading and a three-state image blocking mode, cache, JavaScript, DOM storage,
 * database and geolocation, file and content access, user agent, mixed content, zoom controls,
 * popup blocking, saved passwords and form data, and night mode, plus the browser's own settings
 * (cookies, do not track, force zoom, ad blocking, home page, page background). Most options come
 * as setter and getter pairs over the same value, so a caller can read back what it wrote. Integer
 * modes such as cache, mixed content and user agent type are passed as raw ints, and their meaning
 * is left to the implementation.
 */
package com.calnevia.browser.core.impl.settings;

/**
 * Implementations own the state behind each pair; nothing declared here fixes defaults or the
 * order in which settings must be applied.
 */
public interface IWebSettings {
    /**
     * 屏蔽图片模式
     */
    enum BlockImageMode {
        /**
         * The mode is stored and returned as a whole through setBlockImageMode and
         * getBlockImageMode, apart from the boolean for automatic image loading.
         */
        Default,
        BlockImage,
        BlockImageMobileNet
    }

    /**
     * 设置字体尺寸
     * @param size
     */
    void setTextZoom(int size);

    /**
     * Read side of setTextZoom, returning the same int size.
     */
    int getTextZoom();


    /**
     * A boolean switch read back through isLoadsImagesAutomatically; the image blocking mode is a
     * separate setting with its own setter.
     */
    void setLoadsImagesAutomatically(boolean value);

    /**
     * 清除缓存
     */
    void clearCache();

    /**
     * Takes a raw int mode that getCacheMode reads back; clearCache above empties the cache
     * instead of changing how it is used.
     */
    void setCacheMode(int value);

    /**
     * 设置允许JavaScript
     * @param value
     */
    void setJavaScriptEnabled(boolean value);

    /**
     * 是否允许DOM Storagy
     * @param value
     */
    void setDomStorageEnabled(boolean value);

    /**
     * 是否屏蔽弹窗
     */
    boolean isPopupBlocked();

    /**
     *  设置是否需要屏蔽弹窗
     * @param value
     */
    void setPopupBlocked(boolean value);

    /**
     * 设置浏览器模式
     * @param mode
     */
    void setUserAgentType(int mode);

    /**
     * 是否支持缩放
     * @param value
     */
    void setSupportZoom(boolean value);

    /**
     * 获取当前的浏览器模式
     * @return
     */
    int getUserAgentType();

    /**
     * 设置是否应该使用其缩放机制内置
     * @param value
     */
    void setBuiltInZoomControls(boolean value);

    /**
     * Sets the full user agent text, which is declared apart from the int chosen by
     * setUserAgentType and from getDefaultUserAgent.
     */
    void setUserAgentString(String value);

    /**
     * 获取缓存模式
     * @return
     */
    int getCacheMode();

    /**
     * 是否显示缩放控制
     * @param value
     */
    void setDisplayZoomControls(boolean value);

    /**
     * 设置是否禁用http和https
     *
     * @param mode
     */
    void setMixedContentMode(int mode);

    /**
     * Read side of setMixedContentMode, returning the same kind of int mode.
     */
    int getMixedContentMode();

    /**
     * 是否保存明文
     */
    boolean isSavePassword();

    /**
     * 是否允许访问本地文件系统
     * @return
     */
    boolean isAllowFileAccess();

    /**
     * 设置应用程序缓存的最大大小.
     *
     * @param size
     */
    void setAppCacheMaxSize(long size);

    /**
     * 获取应用程序缓存的最大大小.
     *
     * @return 应用程序缓存的最大大小
     */
    long getAppCacheMaxSize();

    /**
     * 是否允许访问Android系统内容
     * @return
     */
    boolean isAllowContentAccess();

    /**
     * 是否启用数据库表单
     * @return
     */
    boolean isDatabaseEnabled();

    /**
     * 是否支持DOM storagy
     * @return
     */
    boolean isDomStorageEnabled();

    /**
     * 是否图片自动下载
     * @return
     */
    boolean isLoadsImagesAutomatically();

    /**
     * 设置保存密码
     *
     * @param save
     */
    void setSavePassword(boolean save);

    /**
     * 设置块图像加载模式
     * @param mode  {@link BlockImageMode}
     */
    void setBlockImageMode(BlockImageMode mode);

    /**
     * 设置默认字体大小。
     *
     * @param size
     */
    void setDefaultFontSize(int size);

    /**
     * 是否支持可视窗口布局
     *
     * @return
     */
    boolean isUseWideViewPort();

    /**
     * 是否支持定位功能
     *
     * @return
     */
    boolean isGeolocationEnabled();

    /**
     * 设置默认固定字体大小。
     *
     * @param size
     */
    void setFixedFontSize(int size);

    /**
     * 获取块图像模式
     *
     * @return
     */
    BlockImageMode getBlockImageMode();

    /**
     * 设置文件访问的 Web View 内容
     *
     * @param allow
     */
    void setAllowFileAccess(boolean allow);

    /**
     * 设置内容访问
     *
     * @param allow
     */
    void setAllowContentAccess(boolean allow);

    /**
     * 获取用户代理字符串。
     *
     * @return 用户代理字符串。
     */
    String getUserAgentString();

    /**
     * 设置数据库
     *
     * @param enabled
     */
    void setDatabaseEnabled(boolean enabled);

    /**
     * 设置是否支持定位功能
     *
     * @param enabled
     */
    void setGeolocationEnabled(boolean enabled);

    /**
     * 对于视图端口 « meta » 标记，指示此内容是使用宽视口元标记还是无视口元标记编写的。如果您的网站没有视口meta标记, 或者如果你的网站针对移动设备不同，你需要确保这个属性设置为真, 否则内容启动放大到屏幕。 这也可能取决于加载页面中的 webview 视图中。
     *
     * @param use
     */
    void setUseWideViewPort(boolean use);

    /**
     * 获取是否启用网页浏览器用户界面控制
     *
     * @return
     */
    boolean isSupportZoom();

    /**
     * 是否启用保存表格数据
     *
     * @param value
     */
    void setSaveFormData(boolean value);

    /**
     * 返回网页浏览器用于解码的默认文本编码名称。
     *
     * @return
     */
    String getDefaultTextEncoding();

    /**
     * 获取是否启用保存表格数据
     *
     * @return
     */
    boolean isSaveFormData();

    /**
     * 获取用户代理字符串
     *
     * @return 用户代理字符串
     */
    String getDefaultUserAgent();

    /**
     * 设置是否内容加载使用概览模式
     *
     * @param overview
     */
    void setLoadWithOverviewMode(boolean overview);

    /**
     * 是否内容加载使用概览模式
     *
     * @return
     */
    boolean isLoadWithOverviewMode();

    /**
     * 获取是否应该使用其缩放机制内置
     *
     * @return
     */
    boolean isBuiltInZoomControls();

    /**
     * 返回字体大小。
     *
     * @return
     */
    int getDefaultFontSize();

    /**
     * Read side of setDisplayZoomControls, kept apart from isBuiltInZoomControls and
     * isSupportZoom.
     */
    boolean isDisplayZoomControls();

    /**
     * 获取应用程序是否支持多个窗口
     *
     * @return
     */
    boolean isSupportMultipleWindows();

    /**
     * 是否已启用 JavaScript
     * @return
     */
    boolean isJavaScriptEnabled();

    /**
     * Declared beside getDefaultTextEncoding; both return an encoding name as a String, and
     * setDefaultTextEncoding is the only encoding setter here.
     */
    String getDefaultTextEncodingName();

    /**
     * 设置默认文本编码。
     * @param defaultEncoding
     */
    void setDefaultTextEncoding(String defaultEncoding);

    /**
     * 获取固定字体大小
     * @return
     */
    int getFixedFontSize();

    /**
     * 设置夜晚模式
     * @param value
     */
    void setNightMode(boolean value);

    boolean isNightMode();

    boolean isCompactLayout();

    /** The chosen user agent is the desktop one (type 3). */
    boolean isDesktopMode();

    boolean isForceZoom();

    void setForceZoom(boolean value);

    boolean isPullToRefreshEnabled();

    void setPullToRefreshEnabled(boolean value);

    /** Index into the open_link array. */
    int getOpenLinkMode();

    void setOpenLinkMode(int mode);

    boolean isAcceptCookies();

    void setAcceptCookies(boolean value);

    boolean isDoNotTrack();

    void setDoNotTrack(boolean value);

    boolean isBlockThirdPartyCookies();

    void setBlockThirdPartyCookies(boolean value);

    /** Go back without reload: pages are kept and served from the cache. */
    boolean isCacheEnabled();

    void setCacheEnabled(boolean value);

    /** Links to other apps' schemes open those apps. */
    boolean isOpenThirdApp();

    void setOpenThirdApp(boolean value);

    /** 0 default, 1 allow, 2 deny. */
    int getLocationAccess();

    void setLocationAccess(int mode);

    /** What an SSL error does: 0 default, 1 allow (proceed), 2 deny. */
    int getSslWarningMode();

    void setSslWarningMode(int mode);

    long getAdblockCount();

    void setAdblockCount(long count);

    boolean isAdblockEnabled();

    void setAdblockEnabled(boolean value);

    boolean isPowerfulAdblock();

    void setPowerfulAdblock(boolean value);

    boolean isAdblockHint();

    void setAdblockHint(boolean value);

    boolean isVideoGestureEnabled();

    void setVideoGestureEnabled(boolean value);

    /** "v://newtab/" is the built-in home page. */
    String getHomePage();

    void setHomePage(String url);

    /** The page background: a colour "#rrggbb" or a background path; empty for none. */
    String getBackgroundColor();

    void setBackgroundColor(String value);

    void resetToDefaults();
}
