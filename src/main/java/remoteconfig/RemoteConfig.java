/*
 * Fetches the remote settings once at start-up and applies three of its configs: the search engine
 * list, an ad-block whitelist address and the speed-dial websites. init stores the preferences and
 * starts the fetcher, whose success callback hands each config's JSON to its own schedule method.
 * The search engines are applied on the UI thread after a delay; the other two are applied on the
 * background executor. Each apply method compares the payload's "version" with the one stored for
 * that config and acts only when the payload's is higher, then stores the new version.
 */
package remoteconfig;

import app.settings.sync.config.ConfigFetcher;

import util.UiThreadHelper;
import event.EventMessage;
import event.EventBus;
import executor.BackgroundExecutor;
import theme.ThemeManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevia.browser.database.Website;

import java.util.List;

// Applies remotely loaded configs, storing each config's version so older data is skipped.
public class RemoteConfig {

    public static final RemoteConfig instance = new RemoteConfig();
    public ConfigFetcher settingsLoader;
    public SharedPreferences prefs;

    public static RemoteConfig getInstance() { return instance; }

    /**
     * Must run before any apply method or version getter, because prefs is only set here.
     */
    public void init(Context context) {
        prefs = context.getSharedPreferences("settings_version", Context.MODE_PRIVATE);
        settingsLoader = new ConfigFetcher(context);
        settingsLoader.load(this::loadAllConfigs);
    }

    /**
     * A failed fetch leaves the three stored versions and all applied data untouched.
     */
    private void loadAllConfigs(boolean success) {
        if (!success) return;
        scheduleSearchEngines(settingsLoader.getConfig("search_engine_pure"));
        scheduleAdWhitelist(settingsLoader.getConfig("adblock_whitehost_pure"));
        scheduleWebsites(settingsLoader.getConfig("website_pure"));
    }

    /**
     * The 1500 ms delay runs the import on the UI thread rather than on a background one.
     */
    public final void scheduleSearchEngines(String json) {
        UiThreadHelper.postDelayed(() -> applySearchEngines(json), 1500L);
    }

    private void applySearchEngines(String json) {
        try {
            if (TextUtils.isEmpty(json)) return;
            JSONObject root = JSON.parseObject(json);
            long version = root.getLongValue("version");
            // With nothing stored the getter returns -1, so a payload of version 3 is imported and
            // 3 is stored. A later payload of version 3 or lower is skipped. If the import throws,
            // the catch skips the save, so the same version is tried again on the next fetch.
            if (version > getSearchEngineVersion()) {
                ThemeManager.getInstance().getSearchEngineList().importJson(json);
                // Written inside the comparison, so the stored value only moves forward.
                saveSearchEngineVersion(version);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void scheduleAdWhitelist(String json) {
        BackgroundExecutor.getInstance().execute(() -> applyAdWhitelist(json));
    }

    private void applyAdWhitelist(String json) {
        try {
            if (TextUtils.isEmpty(json)) return;
            JSONObject root = JSON.parseObject(json);
            long version = root.getLongValue("version");
            if (version > getAdWhitelistVersion()) {
                String url = root.getString("url");
                // Event 274 carries the whitelist URL to its listeners. The version is stored even
                // when the payload has no "url".
                if (url != null) { EventBus.getInstance().post(new EventMessage(274, url)); }
                saveAdWhitelistVersion(version);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void scheduleWebsites(String json) {
        BackgroundExecutor.getInstance().execute(() -> applyWebsites(json));
    }

    private void applyWebsites(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            long version = root.getLongValue("version");
            if (version > getWebsiteVersion()) {
                // A payload without a "websites" array throws here, so its version is not stored.
                // An empty array stores the version without inserting anything.
                List<Website> websites = JSON.parseArray(root.getJSONArray("websites").toJSONString(), Website.class);
                if (websites != null && !websites.isEmpty()) {
                    ThemeManager.getInstance().getDatabaseManager().insertWebsites(websites);
                }
                saveWebsiteVersion(version);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The default of -1 lets any payload whose version is 0 or higher count as newer on the first
     * run.
     */
    public final long getSearchEngineVersion() { return prefs.getLong("s_v", -1L); }
    public final void saveSearchEngineVersion(long v) { prefs.edit().putLong("s_v", v).apply(); }
    public final long getAdWhitelistVersion() { return prefs.getLong("a_wl_v", -1L); }
    public final void saveAdWhitelistVersion(long v) { prefs.edit().putLong("a_wl_v", v).apply(); }
    public final long getWebsiteVersion() { return prefs.getLong("w_v", -1L); }
    public final void saveWebsiteVersion(long v) { prefs.edit().putLong("w_v", v).apply(); }

    /**
     * Returns the raw JSON string, unparsed and without any version check.
     */
    public String getSearchEngine() { return settingsLoader.getConfig("search_engine_pure"); }
}
