/*
 * Fetches remote configuration at init and uses it to bring three local data sets up to date:
 * search engines, an ad-block config and a website list. Each config is a JSON string with a
 * version field. It is applied only when that version exceeds the one stored in the
 * settings_version preferences, after which the new version is stored. init must run before any
 * getter, because prefs and fetcher are created there. Parse errors are printed and otherwise
 * ignored.
 */
package app.settings.sync;

import event.EventMessage;
import event.EventBus;
import executor.BackgroundExecutor;
import util.UiThreadHelper;
import app.settings.data.DataManager;
import app.settings.sync.config.ConfigFetcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevia.browser.database.Website;

import java.util.List;

public class SettingsSync {

    /**
     * Shared instance returned by getInstance. Its fields stay null until init is called.
     */
    public static final SettingsSync INSTANCE = new SettingsSync();
    public ConfigFetcher fetcher;
    public SharedPreferences prefs;

    public static SettingsSync getInstance() {
        return SettingsSync.INSTANCE;
    }

    public void init(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("settings_version", 0);
        fetcher = new ConfigFetcher();
        fetcher.fetch(this::onFetcherReady);
    }

    private void onFetcherReady(boolean e) {
        // When the callback reports false, nothing is scheduled and the stored versions stay as
        // they were.
        if (e) {
            this.scheduleSearch(fetcher.getConfig("search_engine_pure"));
            this.scheduleAdblock(fetcher.getConfig("adblock_whitehost_pure"));
            this.scheduleWebsites(fetcher.getConfig("website_pure"));
        }
    }

    public final void scheduleSearch(String str) {
        // Search engines are applied 1500 ms later through UiThreadHelper, the other two configs
        // right away on the shared BackgroundExecutor.
        UiThreadHelper.postDelayed(() -> this.applySearchEngines(str), 1500L);
    }

    public final void scheduleAdblock(String str) {
        BackgroundExecutor.getInstance().execute(() -> this.applyAdblock(str));
    }

    public final void scheduleWebsites(String str) {
        BackgroundExecutor.getInstance().execute(() -> this.applyWebsites(str));
    }

    private void applySearchEngines(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(str);
            long version = jsonObject.getLongValue("version");
            if (version > this.getSearchVersion()) {
                DataManager.getInstance().getSearchEngineStore().importJson(str);
                // Recorded only after an import, so a lower incoming version never lowers the
                // stored one.
                this.setSearchVersion(version);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyAdblock(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(str);
            long version = jsonObject.getLongValue("version");
            long currentVersion = this.getAdblockVersion();
            if (version > currentVersion) {
                // A newer version that has no url is still recorded, so that version is not tried
                // again.
                String url = jsonObject.getString("url");
                if (url != null) {
                    // The URL is handed to other code through the event bus under code 0x112
                    // instead of being loaded here.
                    EventMessage bus = new EventMessage(0x112, url);
                    EventBus.getInstance().post(bus);
                }
                this.setAdblockVersion(version);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyWebsites(String str) {
        try {
            // There is no empty check here, unlike the other two, so an empty or malformed string
            // ends in the catch block below.
            JSONObject jsonObject = JSON.parseObject(str);
            long version = jsonObject.getLongValue("version");
            long current = this.getWebsitesVersion();
            if (version > current) {
                // A missing websites array throws here, which skips the version update, so the
                // same version is tried again on the next run.
                String websitesStr = jsonObject.getJSONArray("websites").toJSONString();
                List<Website> websites = JSON.parseArray(websitesStr, Website.class);
                // An empty list saves nothing but still records the version.
                if (websites != null && !websites.isEmpty()) {
                    DataManager.getInstance().getWebsiteStore().saveAll(websites);
                }
                this.setWebsitesVersion(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the raw search config straight from the fetcher, which needs init to have run.
     */
    public String getSearchEngine() {
        return fetcher.getConfig("search_engine_pure");
    }

    public final long getSearchVersion() {
        // With the -1 default, any config whose version is 0 or more, including one with no
        // version field read as 0, counts as new on first run.
        return prefs.getLong("s_v", -1L);
    }

    public final void setSearchVersion(long version) {
        prefs.edit().putLong("s_v", version).apply();
    }

    public final long getAdblockVersion() {
        return prefs.getLong("a_wl_v", -1L);
    }

    public final void setAdblockVersion(long version) {
        prefs.edit().putLong("a_wl_v", version).apply();
    }

    public final long getWebsitesVersion() {
        return prefs.getLong("w_v", -1L);
    }

    public final void setWebsitesVersion(long version) {
        prefs.edit().putLong("w_v", version).apply();
    }
}
