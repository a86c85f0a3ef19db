/*
 * Builds and holds one shared set of app-wide stores from a Context: preferences, bookmarks, the
 * search engine list, and history and shortcut stores that both get the same bookmark store.
 * `init` must run before `getInstance`, which returns null until then. Later `init` calls keep the
 * first instance. The cache store is not built up front but on its first request.
 */
package app.store;

import browser.core.app.data.BookmarkStore;
import preferences.AppPreferences;
import searchengine.SearchEngineList;
import browser.core.app.store.cache.CacheStore;
import browser.core.app.store.cache.CacheStoreImpl;
import browser.core.app.store.shortcut.ShortcutStore;
import browser.core.app.store.shortcut.ShortcutStoreImpl;
import browser.core.app.store.history.HistoryStore;
import browser.core.app.store.history.HistoryStoreImpl;

import android.content.Context;

public class BrowserComponents {
    public final Context appContext;
    public final BookmarkStore bookmarkStore;
    public final AppPreferences settingsStore;
    public final SearchEngineList searchEngines;
    public final HistoryStore historyStore;
    public final ShortcutStore shortcutStore;

    public CacheStore cacheStore;

    public static BrowserComponents instance;

    /**
     * Only the first call builds the instance; its Context is the one every store keeps.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new BrowserComponents(context);
    }

    public static BrowserComponents getInstance() {
        return instance;
    }

    public BrowserComponents(Context context) {
        appContext = context;
        settingsStore = new AppPreferences(context);
        bookmarkStore = new BookmarkStore(context);
        searchEngines = new SearchEngineList(context);
        // History and shortcut stores receive the bookmark store built on the line above, so that
        // line must run first.
        historyStore = new HistoryStoreImpl(context, bookmarkStore);
        shortcutStore = new ShortcutStoreImpl(context, bookmarkStore);
    }

    public BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    public AppPreferences getSettingsStore() {
        return settingsStore;
    }

    public SearchEngineList getSearchEngines() {
        return searchEngines;
    }

    public HistoryStore getHistoryStore() {
        return historyStore;
    }

    public ShortcutStore getShortcutStore() {
        return shortcutStore;
    }

    /**
     * Built on the first call and reused after that, so a cache store is only created if some
     * caller asks for it.
     */
    public CacheStore getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new CacheStoreImpl(appContext);
        }
        return cacheStore;
    }
}
