/*
 * Checks that the bottom bar and the toolbar turn taps into calls on a browser delegate and show
 * the state of a tab. setUp builds an activity, initialises the theme and app component
 * singletons, and fills the tab model with the tab createNewTab makes plus one page tab at URL.
 * The delegate is a dynamic proxy that only appends each call to calls, as the method name
 * followed by its arguments. Each test then compares that list with the exact calls and order it
 * expects.
 */
package com.calnevia.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;
import com.calnevia.browser.ui.bottombar.MultiBottombar;
import com.calnevia.browser.ui.toolbar.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import component.AppComponent;
import delegate.BrowserDelegate;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ToolbarAndBottombarTest {
    private static final String URL = "https://a.example/";

    /**
     * Shared with the proxy built in setUp; JUnit makes a new test instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private TabModel tabs;
    private BrowserTab tab;
    private BrowserDelegate delegate;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeManager.init(activity.getApplication());
        AppComponent.init(activity);
        AppComponent.getInstance().attach(activity, 0);
        tabs = AppComponent.getInstance().getTabModel();
        tabs.createNewTab();
        tab = new BrowserTab(activity, tabs.getModel(false), URL, "Page A");
        tabs.addTab(tab, -1, TabLaunchType.FROM_LINK);
        // Returning null suits only delegate methods with void or object results; a call to one
        // that returns a primitive would make the proxy throw NullPointerException.
        delegate = (BrowserDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BrowserDelegate.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    /**
     * The tests use mode 0 for the bar with the menu and tab buttons, and mode 3 for the bar that
     * also holds url_bar and the tab-count title.
     */
    private MultiBottombar showBottombar(int mode) {
        MultiBottombar bar = new MultiBottombar(activity);
        bar.setBrowserDelegate(delegate);
        bar.showBottombar(mode);
        bar.setToolbarDataProvider(tabs::getCurrentTab);
        return bar;
    }

    @Test
    public void bottombarButtonsReachTheDelegate() {
        MultiBottombar bar = showBottombar(0);

        bar.findViewById(R.id.nav_menu).performClick();
        bar.findViewById(R.id.nav_multitabs).performClick();
        bar.findViewById(R.id.nav_multitabs).performLongClick();
        bar.findViewById(R.id.nav_menu).performLongClick();

        // Two clicks and two long clicks give seven entries. The menu click gives dismissPopups
        // then showMenu, the tab button's click and long click give openTabSwitcher and openNewTab
        // with no dismiss in front, and the menu long click gives two dismissPopups before
        // showUrlInput, whose single argument is null.
        assertEquals(Arrays.asList("dismissPopups", "showMenu", "openTabSwitcher", "openNewTab",
                "dismissPopups", "dismissPopups", "showUrlInput[null]"), calls);
    }

    @Test
    public void urlBottombarShowsTitleAndTabCountAndOpensUrlInput() {
        MultiBottombar bar = showBottombar(3);
        bar.updatePageState(tab);
        // The count comes from the tab manager, which after setUp holds two tabs, so the title
        // should read "2".
        bar.setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());

        TextView urlBar = bar.findViewById(R.id.url_bar);
        assertEquals(tab.getTitle(), urlBar.getText().toString());
        assertEquals("2", ((TextView) bar.findViewById(R.id.nav_multitabs_title)).getText().toString());

        // The url bar shows the title, but tapping it passes the tab's URL to showUrlInput.
        urlBar.performClick();
        assertEquals(Arrays.asList("dismissPopups", "showUrlInput[" + URL + "]"), calls);
    }

    @Test
    public void toolbarShowsTheTabAndForwardsUrlBarTaps() {
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setToolbarDataProvider(tabs::getCurrentTab);
        toolbar.setDelegate(delegate);

        // Binding the page tab shows its URL in the toolbar's url bar, unlike the url bottom bar,
        // which shows the title.
        toolbar.bindTab(tab);
        assertEquals(URL, ((TextView) toolbar.findViewById(R.id.url_bar)).getText().toString());
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.urlbar_layout).getVisibility());
        toolbar.findViewById(R.id.url_bar).performClick();
        // The single argument is the bound tab's id.
        assertEquals(Arrays.asList("onUrlBarClicked[" + tab.getId() + "]"), calls);

        // Binding the tab at index 0, which is not the page tab, hides the url bar layout with
        // INVISIBLE rather than GONE.
        toolbar.bindTab(tabs.getTabAt(0));
        assertEquals(View.INVISIBLE, toolbar.findViewById(R.id.urlbar_layout).getVisibility());
    }

    @Test
    public void progressShowsOnLoadStartAndHidesAtHundred() {
        Toolbar toolbar = new Toolbar(activity);
        // The progress bar is expected to show after onLoadStarted with a value under 100,
        // together with the stop button; at 100 it hides and the refresh button is visible.
        toolbar.onLoadStarted();
        toolbar.updateProgress(40);
        assertTrue(toolbar.progressBar.isShowing());
        assertEquals(View.VISIBLE, toolbar.stopButton.getVisibility());

        toolbar.updateProgress(100);
        assertFalse(toolbar.progressBar.isShowing());
        assertEquals(View.VISIBLE, toolbar.refreshButton.getVisibility());
    }
}
