package controls;

import tab.BrowserTab;

/** Told each time the browser screen shows another tab. */
public interface TabSelectionListener {
    void onTabSelected(BrowserTab tab);
}
