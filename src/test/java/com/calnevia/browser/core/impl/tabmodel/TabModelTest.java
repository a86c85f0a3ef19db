/*
 * Drives TabModelImpl directly on a Robolectric activity, with a fresh activity and model for each
 * test and the app component initialised first. The tests cover opening and selecting tabs, the
 * compositor view that shows the current tab, back and forward from a tab's home page, which tab
 * becomes current after a close in the normal and incognito models, and saving and restoring tabs
 * in a new model instance. In the history test each load is followed by pushing the same URL into
 * the shadow WebView's history by hand.
 */
package com.calnevia.browser.core.impl.tabmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;
import com.calnevia.browser.ui.compositor.CompositorViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import component.AppComponent;
import preferences.AppPreferences;
import pure.lite.browser.R;
import tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class TabModelTest {
    private static final String A = "https://a.example/";
    private static final String B = "https://b.example/";

    private Activity activity;
    private TabModelImpl tabs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponent.init(activity);
        tabs = new TabModelImpl(activity);
    }

    @Test
    public void openedTabLoadsItsUrlAndBecomesCurrentInTheCompositor() {
        CompositorViewHolder holder = new CompositorViewHolder(activity);
        // The holder is bound to the model with the toolbar and bottom bar heights, and the
        // current tab's view is then expected as its first child.
        holder.init(tabs, R.dimen.toolbar_height, R.dimen.bottombar_height);

        BrowserTab tab = tabs.openTab(A, TabLaunchType.FROM_LINK, null, false);

        assertSame(tab, tabs.getCurrentTab());
        assertEquals(A, shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertSame(tab.getView(), holder.getChildAt(0));

        // A background long-press keeps the current tab selected and places the new tab right
        // after its parent, at index 1.
        BrowserTab background = tabs.openTab(B, TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, false);
        assertSame(tab, tabs.getCurrentTab());
        assertEquals(1, tabs.indexOf(background));
    }

    @Test
    public void backAndForwardWalkTheHistoryFromTheHomePage() {
        // A new tab starts on the home page with nothing to go back to.
        BrowserTab tab = tabs.createNewTab();
        assertTrue(tab.isHomePage());
        assertFalse(tab.canGoBack());

        tab.loadUrl(A);
        ShadowWebView web = shadowOf(tab.getWebView());
        web.pushEntryToHistory(A);
        tab.loadUrl(B);
        web.pushEntryToHistory(B);
        assertEquals(B, web.getLastLoadedUrl());

        tab.goBack();
        assertEquals(A, tab.getWebView().getUrl());
        // Going back from the first loaded page returns to the home page; forward from there goes
        // to A first and then to B, where forward is no longer possible.
        tab.goBack();
        assertTrue(tab.isHomePage());

        assertTrue(tab.canGoForward());
        tab.goForward();
        assertFalse(tab.isHomePage());
        tab.goForward();
        assertEquals(B, tab.getWebView().getUrl());
        assertFalse(tab.canGoForward());
    }

    @Test
    public void newTabBecomesCurrentAndClosingItSelectsANeighbour() {
        BrowserTab first = tabs.createNewTab();
        BrowserTab second = tabs.createNewTab();
        BrowserTab third = tabs.createNewTab();
        assertSame(third, tabs.getCurrentTab());
        // Closing the current last tab selects the one before it.
        tabs.closeTab(third);
        assertSame(second, tabs.getCurrentTab());

        BrowserTab child = tabs.openTab(A, TabLaunchType.FROM_LONGPRESS_FOREGROUND, first, false);
        // A second foreground child of the same parent goes directly after the parent, at index 1,
        // ahead of the earlier child.
        BrowserTab sibling = tabs.openTab(B, TabLaunchType.FROM_LONGPRESS_FOREGROUND, first, false);
        assertEquals(1, tabs.indexOf(sibling));
        tabs.setIndex(tabs.indexOf(child), TabModel.TabSelectionType.FROM_USER);
        // Closing the selected child returns to its parent, not to a positional neighbour: with
        // first, sibling, child and second at 0 to 3, first becomes current and 3 tabs remain.
        tabs.closeTab(child);
        assertSame(first, tabs.getCurrentTab());
        assertEquals(3, tabs.getTabCount());

        // Creating a tab in the incognito model switches selection there; closing its only tab
        // switches back to the normal model and its previous current tab.
        tabs.getModel(true).createNewTab();
        assertTrue(tabs.isIncognitoSelected());
        tabs.closeTab(tabs.getCurrentTab());
        assertFalse(tabs.isIncognitoSelected());
        assertSame(first, tabs.getCurrentTab());
    }

    @Test
    public void tabsComeBackAfterARestartOnlyWhenRestoreIsOn() {
        // loadTabs runs before restoring is turned on, so this model starts empty and saveState
        // writes just the tabs opened below.
        tabs.loadTabs();
        tabs.setRestoring(true);
        tabs.openTab(A, TabLaunchType.FROM_LINK, null, false);
        tabs.openTab(B, TabLaunchType.FROM_LINK, null, false);
        tabs.getModel(true).createNewTab();
        tabs.saveState();
        tabs.destroy();

        TabModelImpl restarted = new TabModelImpl(activity);
        restarted.loadTabs();
        // The incognito tab is not restored: 2 saved tabs, both normal.
        assertEquals(2, restarted.getSavedCount());
        assertEquals(2, restarted.getTabCount());
        // The last opened tab, B, comes back as current and is loaded, while A is back at index 0.
        assertEquals(B, shadowOf(restarted.getCurrentTab().getWebView()).getLastLoadedUrl());
        assertEquals(A, restarted.getTabAt(0).getUrl());
        restarted.destroy();

        // With the restore preference off, a new model restores nothing even though state was
        // saved earlier.
        new AppPreferences(activity).setRestoreTabs(false);
        TabModelImpl notRestored = new TabModelImpl(activity);
        notRestored.loadTabs();
        assertEquals(0, notRestored.getSavedCount());
        assertEquals(0, notRestored.getTabCount());
    }
}
