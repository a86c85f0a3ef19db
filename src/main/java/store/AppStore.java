/*
 * Resolves the current theme lazily from the theme table and the saved theme name, caches it, and
 * writes the name back when a theme is chosen. getCurrentTheme does the lookup on its first call
 * and then returns the cached theme; getTheme, getThemeInfo and getCurrentThemeInfo all return
 * that same result.
 */
package store;

import com.calnevia.browser.database.ThemeInfo;

import java.util.List;

import app.database.DatabaseManager;
import preferences.AppPreferences;

/** The current theme: the stored theme whose name the preferences keep, else the default theme. */
public class AppStore {
    private final AppPreferences preferences;
    private final DatabaseManager database;
    /**
     * Null until a lookup finds a theme; while it stays null, each getCurrentTheme call repeats
     * the lookup.
     */
    private ThemeInfo currentTheme;

    public AppStore(AppPreferences preferences, DatabaseManager database) {
        this.preferences = preferences;
        this.database = database;
    }

    public ThemeInfo getCurrentTheme() {
        if (currentTheme == null) {
            String name = preferences.getThemeName();
            List<ThemeInfo> themes = database.getThemeInfos();
            if (themes != null) {
                for (ThemeInfo theme : themes) {
                    // With no saved name the first default theme wins; with a name, the first
                    // theme of that name wins.
                    if (name == null ? theme.isDefault() : name.equals(theme.getName())) {
                        currentTheme = theme;
                        break;
                    }
                }
                // A saved name that matches no stored theme falls back to the first default theme.
                if (currentTheme == null) {
                    for (ThemeInfo theme : themes) {
                        if (theme.isDefault()) {
                            currentTheme = theme;
                            break;
                        }
                    }
                }
            }
        }
        return currentTheme;
    }

    public void setCurrentTheme(ThemeInfo theme) {
        currentTheme = theme;
        // Passing null clears the saved name, so a later lookup after a restart picks the default
        // theme.
        preferences.setThemeName(theme == null ? null : theme.getName());
    }

    /** Stores a theme the user made, so it is offered again after a restart. */
    public void addCustomTheme(ThemeInfo theme) {
        database.insertThemeInfo(theme);
    }

    public ThemeInfo getTheme() {
        return getCurrentTheme();
    }

    public ThemeInfo getThemeInfo() {
        return getCurrentTheme();
    }

    public ThemeInfo getCurrentThemeInfo() {
        return getCurrentTheme();
    }
}
