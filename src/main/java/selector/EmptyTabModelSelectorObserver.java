/*
 * Implements all three TabModelSelectorObserver callbacks as no-ops, so a subclass overrides only
 * the callbacks it needs.
 */
package selector;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import tab.BrowserTab;

public class EmptyTabModelSelectorObserver implements TabModelSelectorObserver {
    @Override
    public void onTabSelected(BrowserTab tab) {
    }

    @Override
    public void onTabModelChanged() {
    }

    @Override
    public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
    }
}
