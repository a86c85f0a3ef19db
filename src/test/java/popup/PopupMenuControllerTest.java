/*
 * Drives the browser's popup menu and toolbox through their RecyclerView items, much as a user
 * taps them. Each test opens a tab on URL inside a real activity and checks the effect of a tap:
 * settings written, activities started, dialogs shown, web view calls made, or listener callbacks
 * recorded in calls. setUp must initialise ThemeManager and AppComponent and attach the activity
 * before the tab model is fetched and the tab opened, because the controller is built from that
 * model.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;
import com.calnevia.browser.downloadprovider.DownloadManagerActivity;
import com.calnevia.browser.screenshot.CaptureWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import component.AppComponent;
import preferences.AppPreferences;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuControllerTest {
    private static final String URL = "https://a.example/page";

    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private TabModel tabs;
    private BrowserTab tab;
    private RelativeLayout popupContainer;
    private RelativeLayout toolboxContainer;
    private PopupMenuController controller;

    /** Plays the web view's find: keeps the query and the listener the page hands it. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * These fields are static so the test can read what the web view received without looking
         * up the shadow instance.
         */
        static String query;
        static WebView.FindListener findListener;

        @Implementation
        protected void findAllAsync(String find) {
            query = find;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeManager.init(activity.getApplication());
        AppComponent.init(activity);
        // Attaching the activity to the component must come before getTabModel, because the tab
        // opened below is expected to be the page the menu acts on.
        AppComponent.getInstance().attach(activity, 0);
        tabs = AppComponent.getInstance().getTabModel();
        tab = tabs.openTab(URL, TabLaunchType.FROM_LINK, null, false);
        LinearLayout root = new LinearLayout(activity);
        popupContainer = new RelativeLayout(activity);
        toolboxContainer = new RelativeLayout(activity);
        root.addView(popupContainer);
        root.addView(toolboxContainer);
        activity.setContentView(root);
        // The listener only appends a label for each callback, so a single test can assert the
        // order of night, fullscreen, bookmarks and exit as one list.
        controller = new PopupMenuController(activity, tabs, popupContainer, toolboxContainer,
                new PopupMenuController.Listener() {
                    @Override
                    public void onNightModeToggled(boolean enabled) {
                        calls.add("night " + enabled);
                    }

                    @Override
                    public void onFullscreenToggled(boolean enabled) {
                        calls.add("fullscreen " + enabled);
                    }

                    @Override
                    public void onBookmarksClicked() {
                        calls.add("bookmarks");
                    }

                    @Override
                    public void onExitClicked() {
                        calls.add("exit");
                    }
                });
    }

    private void click(ViewGroup container, int position) {
        // Idling first runs any pending UI work, so the list and its adapter are in place before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = container.findViewById(android.R.id.list);
        // Measuring to a 1080-pixel width and at most 1920 pixels of height, then laying out,
        // makes the list bind view holders; a position not bound after layout yields null and the
        // click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void nightFullscreenBookmarksAndExitReachTheSettingsAndTheScreen() {
        AppPreferences preferences = ThemeManager.getInstance().getAppPreferences();
        boolean night = preferences.isNightMode();
        controller.showPopup();
        assertTrue(controller.isPopupShowing());
        click(popupContainer, 6);
        assertEquals(!night, preferences.isNightMode());
        assertEquals(!night, AppComponent.getInstance().getWebSettings().isNightMode());
        // The assertions expect the tap at position 6 to flip night mode in both the preferences
        // and the web settings and then close the popup.
        assertFalse(controller.isPopupShowing());

        controller.showPopup();
        click(popupContainer, 4);
        assertTrue(controller.isToolboxShowing());
        click(toolboxContainer, 7);
        assertTrue(preferences.isFullscreenEnabled());

        controller.showPopup();
        click(popupContainer, 0);
        controller.showPopup();
        popupContainer.findViewById(R.id.popupmenu_exit).performClick();
        // The listener must have seen night, fullscreen, bookmarks and exit in that order; the
        // exit tap goes through the R.id.popupmenu_exit view, not the list.
        assertEquals(List.of("night " + !night, "fullscreen true", "bookmarks", "exit"), calls);
    }

    @Test
    public void shareSendsTheUrlAndDownloadsAndCaptureOpenTheirScreens() {
        controller.showPopup();
        click(popupContainer, 9);
        // The share tap is expected to start a chooser whose EXTRA_INTENT is an ACTION_SEND
        // carrying the tab's URL as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));

        controller.showPopup();
        click(popupContainer, 1);
        // getNextStartedActivity consumes started intents in order, so each check reads the intent
        // from the tap just before it.
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        controller.showToolbox();
        click(toolboxContainer, 4);
        assertEquals(CaptureWindow.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addBookmarkStoresTheCurrentPage() {
        controller.showPopup();
        click(popupContainer, 5);
        // The dialog's add-to-bookmark row must both store the tab's URL and dismiss the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_addto_bookmark_layout).performClick();
        assertTrue(BookmarkDao.getInstance().containsUrl(URL));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void desktopSiteReloadsWithTheDesktopUserAgent() {
        WebView webView = tab.getWebView();
        controller.showToolbox();
        click(toolboxContainer, 1);
        assertEquals(WebSettingsManager.getInstance().getDesktopUserAgent(),
                webView.getSettings().getUserAgentString());
        // Exactly one reload is expected, so the desktop user agent takes effect without reloading
        // twice.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(tab.isDesktopMode());

        // Changing another web setting afterwards must leave the tab in desktop mode.
        WebSettingsManager.getInstance().setJavaScriptEnabled(false);
        assertTrue(tab.isDesktopMode());
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void findInPageSearchesTheCurrentPageAndShowsTheCount() {
        controller.showToolbox();
        click(toolboxContainer, 0);
        TextView status = activity.findViewById(R.id.find_status);
        View findBar = (View) status.getParent();
        assertEquals(View.VISIBLE, findBar.getVisibility());

        ((TextView) activity.findViewById(R.id.find_query)).setText("word");
        assertEquals("word", FindingWebView.query);
        // The listener gives a zero-based active match, so match 1 of 3 is shown as "2/3"; with no
        // matches the next call shows "0/0", not "1/0".
        FindingWebView.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", status.getText().toString());
        FindingWebView.findListener.onFindResultReceived(0, 0, true);
        assertEquals("0/0", status.getText().toString());

        // Opening another tab is expected to hide the find bar.
        tabs.openTab("https://b.example/", TabLaunchType.FROM_LINK, null, false);
        assertEquals(View.GONE, findBar.getVisibility());
    }
}
