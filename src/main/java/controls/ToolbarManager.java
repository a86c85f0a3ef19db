/*
 * At construction it registers as the data provider of both bars, observes the tab model and binds
 * the model's current tab. selectTab is the one place where the single tabObserver moves from the
 * old tab to the new one, so only the selected tab drives the bars. The same step informs the
 * fullscreen manager and the listener. currentTab is shared state between the two observers, and
 * release must be called to unregister both of them.
 */
package controls;

import android.graphics.Bitmap;

import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.ui.bottombar.MultiBottombar;
import com.calnevia.browser.ui.toolbar.Toolbar;

import fullscreen.FullscreenManager;
import selector.EmptyTabModelSelectorObserver;
import selector.TabModelSelectorObserver;
import tab.BrowserTab;
import tab.TabObserver;
import toolbar.ToolbarDataProvider;

/**
 * Keeps the toolbar and the bottom bar showing the current tab: its URL, title, progress, loading
 * state, security level and the number of tabs. It follows tab selection in the tab model and the
 * page events of the selected tab.
 */
public class ToolbarManager implements ToolbarDataProvider {
    private final Toolbar toolbar;
    private final MultiBottombar bottombar;
    private final TabModel tabModel;
    private final TabSelectionListener listener;
    private FullscreenManager fullscreenManager;
    /**
     * The only tab tabObserver is registered on; null when no tab is selected.
     */
    private BrowserTab currentTab;

    private final TabModelSelectorObserver selectorObserver = new EmptyTabModelSelectorObserver() {
        @Override
        public void onTabSelected(BrowserTab tab) {
            selectTab(tab);
        }

        @Override
        public void onTabModelChanged() {
            // The tab is rebound only when the model's current tab has changed, for example after
            // the selected tab closes. The count is refreshed in every case, because adding or
            // closing tabs changes it.
            if (tabModel.getCurrentTab() != currentTab) {
                selectTab(tabModel.getCurrentTab());
            }
            bottombar.setTabCount(false, tabModel.getTabCount());
        }
    };

    private final TabObserver tabObserver = new TabObserver() {
        @Override
        public void onContentChanged(BrowserTab tab) {
            toolbar.showTab(tab);
            bottombar.updatePageState(tab);
            if (fullscreenManager != null) {
                fullscreenManager.setCurrentTab(tab);
            }
        }

        @Override
        public void onTitleChanged(BrowserTab tab, String title) {
            bottombar.setUrlText(title);
        }

        @Override
        public void onLoadingChanged(BrowserTab tab, boolean isLoading) {
            if (isLoading) {
                toolbar.onLoadStarted();
                bottombar.refresh();
                if (fullscreenManager != null) {
                    fullscreenManager.setCurrentTab(tab);
                }
            } else {
                // When the load stops, the security icon is refreshed along with the load state.
                toolbar.setLoading(false);
                toolbar.updateSecurityIcon(tab);
                bottombar.onLoadStopped();
                bottombar.updateLoadState(tab);
            }
        }

        @Override
        public void onUrlChanged(BrowserTab tab, String url) {
            toolbar.setUrlText(url);
            bottombar.updateLoadState(tab);
        }

        @Override
        public void onProgressChanged(BrowserTab tab, int progress) {
            toolbar.updateProgress(progress);
        }

        @Override
        public void onSecurityChanged(BrowserTab tab, int securityLevel) {
            toolbar.updateSecurityIcon(tab);
        }

        @Override
        public void onFaviconChanged(BrowserTab tab, Bitmap favicon) {
            toolbar.updateSecurityIcon(tab);
        }
    };

    public ToolbarManager(Toolbar toolbar, MultiBottombar bottombar, TabModel tabModel, TabSelectionListener listener) {
        this.toolbar = toolbar;
        this.bottombar = bottombar;
        this.tabModel = tabModel;
        this.listener = listener;
        // Both bars get their data provider before selectTab binds the first tab.
        toolbar.setToolbarDataProvider(this);
        bottombar.setToolbarDataProvider(this);
        tabModel.addObserver(selectorObserver);
        selectTab(tabModel.getCurrentTab());
    }

    @Override
    public BrowserTab getCurrentTab() {
        // Reads the model rather than the cached currentTab.
        return tabModel.getCurrentTab();
    }

    public void setFullscreenManager(FullscreenManager fullscreenManager) {
        this.fullscreenManager = fullscreenManager;
        // Passes the cached tab, which may be null; fullscreenManager itself must not be null.
        fullscreenManager.setCurrentTab(currentTab);
    }

    public void release() {
        // After both observers are removed, no model or tab event reaches the bars.
        tabModel.removeObserver(selectorObserver);
        if (currentTab != null) {
            currentTab.removeObserver(tabObserver);
            currentTab = null;
        }
    }

    private void selectTab(BrowserTab tab) {
        if (currentTab != null) {
            // Detaching first stops events from the previous tab from updating the bars.
            currentTab.removeObserver(tabObserver);
        }
        currentTab = tab;
        // The count updates before the null check, so it stays right even when no tab is selected.
        bottombar.setTabCount(false, tabModel.getTabCount());
        if (tab == null) {
            return;
        }
        tab.addObserver(tabObserver);
        toolbar.bindTab(tab);
        bottombar.updatePageState(tab);
        bottombar.setUrlText(tab.getTitle());
        if (fullscreenManager != null) {
            fullscreenManager.setCurrentTab(tab);
        }
        // The listener is told only about non-null tabs.
        listener.onTabSelected(tab);
    }
}
