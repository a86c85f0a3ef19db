package delegate;

import component.AppComponent;
import tab.BrowserTab;

/**
 * What the toolbar, the bottom bars and the home page ask of the browser screen. The screen
 * implements the first group; the second group are the names the bars and home views call, each
 * mapped onto the first.
 */
public interface BrowserDelegate {

    /** Opens the search input showing the given text (null for an empty input). */
    void setSearchText(String searchText);

    void newTab();

    void clearSearchInput();

    void openInNewTab(String url);

    void openInBackgroundTab(String url);

    void enterFullscreen();

    void hideMultiWindow();

    void toggleMultiWindow();

    void showPopupMenu();

    /** Shows or ends the home page's edit mode. */
    void setMenuPanelShown(boolean shown);

    default void openNewTab() {
        newTab();
    }

    default void openTabSwitcher() {
        toggleMultiWindow();
    }

    default void showMenu() {
        showPopupMenu();
    }

    /** Called before every bottom-bar action: the tab switcher must not stay over the page. */
    default void dismissPopups() {
        hideMultiWindow();
    }

    default void showUrlInput(String url) {
        setSearchText(url);
    }

    default void onUrlBarClick(String url) {
        setSearchText(url);
    }

    /** The toolbar's URL bar was tapped on the tab with this id: edit that tab's URL. */
    default void onUrlBarClicked(int tabId) {
        BrowserTab tab = AppComponent.getInstance().getTabModel().getCurrentTab();
        setSearchText(tab != null && tab.getId() == tabId ? tab.getUrl() : null);
    }

    default void onOpenInNewTab(String url) {
        openInNewTab(url);
    }

    default void onOpenInBackground(String url) {
        openInBackgroundTab(url);
    }

    /**
     * The home search bar re-read its search engine. The search input reads the engine each time
     * it opens, so the screen has nothing to update.
     */
    default void onRefresh() {
    }

    default void onEditModeChanged(boolean editMode) {
        setMenuPanelShown(editMode);
    }
}
