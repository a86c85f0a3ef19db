/*
 * Typed getters and setters over one private SharedPreferences file hold the app's settings. Many
 * methods only forward to another getter or setter, so each such pair shares one key and one
 * default. The file opens lazily through prefs(), so every accessor works even if load() was never
 * called. Defaults are passed at read time and never stored, so removing a key, as resetToDefaults
 * does, makes its getter return the default again. Each write uses its own editor and apply(),
 * which changes the in-memory value at once and queues the disk write.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's settings, kept in one SharedPreferences file. Screens read and write several settings
 * under more than one name; every name of a setting uses the same key.
 */
public class AppPreferences {
    /**
     * Public so other code can open the same file by name and see the same values.
     */
    public static final String FILE_NAME = "app_preferences";

    /**
     * A boolean used by isNightMode and setNightMode; it is separate from the int under the next
     * key.
     */
    private static final String KEY_NIGHT_MODE = "night_mode";
    /**
     * The int read by getNightModeSetting, getNightMode and getThemeMode, none of which reads the
     * boolean key above.
     */
    private static final String KEY_NIGHT_MODE_SETTING = "night_mode_setting";
    private static final String KEY_SEARCH_ENGINE = "search_engine";
    private static final String KEY_SEARCH_SUGGESTION = "search_suggestion";
    private static final String KEY_TRANSLATE_LANGUAGE = "translate_language";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_AUTO_HIDE_TOOLBAR = "auto_hide_toolbar";
    private static final String KEY_SLIDE_BACK = "slide_back";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_ROTATION = "rotation";
    private static final String KEY_RESTORE_TABS = "restore_tabs";
    private static final String KEY_CLEAR_ON_EXIT = "clear_on_exit";
    private static final String KEY_CLEAR_DATA_TYPES = "clear_data_types";
    private static final String KEY_DARK_STATUS_BAR = "dark_status_bar";
    private static final String KEY_LAYOUT_MODE = "layout_mode";
    private static final String KEY_SHOW_ENGINE_LOGO = "show_engine_logo";
    private static final String KEY_SHOW_MOST_VISIT = "show_most_visit";
    /**
     * This key and the theme name survive resetToDefaults.
     */
    private static final String KEY_STORAGE_PERMISSION = "storage_permission_requested";
    private static final String KEY_THEME_NAME = "theme_name";
    private static final String KEY_REMOTE_CONFIG_URL = "remote_config_url";

    private final Context context;
    /**
     * Null until load() or the first prefs() call assigns it.
     */
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Only the application context is kept, so holding this object does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /** Opens the preferences file and waits until its values are read. */
    public void load() {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The returned map is discarded; the call is made only so that later reads do not wait.
        preferences.getAll();
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            // The lazy load lets getters be called in any order relative to load().
            load();
        }
        return preferences;
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        // Because apply() updates memory at once, a get straight after this put already sees the
        // new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Restores every setting to its default; the current theme and the permission flag stay. */
    public void resetToDefaults() {
        SharedPreferences.Editor editor = prefs().edit();
        // Removals are only queued on the editor and take effect at apply(), after the loop. Keys
        // that were never written are absent here, and their getters already return defaults.
        for (String key : prefs().getAll().keySet()) {
            if (!KEY_THEME_NAME.equals(key) && !KEY_STORAGE_PERMISSION.equals(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public boolean isNightMode() {
        return getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        putBoolean(KEY_NIGHT_MODE, nightMode);
    }

    /** 0 follows the system, 1 is always day, 2 is always night. */
    public int getNightModeSetting() {
        return getInt(KEY_NIGHT_MODE_SETTING, 0);
    }

    public int getNightMode() {
        // Reads the int key, not the boolean behind isNightMode.
        return getNightModeSetting();
    }

    public int getThemeMode() {
        return getNightModeSetting();
    }

    public String getSearchEngineName() {
        // With no stored name the default "Google" is returned.
        return getString(KEY_SEARCH_ENGINE, "Google");
    }

    public void setSearchEngineName(String name) {
        putString(KEY_SEARCH_ENGINE, name);
    }

    public String getSearchEngine() {
        return getSearchEngineName();
    }

    public void setSearchEngine(String name) {
        setSearchEngineName(name);
    }

    public String getSearchEngineCode() {
        // Returns the stored engine name itself; no separate code is kept.
        return getSearchEngineName();
    }

    public boolean isSearchSuggestionEnabled() {
        return getBoolean(KEY_SEARCH_SUGGESTION, true);
    }

    public void setSearchSuggestionEnabled(boolean enabled) {
        putBoolean(KEY_SEARCH_SUGGESTION, enabled);
    }

    /** Target language code of page translation; defaults to the device language. */
    public String getTranslateLanguage() {
        // The default is taken at each read, so until a code is set the result follows the device;
        // an English device gives "en".
        return getString(KEY_TRANSLATE_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public void setTranslateLanguage(String code) {
        putString(KEY_TRANSLATE_LANGUAGE, code);
    }

    public String getLanguageCode() {
        // The translation language, not the interface language that getLanguage returns.
        return getTranslateLanguage();
    }

    public void setLanguageCode(String code) {
        setTranslateLanguage(code);
    }

    /** Language tag of the user interface; empty follows the device. */
    public String getLanguage() {
        return getString(KEY_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    /** The interface language tag, whose script gives the layout direction. */
    public String getLayoutDirection() {
        // Returns the language tag itself, not a direction value; callers must derive the
        // direction.
        return getLanguage();
    }

    public boolean isAutoHideToolbar() {
        return getBoolean(KEY_AUTO_HIDE_TOOLBAR, false);
    }

    public void setAutoHideToolbar(boolean autoHide) {
        putBoolean(KEY_AUTO_HIDE_TOOLBAR, autoHide);
    }

    public boolean isFullscreenEnabled() {
        // Shares the auto-hide toolbar key.
        return isAutoHideToolbar();
    }

    public boolean isSlideBackEnabled() {
        return getBoolean(KEY_SLIDE_BACK, true);
    }

    public void setSlideBackEnabled(boolean enabled) {
        putBoolean(KEY_SLIDE_BACK, enabled);
    }

    public boolean isSlideBack() {
        return isSlideBackEnabled();
    }

    public void setSlideBack(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public boolean isNavigationEnabled() {
        // Shares the slide-back key.
        return isSlideBackEnabled();
    }

    /** 1 on a tablet (smallest width of 600dp or more), else 0. */
    public int getDeviceType() {
        // The default is worked out from the current configuration at each read. A phone with a
        // smallest width of 411dp gives 0, a screen at 600dp gives 1, and any stored value wins
        // over both.
        int tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
        return getInt(KEY_DEVICE_TYPE, tablet);
    }

    public int getSlideBackMode() {
        // Returns the device-type value unchanged.
        return getDeviceType();
    }

    public int getArrowMode() {
        return getDeviceType();
    }

    /** 0 lets the user rotate, 1 locks landscape, 2 locks portrait. */
    public int getRotationMode() {
        return getInt(KEY_ROTATION, 0);
    }

    public void setRotationMode(int mode) {
        putInt(KEY_ROTATION, mode);
    }

    public int getRotation() {
        return getRotationMode();
    }

    public void setRotation(int mode) {
        setRotationMode(mode);
    }

    public int getOrientationMode() {
        return getRotationMode();
    }

    public boolean isRestoreTabs() {
        return getBoolean(KEY_RESTORE_TABS, true);
    }

    public void setRestoreTabs(boolean restore) {
        putBoolean(KEY_RESTORE_TABS, restore);
    }

    public boolean isRestoreTabsOnStartup() {
        return isRestoreTabs();
    }

    public void setRestoreTabsOnStartup(boolean restore) {
        setRestoreTabs(restore);
    }

    public boolean isRestoreEnabled() {
        return isRestoreTabs();
    }

    public boolean isClearDataOnExit() {
        return getBoolean(KEY_CLEAR_ON_EXIT, false);
    }

    public void setClearDataOnExit(boolean clear) {
        putBoolean(KEY_CLEAR_ON_EXIT, clear);
    }

    public boolean isClearOnExit() {
        return isClearDataOnExit();
    }

    /** Indices into the clear-data dialog's items; history, search history and cache by default. */
    public Integer[] getClearDataTypes() {
        // The stored form is comma-separated indices with no spaces, the form setClearDataTypes
        // writes. With nothing stored, "0,1,2" is parsed into [0, 1, 2].
        String stored = getString(KEY_CLEAR_DATA_TYPES, "0,1,2");
        if (TextUtils.isEmpty(stored)) {
            // An empty string, which an empty array is saved as, gives an empty array, not one
            // empty entry.
            return new Integer[0];
        }
        String[] parts = stored.split(",");
        Integer[] indices = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an integer, such as " 2", throws NumberFormatException.
            indices[i] = Integer.valueOf(parts[i]);
        }
        return indices;
    }

    public void setClearDataTypes(Integer[] indices) {
        // Each Integer is joined through its string form, so [0, 2] is stored as "0,2".
        putString(KEY_CLEAR_DATA_TYPES, TextUtils.join(",", indices));
    }

    public Integer[] getClearDataIndices() {
        return getClearDataTypes();
    }

    public void setClearDataIndices(Integer[] indices) {
        setClearDataTypes(indices);
    }

    public boolean isDarkStatusBar() {
        return getBoolean(KEY_DARK_STATUS_BAR, false);
    }

    /** The bottom bar layout, 1-based; 1 is the default layout. */
    public int getBottombarMode() {
        // Shares its key with setLayoutMode despite the different name.
        return getInt(KEY_LAYOUT_MODE, 1);
    }

    public void setLayoutMode(int mode) {
        putInt(KEY_LAYOUT_MODE, mode);
    }

    public boolean isDefaultLayoutMode() {
        return getBottombarMode() == 1;
    }

    public boolean isShowLogoEnabled() {
        return getBoolean(KEY_SHOW_ENGINE_LOGO, true);
    }

    public void setShowLogo(boolean show) {
        putBoolean(KEY_SHOW_ENGINE_LOGO, show);
    }

    public boolean isEngineLogoVisible() {
        return isShowLogoEnabled();
    }

    public boolean isShowMostVisit() {
        return getBoolean(KEY_SHOW_MOST_VISIT, true);
    }

    public void setShowMostVisit(boolean show) {
        putBoolean(KEY_SHOW_MOST_VISIT, show);
    }

    public boolean isMostVisitEnabled() {
        return isShowMostVisit();
    }

    public void setMostVisit(boolean show) {
        setShowMostVisit(show);
    }

    /** Whether the storage permission has been asked for once already. */
    public boolean isStoragePermissionRequested() {
        return getBoolean(KEY_STORAGE_PERMISSION, false);
    }

    public void setStoragePermissionRequested(boolean requested) {
        putBoolean(KEY_STORAGE_PERMISSION, requested);
    }

    /** Name of the current theme, kept for the theme store. */
    public String getThemeName() {
        // Null when no theme has been saved, so callers must handle null.
        return getString(KEY_THEME_NAME, null);
    }

    public void setThemeName(String name) {
        putString(KEY_THEME_NAME, name);
    }

    /** Address of the remote config document; empty means none is fetched. */
    public String getRemoteConfigUrl() {
        // An empty string, not null, is returned when nothing is set.
        return getString(KEY_REMOTE_CONFIG_URL, "");
    }

    public void setRemoteConfigUrl(String url) {
        putString(KEY_REMOTE_CONFIG_URL, url);
    }
}
