/*
 * Opens settings screens under Robolectric, clicks their rows or dialog items, and checks the
 * effect on the shared app state. That state is the IWebSettings from AppComponent, the live
 * WebView settings of a tab opened through the TabModel, CookieManager, ThemeManager preferences
 * and BookmarkDao. setUp initialises ThemeManager and AppComponent against the test application
 * before each test. Tests that need a tab first attach a plain Activity to AppComponent. The
 * helpers idle the main looper before reading dialogs or view holders, so shows and layouts that
 * were posted have run.
 */
package com.calnevia.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;
import com.calnevia.browser.settings.about.AboutActivity;
import com.calnevia.browser.settings.adblock.AdblockSettingsActivity;
import com.calnevia.browser.settings.advenced.AdvancedSettingsActivity;
import com.calnevia.browser.settings.bottombar.BottomSettingActivity;
import com.calnevia.browser.settings.browsing.BrowserSettingsActivity;
import com.calnevia.browser.settings.font.FontSettingActivity;
import com.calnevia.browser.settings.homepage.HomePageSettingActivity;
import com.calnevia.browser.settings.language.LanguageSettingsActivity;
import com.calnevia.browser.settings.privacy.PrivacySettingsActivity;
import com.calnevia.browser.settings.useragent.UserAgentActivity;
import com.calnevia.browser.ui.bottombar.UrlBottombar2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import component.AppComponent;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Loopback address used as the tab URL, history entry and cookie key across the tests.
     */
    private static final String PAGE = "http://127.0.0.1/page.html";

    private Application app;
    private IWebSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ThemeManager.init(app);
        AppComponent.init(app);
        // Fetched after AppComponent.init, so it is the settings object of this test's component.
        settings = AppComponent.getInstance().getWebSettings();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the screen with an explicit intent and runs it through setup, which creates, starts
     * and resumes it.
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /**
     * Idles first so a dialog that was posted by the click is showing; the cast assumes the latest
     * dialog is a MaterialDialog.
     */
    private static MaterialDialog dialog() {
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickItem(RecyclerView list, int position) {
        idle();
        // The holder exists only for rows the RecyclerView has laid out; for an unbound position
        // this throws a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The rows of the user agent list that show the tick. */
    private static List<Integer> tickedRows(RecyclerView list) {
        // Every adapter row is checked, so all rows must be laid out; a test expects exactly one
        // index in the result.
        idle();
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.selected).getVisibility() == View.VISIBLE) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** A request as the web view gives it for a link the user tapped. */
    private static WebResourceRequest tap(String url) {
        // Presents the link as a main-frame GET with a user gesture and no redirect, the case in
        // which the client chooses where the link opens.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A tab whose web view is bound to the web settings. */
    private WebSettings boundWebView() {
        // The tab opened afterwards needs the component attached to an activity; the returned
        // settings belong to that tab's WebView, so later setting changes can be read back from
        // it.
        AppComponent.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        BrowserTab tab = AppComponent.getInstance().getTabModel().openTab(PAGE, TabLaunchType.FROM_LINK, null, false);
        return tab.getWebView().getSettings();
    }

    @Test
    public void switchesWriteTheSettingsTheBrowserReads() {
        WebSettings web = boundWebView();

        // Starting a new screen for each switch shows that the change reaches the bound WebView at
        // once, not only the stored setting.
        start(AdvancedSettingsActivity.class).findViewById(R.id.setting_java_script_layout).performClick();
        assertFalse(web.getJavaScriptEnabled());

        // accept cookies is its own setting: images keep loading
        start(PrivacySettingsActivity.class).findViewById(R.id.setting_accept_cookies_layout).performClick();
        // The cookie switch acts on the process-wide CookieManager, while image loading and form
        // saving stay on.
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertTrue(web.getLoadsImagesAutomatically());
        assertTrue(web.getSaveFormData());
        start(PrivacySettingsActivity.class).findViewById(R.id.setting_save_from_layout).performClick();
        assertFalse(web.getSaveFormData());

        ActivityController<FontSettingActivity> font = Robolectric.buildActivity(FontSettingActivity.class).setup();
        font.get().findViewById(R.id.force_zoom_layout).performClick();
        // The activity is paused before the check, so the assertion is made once the screen has
        // gone through onPause.
        font.pause();
        assertTrue(settings.isForceZoom());

        start(BrowserSettingsActivity.class).findViewById(R.id.setting_restore_tabs_layout).performClick();
        assertFalse(ThemeManager.getInstance().getAppPreferences().isRestoreTabs());

        SettingsActivity all = start(SettingsActivity.class);
        all.findViewById(R.id.setting_pull_refresh_layout).performClick();
        assertFalse(settings.isPullToRefreshEnabled());
        // This row flips the same form-saving setting the privacy screen turned off, so it reads
        // true again on the same WebView.
        all.findViewById(R.id.setting_save_from_layout).performClick();
        assertTrue(web.getSaveFormData());
    }

    @Test
    public void aTappedLinkOpensWhereTheOpenLinksChoiceSays() {
        AppComponent.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        TabModel tabs = AppComponent.getInstance().getTabModel();
        BrowserTab tab = tabs.openTab(PAGE, TabLaunchType.FROM_LINK, null, false);
        WebView web = tab.getWebView();
        String link = "http://127.0.0.1/next.html";
        // With the default choice the client returns false and the tapped link loads in the
        // current WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap(link)));

        start(BrowserSettingsActivity.class).findViewById(R.id.setting_open_link_layout).performClick();
        // After item 2 is picked the client handles the link itself: it opens a second tab with
        // the link and leaves the first tab current.
        clickItem(dialog().getRecyclerView(), 2);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap(link)));
        assertEquals(2, tabs.getTabCount());
        assertSame(tab, tabs.getCurrentTab());
        assertEquals(link, tabs.getTabAt(1).getUrl());
    }

    @Test
    public void hubRowsOpenTheirScreens() {
        CategorySettingsActivity hub = start(CategorySettingsActivity.class);
        int[] rows = {R.id.setting_browser_settings_layout, R.id.setting_adblock_settings_layout,
                R.id.setting_privacy_settings_layout, R.id.setting_advanced_settings_layout,
                R.id.setting_language_settings_layout, R.id.setting_about_layout};
        Class<?>[] screens = {BrowserSettingsActivity.class, AdblockSettingsActivity.class, PrivacySettingsActivity.class,
                AdvancedSettingsActivity.class, LanguageSettingsActivity.class, AboutActivity.class};
        // rows and screens are parallel arrays: row i must start screens[i], and
        // getNextStartedActivity takes each intent off the queue so every click is checked alone.
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickedAddedAndDeletedUserAgentsReachTheWebView() {
        WebSettings web = boundWebView();
        UserAgentActivity screen = start(UserAgentActivity.class);
        RecyclerView list = screen.userAgentView.recyclerView;

        // Row 3 applies the desktop agent supplied by WebSettingsManager.
        clickItem(list, 3);
        assertEquals(WebSettingsManager.getInstance().getDesktopUserAgent(), web.getUserAgentString());

        screen.findViewById(R.id.done).performClick();
        MaterialDialog add = dialog();
        ((EditText) add.getCustomView().findViewById(R.id.edittext_name)).setText("Mine");
        ((EditText) add.getCustomView().findViewById(R.id.edittext_url)).setText("MineAgent/1.0");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        // The added agent shows as row 4, after the built-in rows, and picking it also sets the
        // result to RESULT_OK.
        clickItem(list, 4);
        assertEquals("MineAgent/1.0", web.getUserAgentString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Idles so the list has bound the new row before it is long-pressed.
        idle();
        list.findViewHolderForAdapterPosition(4).itemView.performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(BookmarkDao.getInstance().getUserAgents().isEmpty());
        assertEquals(0, settings.getUserAgentType());
        // Deleting the agent that is in use resets the type to 0 and restores the default agent on
        // the WebView.
        assertEquals(settings.getDefaultUserAgent(), web.getUserAgentString());
    }

    @Test
    public void theTickFollowsThePickedUserAgent() {
        // Added before the screen starts, so the list opens with the custom agent already in row
        // 4.
        BookmarkDao.getInstance().addUserAgent("Mine", "MineAgent/1.0");
        RecyclerView list = start(UserAgentActivity.class).userAgentView.recyclerView;

        clickItem(list, 1);
        assertEquals(Arrays.asList(1), tickedRows(list));
        clickItem(list, 4);
        // Only the picked row shows the tick; picking row 4 takes it away from row 1.
        assertEquals(Arrays.asList(4), tickedRows(list));
    }

    @Test
    public void clearingBrowsingDataClearsOnlyWhatWasPicked() {
        BookmarkDao dao = BookmarkDao.getInstance();
        // Seeds one of each kind of data, so each clearing step can show what it removed and what
        // it kept.
        dao.addHistory(PAGE, "Page", null);
        long now = System.currentTimeMillis();
        dao.insert(new Bookmark(null, "Saved", "http://127.0.0.1/saved.html", 0, now, now, true, null, 0L, null, 1, 0, null, null, 0));
        ThemeManager.getInstance().getDatabaseManager().saveSearchHistory("kittens");
        CookieManager.getInstance().setCookie(PAGE, "a=1");
        PrivacySettingsActivity screen = start(PrivacySettingsActivity.class);

        screen.findViewById(R.id.setting_clear_data_layout).performClick();
        MaterialDialog clear = dialog();
        // Only index 0 is selected: history and most-visited entries go, while the bookmark, the
        // one saved search and the cookie remain.
        clear.setSelectedIndices(new Integer[]{0});
        clear.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dao.getHistory().isEmpty());
        assertTrue(dao.getMostVisited(10).isEmpty());
        assertTrue(dao.containsUrl("http://127.0.0.1/saved.html"));
        assertEquals(1, ThemeManager.getInstance().getDatabaseManager().getSearchHistory().size());
        assertNotNull(CookieManager.getInstance().getCookie(PAGE));

        screen.findViewById(R.id.setting_clear_data_layout).performClick();
        clear = dialog();
        // Indices 1 and 5 together clear the saved search and the cookie; the bookmark survives
        // both passes.
        clear.setSelectedIndices(new Integer[]{1, 5});
        clear.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ThemeManager.getInstance().getDatabaseManager().getSearchHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertTrue(dao.containsUrl("http://127.0.0.1/saved.html"));
    }

    @Test
    public void chosenLanguageIsTheLocaleOfTheScreens() {
        LanguageSettingsActivity screen = start(LanguageSettingsActivity.class);
        // Picking row 1 stores the language code de.
        clickItem((RecyclerView) screen.findViewById(android.R.id.list), 1);

        assertEquals("de", ThemeManager.getInstance().getAppPreferences().getLanguage());
        AboutActivity about = start(AboutActivity.class);
        // A screen started after the choice runs in the German locale.
        assertEquals("de", about.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void homePageSettingIsWhatANewTabOpens() {
        HomePageSettingActivity screen = start(HomePageSettingActivity.class);
        screen.findViewById(R.id.setting_custom_homepage).performClick();
        // Item 1 leads to a text input dialog for the page address.
        clickItem(dialog().getRecyclerView(), 1);

        MaterialDialog input = dialog();
        input.getInputEditText().setText("not a url");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Text that is not a URL keeps the dialog open and puts an error on the field, and nothing
        // is stored.
        assertTrue(input.isShowing());
        assertNotNull(input.getInputEditText().getError());

        input.getInputEditText().setText("http://127.0.0.1/home.html");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("http://127.0.0.1/home.html", settings.getHomePage());

        AppComponent.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        BrowserTab tab = AppComponent.getInstance().getTabModel().createNewTab();
        // A new tab loads the custom address instead of being marked as the built-in home page.
        assertFalse(tab.isHomePage());
        assertEquals("http://127.0.0.1/home.html", tab.getUrl());
    }

    @Test
    public void rotationAndBottomBarChoicesChangeTheBrowserScreen() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        start(BrowserSettingsActivity.class).findViewById(R.id.setting_rotation_layout).performClick();
        clickItem(dialog().getRecyclerView(), 1);
        // The BrowserActivity started before the choice changes its requested orientation, without
        // being restarted.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());

        BottomSettingActivity bottom = start(BottomSettingActivity.class);
        // Position and id 4 store bottom bar mode 4, which the running browser turns into a
        // UrlBottombar2.
        bottom.listView.performItemClick(null, 4, 4);
        assertEquals(4, ThemeManager.getInstance().getAppPreferences().getBottombarMode());
        assertTrue(browser.bottombar.currentBottombar instanceof UrlBottombar2);
    }
}
