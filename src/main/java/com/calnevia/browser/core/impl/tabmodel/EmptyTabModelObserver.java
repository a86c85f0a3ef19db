/*
 * Implements TabModelObserver with a selection callback that ignores every call.
 */
package com.calnevia.browser.core.impl.tabmodel;

import tab.BrowserTab;

public class EmptyTabModelObserver implements TabModelObserver {
    @Override
    public void onTabSelected(BrowserTab tab, TabModel.TabSelectionType type, int lastIndex) {
    }
}
