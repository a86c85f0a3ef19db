/*
 * Checks the ways the browser is entered from outside. Text selected in other apps and web-search
 * intents go through SearchInPureActivity, and the home-screen search widget opens the browser's
 * search panel. Each forwarding activity must finish at once and start BrowserActivity, which the
 * test then builds from that intent to read the URL of its current tab.
 */
package com.calnevia.browser.ui.searchinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.SearchInPureActivity;
import com.calnevia.browser.ui.widget.SearchWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
public class SearchEntryPointsTest {

    /**
     * Builds the forwarding activity from the intent, requires that it finished during setup, and
     * returns the intent it started.
     */
    private static Intent forwarded(Intent intent) {
        SearchInPureActivity activity = Robolectric.buildActivity(SearchInPureActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a new BrowserActivity for each intent and reads the URL loaded into its current tab.
     */
    private static String urlOpenedBy(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get()
                .tabModel.getCurrentTab().getUrl();
    }

    @Test
    public void searchInPureForwardsSelectedTextAndSearchesToTheBrowser() {
        Intent text = forwarded(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "cats"));
        Intent search = forwarded(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "example.com"));

        assertEquals(BrowserActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(Intent.ACTION_PROCESS_TEXT, text.getAction());
        assertEquals("https://www.google.com/search?q=cats", urlOpenedBy(text));
        assertEquals("http://example.com", urlOpenedBy(search));
    }

    private static Intent tapWidget(int viewId) {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Each call creates a new widget instance with the search widget layout, clicks one of its
        // views and returns the activity that the click started.
        int id = shadowOf(manager).createWidget(SearchWidgetProvider.class, R.layout.search_widget_layout);
        shadowOf(manager).getViewFor(id).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetSearchOpensTheSearchPanelWhoseTextLoadsInTheCurrentTab() {
        assertEquals("com.calnevia.browser.ACTION_QRCODE_WIDGET_CLICK", tapWidget(R.id.qrcode).getAction());
        Intent tap = tapWidget(R.id.search_bar_layout);
        assertEquals("com.calnevia.browser.ACTION_SEARCH_WIDGET_CLICK", tap.getAction());

        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, tap).setup();
        BrowserActivity activity = controller.get();
        // The widget's action makes the browser open its search panel at once.
        assertTrue(activity.searchInput.isShowing());

        EditText edit = activity.findViewById(R.id.search_input_container).findViewById(R.id.edittext);
        edit.setText("weather today");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The GO action starts an intent rather than loading directly, and the test feeds it back
        // to the same activity as a new intent. The search then loads in the existing tab, so the
        // tab count stays 1, and the space becomes a plus sign.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());

        assertEquals(1, activity.tabModel.getTabCount());
        assertEquals("https://www.google.com/search?q=weather+today", activity.tabModel.getCurrentTab().getUrl());
    }
}
