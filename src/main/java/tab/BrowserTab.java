/*
 * Keeps a tab's state as two flags and a lazily made page: home says whether the shared home view
 * is shown, and startedAtHome says whether back from the page's first entry should return there.
 * Queries answer from the live page when it has a value and from the saved URL and title
 * otherwise. Navigation calls switch between home and page and notify observers through
 * onContentChanged. The page reports load, title, progress, security and favicon events through
 * the on... methods, which fan out to every registered observer.
 */
package tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.core.impl.view.KWebPage;

import java.util.ArrayList;
import java.util.List;

import newtab.NewTabMenu;
import web.FindResultListener;

/**
 * One browser tab. It shows either the shared home page view of NewTabMenu or its own web page,
 * which is created when the tab first shows a URL. Back from the first page of a tab that started
 * on the home page returns to the home page, and forward from there goes back to the page.
 */
public class BrowserTab {
    /**
     * Ids start at 1 and grow by one for each tab made in the process.
     */
    private static int nextId = 1;

    private final int id = nextId++;
    private final Activity activity;
    private final TabModel model;
    private final List<TabObserver> observers = new ArrayList<>();
    private IWebPage page;
    private boolean home;
    /**
     * Set for tabs opened on the home page and by every goHome, so the page's back stack ends at
     * the home page.
     */
    private boolean startedAtHome;
    /**
     * The page URL and title used before a page exists or when it reports none; the URL is also
     * what a newly made page is initialized with.
     */
    private String savedUrl;
    private String savedTitle;
    private FindResultListener findResultListener;

    /** A null or empty url makes a tab on the home page. */
    public BrowserTab(Activity activity, TabModel model, String url, String title) {
        this.activity = activity;
        this.model = model;
        this.home = TextUtils.isEmpty(url);
        this.startedAtHome = home;
        // A home tab keeps no URL but does keep its title.
        this.savedUrl = home ? null : url;
        this.savedTitle = title;
    }

    public int getId() {
        return id;
    }

    public TabModel getModel() {
        return model;
    }

    public boolean isIncognito() {
        return model.isIncognito();
    }

    /** The incognito flag the web view factory keeps separate web view settings by. */
    public boolean getSettingsKey() {
        return isIncognito();
    }

    public boolean isLastTab() {
        // True for an empty model as well as a single tab.
        return model.getCount() <= 1;
    }

    public boolean isHomePage() {
        return home;
    }

    public boolean isHomepage() {
        return home;
    }

    public boolean isNativePage() {
        return home;
    }

    public View getView() {
        // Every home tab returns the same view held by NewTabMenu.
        if (home) {
            return NewTabMenu.getView();
        }
        return ensurePage().getView();
    }

    public WebView getWebView() {
        return home || page == null ? null : page.getWebView();
    }

    public String getUrl() {
        // Home tabs report an empty URL rather than null.
        if (home) {
            return "";
        }
        String url = page == null ? null : page.getUrl();
        // Falls back to the saved URL while the page reports an empty or null one.
        return TextUtils.isEmpty(url) ? savedUrl : url;
    }

    public String getTitle() {
        if (home) {
            return NewTabMenu.getLabel();
        }
        String title = page == null ? null : page.getTitle();
        return TextUtils.isEmpty(title) ? savedTitle : title;
    }

    public Bitmap getFavicon() {
        return home || page == null ? null : page.getFavicon();
    }

    public int getSecurityLevel() {
        return home || page == null ? 0 : page.getSecurityLevel();
    }

    public boolean isLoading() {
        return !home && page != null && page.isLoading();
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        savedUrl = url;
        // A first page is created with savedUrl, which was just set, so no separate loadUrl call
        // is needed.
        if (page == null) {
            ensurePage();
        } else {
            page.loadUrl(url, false);
        }
        showPage();
    }

    public boolean canGoBack() {
        // True on the page's first entry if the tab began at home, because goBack then shows the
        // home page.
        return !home && ((page != null && page.canGoBack()) || startedAtHome);
    }

    public void goBack() {
        if (home) {
            return;
        }
        if (page != null && page.canGoBack()) {
            page.goBack();
        } else if (startedAtHome) {
            goHome();
        }
    }

    public boolean canGoForward() {
        if (home) {
            // From home, forward is possible only if a page was kept behind it by goHome or an
            // earlier load.
            return page != null;
        }
        WebView webView = getWebView();
        return webView != null && webView.canGoForward();
    }

    public void goForward() {
        if (home) {
            if (page != null) {
                showPage();
            }
        } else if (canGoForward()) {
            page.goForward(true);
        }
    }

    /** Shows the home page; the web page stays behind it for goForward. */
    public void goHome() {
        if (!home) {
            if (page != null) {
                page.stopLoading();
                page.hide();
            }
            // Even a tab opened on a URL now treats home as the entry before its page, so back
            // returns here.
            startedAtHome = true;
            home = true;
            notifyContentChanged();
        }
    }

    public void reload() {
        if (!home && page != null) {
            page.reload();
        }
    }

    /** Called by the page when it reloads. */
    public void onReload() {
        // Iterates a copy so an observer may add or remove observers from within its callback.
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onLoadingChanged(this, true);
        }
    }

    /** Called by the page when its web view was replaced. */
    public void onCacheChanged() {
        notifyContentChanged();
    }

    public void stopLoading() {
        if (page != null) {
            page.stopLoading();
        }
    }

    public void stop() {
        stopLoading();
    }

    public void show() {
        if (!home) {
            ensurePage().show();
        }
    }

    public void hide() {
        if (page != null) {
            page.hide();
        }
    }

    public void pause() {
        if (page != null) {
            // Resume reverses this order: timers first, then the page.
            page.onPause();
            page.pauseTimers();
        }
    }

    public void resume() {
        if (page != null) {
            page.resumeTimers();
            page.onResume();
        }
    }

    /** Keeps the page's URL and title, which the tab model saves and a restored page loads. */
    public void saveState() {
        // Skipped on the home page, so savedUrl keeps the last page's URL while home is shown.
        if (!home && page != null) {
            savedUrl = getUrl();
            savedTitle = getTitle();
        }
    }

    /** Brings the page of a tab that was restored or saved without a live page back to its URL. */
    public void restoreState() {
        // Creating the page hands it savedUrl and savedTitle through init.
        if (!home && page == null && savedUrl != null) {
            ensurePage();
        }
    }

    public boolean isDesktopMode() {
        return page != null && page.isDesktopUserAgent();
    }

    public void setDesktopMode(boolean desktop) {
        // Changes the user agent only when it differs, asking for a refresh.
        if (page != null && page.isDesktopUserAgent() != desktop) {
            page.setUserAgent(desktop, true);
        }
    }

    /** Opens or closes the page's list of the media files it loaded. */
    public void toggleResourceView(boolean show) {
        if (!home && page != null) {
            page.toggleResourceView(show);
        }
    }

    public void showSecurityInfo() {
        if (!home && page != null) {
            page.showSslInfo();
        }
    }

    public void clearCache(boolean includeDiskFiles) {
        if (page != null) {
            page.clearCache(includeDiskFiles);
        }
    }

    /** Drops the form data and SSL decisions the tab's web view holds. */
    public void clearSavedCredentials() {
        WebView webView = page == null ? null : page.getWebView();
        if (webView != null) {
            webView.clearFormData();
            webView.clearSslPreferences();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setFindResultListener(FindResultListener listener) {
        // Kept so a page made later still gets the listener in ensurePage.
        findResultListener = listener;
        if (page != null) {
            page.setFindListener(listener);
        }
    }

    public void findAll(String text) {
        if (page != null) {
            page.find(text);
        }
    }

    public void findNext(boolean forward) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.findNext(forward);
        }
    }

    public void clearFindMatches() {
        if (page != null) {
            page.stopFind();
        }
    }

    public void addObserver(TabObserver observer) {
        // Adding the same observer twice keeps one entry, so it is told once per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(TabObserver observer) {
        observers.remove(observer);
    }

    public void destroy() {
        observers.clear();
        if (page != null) {
            page.destroy();
            // A later call that needs a page makes a fresh one from the saved URL and title.
            page = null;
        }
    }

    public void onPageStarted(String url) {
        // A start reports loading true before the new URL; onPageFinished sends the same pair with
        // loading false.
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onLoadingChanged(this, true);
            observer.onUrlChanged(this, url);
        }
    }

    public void onPageFinished(String url) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onLoadingChanged(this, false);
            observer.onUrlChanged(this, url);
        }
    }

    public void onUrlChanged(String url) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onUrlChanged(this, url);
        }
    }

    public void onProgressChanged(int progress) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onProgressChanged(this, progress);
        }
    }

    public void onTitleChanged(String title) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onTitleChanged(this, title);
        }
    }

    public void onSecurityChanged(int securityLevel) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onSecurityChanged(this, securityLevel);
        }
    }

    public void onFaviconChanged(Bitmap favicon) {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onFaviconChanged(this, favicon);
        }
    }

    private IWebPage ensurePage() {
        if (page == null) {
            KWebPage webPage = new KWebPage(activity);
            page = webPage;
            // Built from savedTitle and savedUrl, so the page starts from whatever URL the tab
            // last saved.
            webPage.init(savedTitle, savedUrl, activity, this, false);
            if (findResultListener != null) {
                page.setFindListener(findResultListener);
            }
        }
        return page;
    }

    private void showPage() {
        if (home) {
            // Called only where page is non-null: loadUrl makes one and goForward checks for it.
            // Observers are notified only on a real switch away from home.
            home = false;
            page.show();
            notifyContentChanged();
        }
    }

    private void notifyContentChanged() {
        for (TabObserver observer : new ArrayList<>(observers)) {
            observer.onContentChanged(this);
        }
    }
}
