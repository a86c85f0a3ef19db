package toolbox;

import android.app.Activity;
import android.view.View;

import com.calnevia.browser.ui.homeview.HomeView;

import browser.HomePageView;
import delegate.BrowserDelegate;

/**
 * The home page of the browser screen: every tab on its home page shows this view. "Shown" is the
 * home page's edit mode, which the back key ends.
 */
public class ToolboxMenu {

    private final HomePageView homePage;

    public ToolboxMenu(Activity activity) {
        HomeView home = new HomeView(activity);
        homePage = home;
        // The one view comes back each time a tab shows its home page: the most-visited list is read anew.
        home.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (home.mostVisitView != null) {
                    home.mostVisitView.loadInBackground();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void attach(BrowserDelegate delegate) {
        homePage.setBrowserDelegate(delegate);
    }

    public View getView() {
        return homePage.getView();
    }

    public void setNightMode(boolean enabled) {
        homePage.setNightMode(enabled);
    }

    public boolean isShown() {
        return homePage.canGoBack();
    }

    public void setShown(boolean shown) {
        homePage.setEditMode(shown);
    }

    /** The home page lays itself out again from its own views; nothing to carry over. */
    public void onConfigurationChanged() {
    }

    /** A home setting changed (262 most-visit card, 273 engine logo). */
    public void onSettingChanged(int what) {
        homePage.handleMessage(what);
    }

    /** The search engine changed (event 260). */
    public void refresh() {
        homePage.resetSearch();
    }

    /** The speed-dial websites changed (event 514). */
    public void update() {
        homePage.refreshWebsite();
    }

    public void release() {
        homePage.destroy();
    }
}
