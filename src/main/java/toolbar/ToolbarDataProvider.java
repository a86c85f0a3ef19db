package toolbar;

import tab.BrowserTab;

/** Gives the toolbar and the bottom bars the tab their buttons act on. */
public interface ToolbarDataProvider {
    BrowserTab getCurrentTab();
}
