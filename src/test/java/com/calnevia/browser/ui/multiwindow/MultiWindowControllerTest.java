/*
 * Checks the tab switcher that MultiWindowController places in a container. Its rows close or
 * select tabs, and its menu adds a tab, enters incognito and closes all tabs. setUp attaches the
 * app component and creates the controller over the tab model and a RelativeLayout set as content.
 * No tab is created first, so the counts in the assertions cover only the tabs each test opens.
 * row lays the list out by hand before reading a row, because rows exist only once the
 * RecyclerView has been measured and laid out.
 */
package com.calnevia.browser.ui.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import component.AppComponent;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowControllerTest {
    private AppCompatActivity activity;
    private TabModel tabs;
    private RelativeLayout container;
    private MultiWindowController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeManager.init(activity.getApplication());
        AppComponent.init(activity);
        AppComponent.getInstance().attach(activity, 0);
        tabs = AppComponent.getInstance().getTabModel();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        controller = new MultiWindowController(activity, tabs, container);
    }

    private BrowserTab open(String url) {
        return tabs.openTab(url, TabLaunchType.FROM_LINK, null, false);
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = container.findViewById(android.R.id.list);
        // The list is measured to exactly 1080 pixels wide and at most 1920 high, then laid out at
        // its measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void closingARowClosesThatTabAndSelectingARowSwitchesToIt() {
        BrowserTab a = open("https://a.example/");
        BrowserTab b = open("https://b.example/");
        BrowserTab c = open("https://c.example/");
        controller.show();
        assertTrue(controller.isShowing());

        // Rows follow tab order, so row 2 is c; closing it leaves b current and its row selected.
        row(2).findViewById(R.id.close).performClick();
        assertEquals(2, tabs.getCount());
        assertFalse(tabs.containsTab(c));
        assertSame(b, tabs.getCurrentTab());
        assertTrue(row(1).isSelected());

        // Selecting a row switches to that tab and also hides the switcher.
        row(0).performClick();
        assertSame(a, tabs.getCurrentTab());
        assertFalse(controller.isShowing());
    }

    @Test
    public void newTabIncognitoAndCloseAllChangeTheTabModel() {
        open("https://a.example/");
        controller.show();
        // Adding a tab from the menu makes a home-page tab current.
        container.findViewById(R.id.popupmenu_add_new_tab).performClick();
        assertEquals(2, tabs.getCount());
        assertTrue(tabs.getCurrentTab().isHomePage());

        controller.show();
        // Entering incognito selects the incognito model, so getCount reports its single tab, not
        // the normal ones.
        container.findViewById(R.id.popupmenu_incognito_mode).performClick();
        assertTrue(tabs.isIncognitoSelected());
        assertEquals(1, tabs.getCount());
        assertTrue(tabs.getCurrentTab().isIncognito());

        // Closing the last incognito tab returns to the normal model with its two tabs.
        row(0).findViewById(R.id.close).performClick();
        assertFalse(tabs.isIncognitoSelected());
        assertEquals(2, tabs.getCount());

        View closeAll = container.findViewById(R.id.popupmenu_close_all_layout);
        closeAll.performClick();
        // The first tap on close-all leaves the count unchanged; the second closes every tab,
        // leaves one home-page tab and hides the switcher.
        assertEquals(2, tabs.getCount());
        closeAll.performClick();
        assertEquals(1, tabs.getCount());
        assertTrue(tabs.getCurrentTab().isHomePage());
        assertFalse(controller.isShowing());
    }
}
