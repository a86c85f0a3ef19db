/*
 * Static helpers over a TabModel that translate between tab positions and tab ids. Lookups by id
 * scan the model linearly and use -1 as the not-found position.
 */
package app.tabs.util;

import tab.BrowserTab;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

public class TabUtils {

    public static boolean closeTab(TabModel tabModel, int index) {
        var tab = tabModel.getTabAt(index);
        if (tab == null) {
            return false;
        }
        return tabModel.closeTab(tab);
    }

    public static BrowserTab getCurrentTab(TabModel tabModel) {
        var index = tabModel.index();
        // -1 from index() means there is no current position, so null is returned instead of
        // passing -1 to getTabAt.
        if (index == -1) {
            return null;
        }
        return tabModel.getTabAt(index);
    }

    /** @return the tab with the given id or null. */
    public static BrowserTab getTabAt(TabModel tabModel, int tabId) {
        // The argument is an id and is resolved to a position first: ids [7, 3] with tabId 3 give
        // index 1.
        var index = indexOfTabId(tabModel, tabId);
        if (index == -1) {
            return null;
        }
        return tabModel.getTabAt(index);
    }

    public static int indexOfTabId(TabModel tabModel, int tabId) {
        var count = tabModel.getCount();
        for (var index = 0; index < count; index++) {
            // The first match wins, and every slot below getCount() must hold a tab here.
            if (tabModel.getTabAt(index).getId() == tabId) {
                return index;
            }
        }

        // no tab with the given id
        return -1;
    }

    public static void selectTab(TabModel tabModel, int tabId) {
        tabModel.selectTab(tabId, TabModel.TabSelectionType.FROM_USER);
    }
}
