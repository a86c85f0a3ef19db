package selector;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import tab.BrowserTab;

/**
 * Told when the current tab, the tabs of a model or the selected model change.
 */
public interface TabModelSelectorObserver {
    void onTabSelected(BrowserTab tab);

    /** Tabs were added, closed, moved or selected, or the selected model changed. */
    void onTabModelChanged();

    void onTabModelSelected(TabModel newModel, TabModel oldModel);
}
