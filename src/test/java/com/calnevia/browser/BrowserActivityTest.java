/*
 * Launches BrowserActivity under Robolectric and checks what a user sees: the home tab at start,
 * VIEW intents opening tabs, incognito loads, the media sniffer list, the double back press to
 * exit, the night-mode setting and the most-visited list. Tests read activity fields such as
 * tabModel, toolbar, multiWindow and lastBackPressTime directly. They fire WebViewClient callbacks
 * through the WebView shadow instead of loading real pages. Work done off the main thread is
 * awaited by polling with short sleeps and by idling the main looper before asserting.
 */
package com.calnevia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.view.KWebPage;
import com.calnevia.browser.ui.homeview.HomeView;
import com.calnevia.browser.ui.homeview.mostvisit.MostVisitAdapter;
import com.calnevia.browser.ui.toolbar.Toolbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.browser.core.module.component.resource.media.MediaResourceStore;
import newtab.NewTabMenu;
import preferences.AppPreferences;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;
import utils.UrlOpener;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @After
    public void tearDown() {
        // AppCompatDelegate holds the default night mode in static state, so resetting it here
        // keeps a mode applied during one test from restyling activities in the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void launchShowsTheHomeTab() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

        assertEquals(1, activity.tabModel.getTabCount());
        assertTrue(activity.tabModel.getCurrentTab().isHomePage());
        // After launch, the view returned by NewTabMenu must be hosted in the activity's
        // compositor view holder.
        assertSame(activity.compositorViewHolder, NewTabMenu.getView().getParent());
    }

    @Test
    public void viewIntentOpensItsUrlInATab() {
        String url = "http://127.0.0.1/page.html";
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        BrowserActivity activity = controller.get();

        assertEquals(1, activity.tabModel.getTabCount());
        assertEquals(url, activity.tabModel.getCurrentTab().getUrl());
        assertEquals(url, activity.toolbar.urlBar.getText().toString());

        // An address sent from within the app for a new tab arrives as a new intent.
        UrlOpener.openUrl(activity, "http://127.0.0.1/other.html", true);
        // The activity started by openUrl is taken from the shadow and fed back with newIntent, so
        // the second address opens in a second tab that becomes current.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());

        assertEquals(2, activity.tabModel.getTabCount());
        assertEquals("http://127.0.0.1/other.html", activity.tabModel.getCurrentTab().getUrl());
    }

    @Test
    public void addressTypedInAnIncognitoTabLoadsThereAndWritesNoHistory() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        // Opening the tab switcher and clicking its incognito item makes a new incognito tab
        // current. It is captured before anything is typed.
        activity.multiWindow.show();
        activity.findViewById(R.id.popupmenu_incognito_mode).performClick();
        BrowserTab tab = activity.tabModel.getCurrentTab();

        activity.toolbar.urlBar.performClick();
        EditText edit = activity.findViewById(R.id.search_input_container).findViewById(R.id.edittext);
        edit.setText("127.0.0.1/private.html");
        // The typed address has no scheme. The Go action sends it out as an intent, which is
        // handed back to the same activity before the page finish is fired.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        WebView web = activity.tabModel.getCurrentTab().getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/private.html");

        // The address must load in the same incognito tab rather than a new one. The normal model
        // still holds only the launch tab, and finishing the page writes nothing to history.
        assertSame(tab, activity.tabModel.getCurrentTab());
        assertTrue(tab.isIncognito());
        assertEquals("http://127.0.0.1/private.html", tab.getUrl());
        assertEquals(1, activity.tabModel.getModel(false).getCount());
        assertTrue(BookmarkDao.getInstance().getHistory().isEmpty());
    }

    @Test
    public void snifferListShowsThePageMediaWithTheirSizeOnItsFirstOpening() throws Exception {
        // The local server binds to a free port (port 0). It answers the media request with a
        // Content-Length of 2,500,000 and no body (-1), so the size can only come from the header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Length", "2500000");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1/page.html";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page))).setup().get();
        BrowserTab tab = activity.tabModel.getCurrentTab();
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        client.onLoadResource(web, "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
        // Waits at most 100 × 20 ms, about 2 s, for the stored first resource to get its content
        // length filled in from the server.
        for (int i = 0; i < 100 && MediaResourceStore.getResources().get(0).getContentLength() == 0; i++) {
            Thread.sleep(20);
        }
        server.stop(0);

        // Opening the sniffer panel and idling 100 ms lets the list bind. The RecyclerView is then
        // measured and laid out to 480×800 by hand so row 0 exists to read.
        activity.findViewById(R.id.sniffer_video_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ((KWebPage) tab.getView()).resourceView.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 2,500,000 bytes must read as "2.50 MB", that is, divided by 1,000,000 with two decimals.
        assertEquals("2.50 MB", ((TextView) row.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesAndClearsOnExitWhileOnceOnlyShowsTheToast() {
        // Clear-on-exit is on and one history row is stored. A first back press must only show the
        // hint toast and keep that row; the 400 ms idle gives any clearing a chance to run.
        ThemeManager.getInstance().getAppPreferences().setClearDataOnExit(true);
        BookmarkDao.getInstance().addHistory("http://127.0.0.1/earlier.html", "Earlier", null);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.newTab();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quit_press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, BookmarkDao.getInstance().getHistory().size());

        // Moving the last press 2.5 s into the past puts the next press outside the two-second
        // window. It counts as a first press again, giving a second toast and no finish.
        activity.lastBackPressTime -= 2500;
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press follows the previous one at once, inside the window, so the activity finishes
        // and the history is empty after the looper runs.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(BookmarkDao.getInstance().getHistory().isEmpty());
    }

    @Test
    public void nightModeSettingTwoRestylesTheToolbar() {
        Context context = RuntimeEnvironment.getApplication();
        // Only create() is run, which is enough for the toolbar to take its colours. With the
        // setting unset, the text uses the day colour.
        Toolbar dayToolbar = Robolectric.buildActivity(BrowserActivity.class).create().get().toolbar;
        assertEquals(context.getColor(R.color.default_text_color), dayToolbar.urlBar.getCurrentTextColor());

        // commit() stores 2 under night_mode_setting before the next activity is built. That
        // activity then uses the night text colour and an activated security button.
        context.getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putInt("night_mode_setting", 2).commit();
        Toolbar toolbar = Robolectric.buildActivity(BrowserActivity.class).create().get().toolbar;

        assertEquals(context.getColor(R.color.default_text_color_night), toolbar.urlBar.getCurrentTextColor());
        assertTrue(toolbar.securityButton.isActivated());
    }

    @Test
    public void aPageVisitedInATabIsMostVisitedWhenTheTabShowsItsHomePageAgain() throws InterruptedException {
        // One earlier history entry must appear as the only most-visited row once the background
        // load has finished.
        BookmarkDao.getInstance().addHistory("http://127.0.0.1/earlier.html", "Earlier", null);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        MostVisitAdapter mostVisited = ((HomeView) NewTabMenu.getView()).mostVisitView.adapter;
        assertEquals(List.of("Earlier"), titlesOnceLoaded(mostVisited, 1));

        String url = "http://127.0.0.1/page.html";
        BrowserTab tab = activity.tabModel.getCurrentTab();
        tab.loadUrl(url);
        WebView web = tab.getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Back from the loaded page returns the same tab to its home page. The list then shows the
        // visited page, by its URL, ahead of Earlier.
        activity.onBackPressed();
        assertTrue(tab.isHomePage());
        assertEquals(List.of(url, "Earlier"), titlesOnceLoaded(mostVisited, 2));
    }

    /** The titles the most-visited list shows once its background load brought that many rows. */
    private static List<String> titlesOnceLoaded(MostVisitAdapter adapter, int rows) throws InterruptedException {
        // Polls at most 100 times, sleeping 20 ms and then running queued main-looper tasks so
        // results posted from the background reach the adapter. After about 2 s it returns
        // whatever rows are there and leaves the caller's assertion to fail.
        for (int i = 0; i < 100 && adapter.getData().size() < rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (Bookmark row : adapter.getData()) {
            titles.add(row.getTitle());
        }
        return titles;
    }
}
