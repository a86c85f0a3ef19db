/*
 * Checks that the application's settings are one store seen through several accessors with
 * different names. The getAppPreferences, getPreferences, getSettings and getHomeSettings handles
 * of ThemeManager, plus a fresh AppPreferences built on the application, each write a value that
 * must be read back under another handle's name. A value must also survive a ThemeManager
 * re-initialisation, which stands for a restart, and resetToDefaults must restore the defaults for
 * every handle.
 */
package preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ThemeManager.init(app);
    }

    @Test
    public void restoreTabsTurnedOffInBrowserSettingsHoldsForTheBrowserAfterRestart() {
        ThemeManager.getInstance().getPreferences().setRestoreTabsOnStartup(false);

        // Initialising ThemeManager again replaces its handles, so the false read below has to
        // come from storage, not from an object held in memory.
        ThemeManager.init(app);
        AppPreferences browser = ThemeManager.getInstance().getAppPreferences();
        browser.load();
        assertFalse(browser.isRestoreEnabled());
        assertFalse(ThemeManager.getInstance().getAppPreferences().isRestoreTabs());
    }

    @Test
    public void eachSettingWrittenUnderOneNameIsReadUnderItsOthersUntilReset() {
        AppPreferences settings = ThemeManager.getInstance().getAppPreferences();
        AppPreferences browserSettings = ThemeManager.getInstance().getPreferences();
        // This instance is created before any write yet must see every write below, so its getters
        // have to read the shared store.
        AppPreferences browser = new AppPreferences(app);

        browserSettings.setRotation(2);
        browserSettings.setSlideBackEnabled(false);
        settings.setAutoHideToolbar(true);
        settings.setClearDataOnExit(true);
        browserSettings.setClearDataIndices(new Integer[]{1, 5});
        settings.setLayoutMode(2);
        browserSettings.setSearchEngine("Bing");
        settings.setLanguageCode("de");
        ThemeManager.getInstance().getHomeSettings().setMostVisit(false);
        ThemeManager.getInstance().getHomeSettings().setShowLogo(false);

        // Each write is read back under another name: rotation as orientation mode, slide-back as
        // navigation, auto-hide toolbar as fullscreen, layout mode as bottombar mode, search
        // engine as engine code, and language code as translate language.
        assertEquals(2, browser.getOrientationMode());
        assertEquals(2, settings.getRotationMode());
        assertFalse(browser.isNavigationEnabled());
        assertFalse(settings.isSlideBack());
        assertTrue(browser.isFullscreenEnabled());
        assertTrue(browser.isClearOnExit());
        assertArrayEquals(new Integer[]{1, 5}, browser.getClearDataTypes());
        assertEquals(2, browser.getBottombarMode());
        assertFalse(settings.isDefaultLayoutMode());
        assertEquals("Bing", ThemeManager.getInstance().getSettings().getSearchEngineName());
        assertEquals("Bing", browser.getSearchEngineCode());
        assertEquals("de", browserSettings.getTranslateLanguage());
        assertFalse(ThemeManager.getInstance().getSettings().isShowMostVisit());
        assertFalse(ThemeManager.getInstance().getSettings().isEngineLogoVisible());

        settings.resetToDefaults();
        assertEquals(0, browser.getOrientationMode());
        assertTrue(browser.isDefaultLayoutMode());
        assertTrue(browser.isRestoreEnabled());
        // After a reset, the clear-data selection is expected to return to 0, 1 and 2, the
        // rotation to 0 and tab restore to on.
        assertArrayEquals(new Integer[]{0, 1, 2}, browser.getClearDataTypes());
    }
}
