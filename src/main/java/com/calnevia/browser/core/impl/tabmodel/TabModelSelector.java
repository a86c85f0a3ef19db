package com.calnevia.browser.core.impl.tabmodel;

import java.util.List;

import selector.TabModelSelectorObserver;
import tab.BrowserTab;

/**
 * Holds the normal and the incognito tab model and knows which one is selected.
 */
public interface TabModelSelector {
    /** The selected model's current tab, or null when it has none. */
    BrowserTab getCurrentTab();

    void addObserver(TabModelSelectorObserver observer);

    void removeObserver(TabModelSelectorObserver observer);

    /** The normal model first, then the incognito one. */
    List<TabModel> getModels();

    TabModel getModel(boolean incognito);

    boolean isIncognitoSelected();

    void selectModel(boolean incognito);

    /** Number of tabs in the selected model. */
    int getTabCount();
}
