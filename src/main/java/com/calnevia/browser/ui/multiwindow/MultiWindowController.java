/*
 * Builds the switcher view on first show, refills it from the tab model on each show and after a
 * close or mode switch, and turns its callbacks into tab model calls. The container stays
 * attached: showing and hiding only change its visibility, and a tap on the container outside the
 * switcher hides it. Each close path runs ensureTab, so no close leaves the model without a tab.
 */
package com.calnevia.browser.ui.multiwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import java.util.ArrayList;

import tab.BrowserTab;
import tabs.TabItem;
import theme.ThemeManager;

/**
 * Hosts the tab switcher in its container and applies its taps to the tab model. The list shows the
 * selected model, normal or incognito; closing the last tab leaves a new home-page tab.
 */
public class MultiWindowController implements MultiWindow.Callback {
    private final Activity activity;
    private final TabModel tabModel;
    private final ViewGroup container;
    private MultiWindow multiWindow;

    public MultiWindowController(Activity activity, TabModel tabModel, View container) {
        this.activity = activity;
        this.tabModel = tabModel;
        // The view passed in must be a ViewGroup, or this cast throws ClassCastException.
        this.container = (ViewGroup) container;
        this.container.setOnClickListener(v -> hide());
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (multiWindow == null) {
            multiWindow = new MultiWindow(activity);
            multiWindow.setCallback(this);
            // A clickable switcher takes touches on itself, so taps on it never reach the
            // container's hide listener.
            multiWindow.setClickable(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom of the container, with its height wrapping the list.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(multiWindow, params);
        }
        multiWindow.hideCloseAllText();
        refresh();
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    private void refresh() {
        multiWindow.setNightMode(ThemeManager.getInstance().getAppPreferences().isNightMode());
        multiWindow.setIncognitoMode(tabModel.isIncognitoSelected());
        ArrayList<TabItem> items = new ArrayList<>();
        // A row is marked current when its index equals the model's index, so with three tabs and
        // index 1 only the middle row is marked.
        int current = tabModel.getIndex();
        for (int i = 0; i < tabModel.getCount(); i++) {
            BrowserTab tab = tabModel.getTabAt(i);
            items.add(new TabItem(tab.getTitle(), tab.getUrl(), tab.getFavicon(), i == current));
        }
        multiWindow.setData(items);
    }

    /** An emptied incognito list falls back to the normal one; an empty normal list gets a new tab. */
    private void ensureTab() {
        // Example: closing the last incognito tab switches to the normal list; if that list is
        // empty too, the second check creates a tab in it.
        if (tabModel.getCount() == 0 && tabModel.isIncognitoSelected()) {
            tabModel.selectModel(false);
        }
        if (tabModel.getCount() == 0) {
            tabModel.getModel(false).createNewTab();
        }
    }

    @Override
    public void onTabClosed(int index) {
        BrowserTab tab = tabModel.getTabAt(index);
        // An index with no tab behind it ends the call without closing or refreshing.
        if (tab == null) {
            return;
        }
        tabModel.closeTab(tab);
        ensureTab();
        refresh();
    }

    @Override
    public void onCloseAll() {
        tabModel.closeAllTabs();
        ensureTab();
        // After closing all tabs the switcher is hidden rather than redrawn.
        hide();
    }

    @Override
    public void onTabSelected(int index) {
        tabModel.setIndex(index, TabModel.TabSelectionType.FROM_USER);
        hide();
    }

    @Override
    public void onAddNewTab() {
        tabModel.getModel(tabModel.isIncognitoSelected()).createNewTab();
        hide();
    }

    @Override
    public void onIncognitoToggle() {
        boolean incognito = !tabModel.isIncognitoSelected();
        TabModel model = tabModel.getModel(incognito);
        // An empty target list gets a new tab instead of a select call; a non-empty one is
        // selected as it stands.
        if (model.getCount() == 0) {
            model.createNewTab();
        } else {
            tabModel.selectModel(incognito);
        }
        refresh();
    }
}
