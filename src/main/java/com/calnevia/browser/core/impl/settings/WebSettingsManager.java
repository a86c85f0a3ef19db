/*
 * Keeps browser settings in the "web_settings" SharedPreferences and pushes the ones a web view
 * uses into every bound view. bindClient stores a view's settings with its client and applies
 * everything at once. Setters that go through change then reapply to all bound views, while those
 * that go through save only store the value for later readers. applySettings works some values out
 * from more than one preference: the image flag, geolocation, the cache flag and the user agent.
 * The user agent for type 4 is read from the custom agents in BookmarkDao, so that database must
 * be set up first.
 */
package com.calnevia.browser.core.impl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.calnevia.browser.core.apis.IKWebSettings;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.db.UserAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import client.BrowserWebClient;

/**
 * The web settings, kept in SharedPreferences. Every web view bound with bindClient gets each
 * change at once; removeClient ends that.
 */
public class WebSettingsManager implements IWebSettings {
    /**
     * Returned when the user agent type is 1.
     */
    private static final String UA_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1";
    /**
     * Returned when the user agent type is 2.
     */
    private static final String UA_IPAD = "Mozilla/5.0 (iPad; CPU OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1";
    /**
     * Returned for type 3, and for any bound client in desktop mode whatever the type.
     */
    private static final String UA_DESKTOP = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * Set by every constructor call, so it is the most recently built manager, and null before the
     * first one.
     */
    private static WebSettingsManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Insertion order is kept, so applyToClients updates views in the order they were bound. The
     * client may be null; applySettings then skips the client-dependent parts.
     */
    private final Map<IKWebSettings, BrowserWebClient> clients = new LinkedHashMap<>();

    public WebSettingsManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("web_settings", Context.MODE_PRIVATE);
        instance = this;
    }

    public static WebSettingsManager getInstance() {
        return instance;
    }

    public void bindClient(IKWebSettings settings, BrowserWebClient client) {
        // Binding the same settings object again replaces its client and applies everything once
        // more.
        clients.put(settings, client);
        applySettings(settings, client);
    }

    public void removeClient(IKWebSettings settings, BrowserWebClient client) {
        // Lookup is by the settings object alone.
        clients.remove(settings);
    }

    /** Writes the current settings into one web view's settings. */
    public void applySettings(IKWebSettings settings, BrowserWebClient client) {
        settings.setJavaScriptEnabled(isJavaScriptEnabled());
        settings.setLoadsImagesAutomatically(isImagesShown());
        settings.setDomStorageEnabled(isDomStorageEnabled());
        settings.setTextZoom(getTextZoom());
        settings.setSavePassword(isSavePassword());
        settings.setSaveFormData(isSaveFormData());
        settings.setUseWideViewPort(isUseWideViewPort());
        settings.setLoadWithOverviewMode(isLoadWithOverviewMode());
        settings.setSupportZoom(isSupportZoom());
        settings.setBuiltInZoomControls(isBuiltInZoomControls());
        settings.setMixedContentMode(getMixedContentMode());
        // Example: geolocation on with location access 2 gives false; with access 0 or 1 it gives
        // true.
        settings.setGeolocationEnabled(isGeolocationEnabled() && getLocationAccess() != 2);
        settings.setAllowFileAccess(isAllowFileAccess());
        settings.setAllowContentAccess(isAllowContentAccess());
        settings.setDefaultTextEncoding(getDefaultTextEncoding());
        // Every cache mode except LOAD_NO_CACHE turns the view's cache on.
        settings.setCacheEnabled(getCacheMode() != WebSettings.LOAD_NO_CACHE);
        settings.setDarkMode(isNightMode());
        // A client in desktop mode gets the desktop agent whatever type is chosen; without a
        // client the chosen type decides.
        settings.setUserAgentOverride(client != null && client.isDesktopMode() ? getDesktopUserAgent() : getUserAgentString());
        // CookieManager is shared by the whole process, so accepting cookies is one global switch
        // and the last view applied sets it.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(isAcceptCookies());
        // Third-party cookies are set per web view, so this step needs a client whose controller
        // has a view.
        if (client != null && client.controller.getWebView() != null) {
            cookieManager.setAcceptThirdPartyCookies(client.controller.getWebView(), !isBlockThirdPartyCookies());
        }
    }

    private void applyToClients() {
        for (Map.Entry<IKWebSettings, BrowserWebClient> entry : clients.entrySet()) {
            applySettings(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Images are hidden when loading is off or the mode blocks them. In the mobile-network mode
     * they are hidden only while the active network is metered. Example: that mode on Wi-Fi shows
     * images, and with no ConnectivityManager images are shown.
     */
    private boolean isImagesShown() {
        BlockImageMode mode = getBlockImageMode();
        if (!isLoadsImagesAutomatically() || mode == BlockImageMode.BlockImage) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return mode != BlockImageMode.BlockImageMobileNet || cm == null || !cm.isActiveNetworkMetered();
    }

    private void save(String key, Object value) {
        // The value's runtime type picks the matching put; anything not Boolean, Integer or Long
        // is cast to String. apply updates the in-memory values at once, so getters see the change
        // before it reaches the disk.
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /** Saves a setting the web views use and hands it to every bound one. */
    private void change(String key, Object value) {
        save(key, value);
        applyToClients();
    }

    /** The desktop user agent, the one a page switched to desktop mode uses. */
    public String getDesktopUserAgent() {
        return UA_DESKTOP;
    }

    /** The name suggested for a file saved from a page's long-press menu; empty lets the link decide. */
    public String getFileName() {
        // No setter writes this key here, so the value stays empty unless set elsewhere.
        return prefs.getString("save_file_name", "");
    }

    @Override
    public String getDefaultUserAgent() {
        // The device's own WebView user agent, used for type 0, unknown types, and as the last
        // fallback for type 4.
        return WebSettings.getDefaultUserAgent(context);
    }

    /** The user agent of the chosen type: 0 Android, 1 iPhone, 2 iPad, 3 desktop, 4 custom. */
    @Override
    public String getUserAgentString() {
        switch (getUserAgentType()) {
            case 1:
                return UA_IPHONE;
            case 2:
                return UA_IPAD;
            case 3:
                return UA_DESKTOP;
            case 4:
                // Type 4 tries, in order, the first selected custom agent with a non-empty string,
                // then the "custom_user_agent" preference, then the device default.
                for (UserAgent userAgent : BookmarkDao.getInstance().getUserAgents()) {
                    if (userAgent.getSelected() && !TextUtils.isEmpty(userAgent.getUserAgent())) {
                        return userAgent.getUserAgent();
                    }
                }
                String custom = prefs.getString("custom_user_agent", "");
                return TextUtils.isEmpty(custom) ? getDefaultUserAgent() : custom;
            default:
                return getDefaultUserAgent();
        }
    }

    @Override
    public void setUserAgentString(String value) {
        // Stores the string that type 4 falls back to when no custom agent in the database is
        // selected.
        change("custom_user_agent", value);
    }

    @Override
    public int getUserAgentType() {
        return prefs.getInt("user_agent_type", 0);
    }

    @Override
    public void setUserAgentType(int mode) {
        change("user_agent_type", mode);
    }

    @Override
    public boolean isDesktopMode() {
        // Only type 3 counts; a single client's own desktop mode is read separately in
        // applySettings.
        return getUserAgentType() == 3;
    }

    @Override
    public int getTextZoom() {
        // A percentage; 100 leaves text at its normal size.
        return prefs.getInt("text_zoom", 100);
    }

    @Override
    public void setTextZoom(int size) {
        change("text_zoom", size);
    }

    @Override
    public boolean isLoadsImagesAutomatically() {
        return prefs.getBoolean("load_images", true);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean value) {
        change("load_images", value);
    }

    @Override
    public BlockImageMode getBlockImageMode() {
        // Stored as the enum ordinal, so reordering the BlockImageMode constants changes what
        // saved values mean.
        return BlockImageMode.values()[prefs.getInt("block_image_mode", 0)];
    }

    @Override
    public void setBlockImageMode(BlockImageMode mode) {
        change("block_image_mode", mode.ordinal());
    }

    @Override
    public int getCacheMode() {
        return prefs.getInt("cache_mode", WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void setCacheMode(int value) {
        change("cache_mode", value);
    }

    @Override
    public void clearCache() {
        // Goes only to bound clients; null clients are skipped.
        for (BrowserWebClient client : clients.values()) {
            if (client != null) {
                client.controller.clearCache(true);
            }
        }
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return prefs.getBoolean("javascript", true);
    }

    @Override
    public void setJavaScriptEnabled(boolean value) {
        change("javascript", value);
    }

    @Override
    public boolean isDomStorageEnabled() {
        return prefs.getBoolean("dom_storage", true);
    }

    @Override
    public void setDomStorageEnabled(boolean value) {
        change("dom_storage", value);
    }

    @Override
    public boolean isPopupBlocked() {
        return prefs.getBoolean("popup_blocked", true);
    }

    @Override
    public void setPopupBlocked(boolean value) {
        // Stored only; no bound view is updated.
        save("popup_blocked", value);
    }

    @Override
    public boolean isSupportZoom() {
        return prefs.getBoolean("support_zoom", true);
    }

    @Override
    public void setSupportZoom(boolean value) {
        change("support_zoom", value);
    }

    @Override
    public boolean isBuiltInZoomControls() {
        return prefs.getBoolean("builtin_zoom", true);
    }

    @Override
    public void setBuiltInZoomControls(boolean value) {
        change("builtin_zoom", value);
    }

    @Override
    public boolean isDisplayZoomControls() {
        return prefs.getBoolean("display_zoom", false);
    }

    @Override
    public void setDisplayZoomControls(boolean value) {
        save("display_zoom", value);
    }

    @Override
    public int getMixedContentMode() {
        // Defaults to WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE.
        return prefs.getInt("mixed_content", WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public void setMixedContentMode(int mode) {
        change("mixed_content", mode);
    }

    @Override
    public boolean isSavePassword() {
        return prefs.getBoolean("save_password", true);
    }

    @Override
    public void setSavePassword(boolean save) {
        change("save_password", save);
    }

    @Override
    public boolean isSaveFormData() {
        return prefs.getBoolean("save_form_data", true);
    }

    @Override
    public void setSaveFormData(boolean value) {
        change("save_form_data", value);
    }

    @Override
    public boolean isAllowFileAccess() {
        return prefs.getBoolean("file_access", true);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        change("file_access", allow);
    }

    @Override
    public boolean isAllowContentAccess() {
        return prefs.getBoolean("content_access", true);
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        change("content_access", allow);
    }

    @Override
    public long getAppCacheMaxSize() {
        return prefs.getLong("app_cache_max_size", 0L);
    }

    @Override
    public void setAppCacheMaxSize(long size) {
        save("app_cache_max_size", size);
    }

    @Override
    public boolean isDatabaseEnabled() {
        return prefs.getBoolean("database", true);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        save("database", enabled);
    }

    @Override
    public boolean isGeolocationEnabled() {
        return prefs.getBoolean("geolocation", true);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        change("geolocation", enabled);
    }

    @Override
    public boolean isUseWideViewPort() {
        return prefs.getBoolean("wide_viewport", true);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        change("wide_viewport", use);
    }

    @Override
    public boolean isLoadWithOverviewMode() {
        return prefs.getBoolean("overview_mode", true);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        change("overview_mode", overview);
    }

    @Override
    public int getDefaultFontSize() {
        // An index rather than a point size, 2 by default; nothing in applySettings reads it.
        return prefs.getInt("font_size_index", 2);
    }

    @Override
    public void setDefaultFontSize(int size) {
        save("font_size_index", size);
    }

    @Override
    public int getFixedFontSize() {
        return prefs.getInt("fixed_font_size", 16);
    }

    @Override
    public void setFixedFontSize(int size) {
        save("fixed_font_size", size);
    }

    @Override
    public String getDefaultTextEncoding() {
        return prefs.getString("text_encoding", "UTF-8");
    }

    @Override
    public String getDefaultTextEncodingName() {
        // Another name for getDefaultTextEncoding.
        return getDefaultTextEncoding();
    }

    @Override
    public void setDefaultTextEncoding(String defaultEncoding) {
        change("text_encoding", defaultEncoding);
    }

    @Override
    public boolean isSupportMultipleWindows() {
        // Fixed at false and backed by no preference.
        return false;
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    @Override
    public void setNightMode(boolean value) {
        change("night_mode", value);
    }

    @Override
    public boolean isCompactLayout() {
        // Read only; no setter in this class writes this key.
        return prefs.getBoolean("compact_layout", false);
    }

    @Override
    public boolean isForceZoom() {
        return prefs.getBoolean("force_zoom", false);
    }

    @Override
    public void setForceZoom(boolean value) {
        save("force_zoom", value);
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return prefs.getBoolean("pull_to_refresh", true);
    }

    @Override
    public void setPullToRefreshEnabled(boolean value) {
        save("pull_to_refresh", value);
    }

    @Override
    public int getOpenLinkMode() {
        return prefs.getInt("open_link_mode", 0);
    }

    @Override
    public void setOpenLinkMode(int mode) {
        save("open_link_mode", mode);
    }

    @Override
    public boolean isAcceptCookies() {
        return prefs.getBoolean("accept_cookies", true);
    }

    @Override
    public void setAcceptCookies(boolean value) {
        change("accept_cookies", value);
    }

    @Override
    public boolean isDoNotTrack() {
        return prefs.getBoolean("do_not_track", false);
    }

    @Override
    public void setDoNotTrack(boolean value) {
        save("do_not_track", value);
    }

    @Override
    public boolean isBlockThirdPartyCookies() {
        return prefs.getBoolean("block_third_party_cookies", false);
    }

    @Override
    public void setBlockThirdPartyCookies(boolean value) {
        change("block_third_party_cookies", value);
    }

    @Override
    public boolean isCacheEnabled() {
        // Backed by the "go_back_without_reload" key; applySettings takes the view's cache flag
        // from getCacheMode, not from this value.
        return prefs.getBoolean("go_back_without_reload", false);
    }

    @Override
    public void setCacheEnabled(boolean value) {
        save("go_back_without_reload", value);
    }

    @Override
    public boolean isOpenThirdApp() {
        return prefs.getBoolean("open_third_app", false);
    }

    @Override
    public void setOpenThirdApp(boolean value) {
        save("open_third_app", value);
    }

    @Override
    public int getLocationAccess() {
        // Mode 2 turns geolocation off in applySettings even while the geolocation switch is on.
        return prefs.getInt("location_access", 0);
    }

    @Override
    public void setLocationAccess(int mode) {
        change("location_access", mode);
    }

    @Override
    public int getSslWarningMode() {
        return prefs.getInt("ssl_warning", 0);
    }

    @Override
    public void setSslWarningMode(int mode) {
        save("ssl_warning", mode);
    }

    @Override
    public long getAdblockCount() {
        return prefs.getLong("adblock_count", 0L);
    }

    @Override
    public void setAdblockCount(long count) {
        save("adblock_count", count);
    }

    @Override
    public boolean isAdblockEnabled() {
        return prefs.getBoolean("adblock", true);
    }

    @Override
    public void setAdblockEnabled(boolean value) {
        save("adblock", value);
    }

    @Override
    public boolean isPowerfulAdblock() {
        return prefs.getBoolean("powerful_adblock", false);
    }

    @Override
    public void setPowerfulAdblock(boolean value) {
        save("powerful_adblock", value);
    }

    @Override
    public boolean isAdblockHint() {
        return prefs.getBoolean("adblock_hint", true);
    }

    @Override
    public void setAdblockHint(boolean value) {
        save("adblock_hint", value);
    }

    @Override
    public boolean isVideoGestureEnabled() {
        return prefs.getBoolean("video_gesture", true);
    }

    @Override
    public void setVideoGestureEnabled(boolean value) {
        save("video_gesture", value);
    }

    @Override
    public String getHomePage() {
        return prefs.getString("home_page", "v://newtab/");
    }

    @Override
    public void setHomePage(String url) {
        save("home_page", url);
    }

    @Override
    public String getBackgroundColor() {
        return prefs.getString("page_background", "");
    }

    @Override
    public void setBackgroundColor(String value) {
        save("page_background", value);
    }

    /** Every setting back to its default; the count of blocked ads is kept. */
    @Override
    public void resetToDefaults() {
        // The count is read first, and put back in the same edit; SharedPreferences performs an
        // editor's clear before its puts, so the count survives. applyToClients then gives every
        // bound view the default values.
        long adblockCount = getAdblockCount();
        prefs.edit().clear().putLong("adblock_count", adblockCount).apply();
        applyToClients();
    }
}
