package localesettings;

import theme.ThemeManager;

/** The interface language the user picked, as the tag the screens wrap their context with. */
public class LocaleSettings {
    private static final LocaleSettings INSTANCE = new LocaleSettings();

    public static LocaleSettings getInstance() {
        return INSTANCE;
    }

    public String getLocale() {
        return ThemeManager.getInstance().getAppPreferences().getLanguage();
    }
}
