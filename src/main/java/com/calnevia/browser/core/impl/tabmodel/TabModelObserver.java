package com.calnevia.browser.core.impl.tabmodel;

import tab.BrowserTab;

/**
 * Told when a model selects another tab.
 */
public interface TabModelObserver {
    void onTabSelected(BrowserTab tab, TabModel.TabSelectionType type, int lastIndex);
}
