/*
 * Static helpers that look up, select and close tabs in a TabModel, by position or by tab id.
 */
package app.webview.tab.util;

import tab.BrowserTab;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

public class TabUtils {
    public static boolean closeTab(TabModel tabModel, int index) {
        BrowserTab tab = tabModel.getTabAt(index);
        // No tab at that index yields false without calling closeTab.
        if(tab == null){
            return false;
        }
        return tabModel.closeTab(tab);
    }

    public static BrowserTab getCurrentTab(TabModel tabModel) {

        int currentIndex = tabModel.index();

        // An index of -1 means the model has no selected tab.
        if(currentIndex == -1){
            return null;
        }

        return tabModel.getTabAt(currentIndex);
    }

    public static void selectTab(TabModel model, int index) {
        // Selection made through here is always tagged as user-initiated.
        model.setIndex(index, TabModel.TabSelectionType.FROM_USER);
    }

    public static BrowserTab getTabById(TabModel model, int id) {
        int index = indexOfTabId(model,id);
        if(index == -1){
            return null;
        }
        return model.getTabAt(index);
    }

    public static int indexOfTabId(TabModel model, int id) {
        int count = model.getCount();
        // Linear scan returning the first matching position; for example, ids [4, 9, 7] with id 7
        // give 2, and an absent id gives -1.
        for(int index = 0; index < count; index++){
            if(model.getTabAt(index).getId() == id){
                return index;
            }
        }
        return -1;
    }
}
