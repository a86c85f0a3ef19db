/*
 * Creates, on init, one shared set of preferences, database, theme store and search engine list,
 * and hands them out through getInstance and many getters; each group of getters returns the same
 * object. Construction order matters: the database is opened and, when its theme table is empty,
 * filled from the bundled themes JSON before the AppStore is made, so the first theme lookup can
 * find a default. getInstance returns null until init runs, and a second init replaces every
 * object with new ones.
 */
package theme;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calnevia.browser.database.ThemeInfo;

import java.io.IOException;
import java.util.List;

import app.core.browser.manager.theme.ThemeLoader;
import app.database.DatabaseManager;
import preferences.AppPreferences;
import searchengine.SearchEngineList;
import store.AppStore;

/** The app-wide holder of the settings, the current theme and the app database. */
public class ThemeManager {
    private static ThemeManager instance;

    private final AppPreferences appPreferences;
    private final DatabaseManager databaseManager;
    private final AppStore appStore;
    private final SearchEngineList searchEngineList;

    private ThemeManager(Context context) {
        appPreferences = new AppPreferences(context);
        // The database gets the application context, while the preferences get the context as
        // passed.
        databaseManager = new DatabaseManager(context.getApplicationContext());
        seedThemes(context);
        appStore = new AppStore(appPreferences, databaseManager);
        searchEngineList = new SearchEngineList(context);
    }

    /** A first run (empty theme table) stores the built-in themes of the themes asset. */
    private void seedThemes(Context context) {
        List<ThemeInfo> themes = databaseManager.getThemeInfos();
        // A null list is skipped; only an empty list counts as a first run, so existing themes are
        // never reseeded.
        if (themes != null && themes.isEmpty()) {
            try {
                databaseManager.insertThemeInfos(JSON.parseArray(ThemeLoader.loadThemesJson(context), ThemeInfo.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context) {
        instance = new ThemeManager(context);
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    public AppPreferences getSettings() {
        return appPreferences;
    }

    public AppPreferences getPreferences() {
        return appPreferences;
    }

    public AppPreferences getHomeSettings() {
        return appPreferences;
    }

    public AppStore getAppStore() {
        return appStore;
    }

    public AppStore getThemeStore() {
        return appStore;
    }

    public AppStore getThemeProvider() {
        return appStore;
    }

    public AppStore getThemeRepository() {
        return appStore;
    }

    public AppStore getThemeHolder() {
        return appStore;
    }

    public AppStore getStorage() {
        return appStore;
    }

    public AppStore getThemeDao() {
        return appStore;
    }

    /**
     * Returns the store, not a theme; call getCurrentTheme on it to get the theme.
     */
    public AppStore getCurrentTheme() {
        return appStore;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public DatabaseManager getWebsiteDao() {
        return databaseManager;
    }

    public DatabaseManager getDataRepository() {
        return databaseManager;
    }

    public DatabaseManager getSearchHistory() {
        return databaseManager;
    }

    public DatabaseManager getSearchHistoryStore() {
        return databaseManager;
    }

    public SearchEngineList getSearchEngineList() {
        return searchEngineList;
    }

    public SearchEngineList getSearchEngineManager() {
        return searchEngineList;
    }

    public SearchEngineList getSearchEngine() {
        return searchEngineList;
    }
}
