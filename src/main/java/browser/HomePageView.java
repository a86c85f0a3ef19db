package browser;

import android.view.View;

import delegate.BrowserDelegate;

/** What the browser screen asks of its home page. */
public interface HomePageView {

    void setEditMode(boolean editMode);

    /** True while the home page itself takes the back key. */
    boolean canGoBack();

    void refreshWebsite();

    void resetSearch();

    /** Reacts to a changed home setting: 262 most-visit card, 273 engine logo. */
    void handleMessage(int what);

    View getView();

    void setNightMode(boolean enable);

    void setBrowserDelegate(BrowserDelegate delegate);

    void onPause();

    void destroy();
}
