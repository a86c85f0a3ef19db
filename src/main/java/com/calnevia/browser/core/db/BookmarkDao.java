/*
 * Gives the rest of the browser one entry point to the core SQLite database through three greenDAO
 * DAOs that share a single session. init must run before getInstance, which otherwise throws.
 * Bookmarks, folders and history entries live in the same BOOKMARK table, and each method picks
 * its rows with the BOOKMARK flag and, for folders, TYPE = 1. Sorted lists come straight from SQL
 * ordering rather than from sorting in Java.
 */
package com.calnevia.browser.core.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import com.calnevia.browser.core.db.BookmarkEntityDao.Properties;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade over the core database: bookmarks, folders and history rows, the ad-block whitelist and
 * the custom user agents. init(Context) opens the database; getInstance() hands out that one.
 */
public class BookmarkDao {

    /**
     * Replaced by each call to init; every getInstance call after that returns the newest one.
     */
    private static BookmarkDao instance;

    private final BookmarkEntityDao bookmarks;
    private final AdblockWhitelistDao whitelists;
    private final UserAgentDao userAgents;

    /**
     * Each call opens a fresh helper and session. Only the application context is kept, so no
     * shorter-lived context is held by the static field.
     */
    public static synchronized void init(Context context) {
        instance = new BookmarkDao(context.getApplicationContext());
    }

    public static synchronized BookmarkDao getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BookmarkDao.init(Context) has not run");
        }
        return instance;
    }

    private BookmarkDao(Context context) {
        // The anonymous subclass exists because OpenHelper is abstract; its onCreate builds every
        // table the first time the "core" database file is created.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "core", null) {};
        // With IdentityScopeType.None every query builds new objects, so two loads of the same row
        // are separate copies, and an edit to one is not seen in the other until it is saved and
        // loaded again.
        DaoSession session = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        bookmarks = session.getBookmarkEntityDao();
        whitelists = session.getAdblockWhitelistDao();
        userAgents = session.getUserAgentDao();
    }

    // Bookmarks and folders (BOOKMARK = true)

    public void insert(Bookmark bookmark) {
        bookmarks.insert(bookmark);
    }

    /**
     * Matches only bookmark rows directly inside the given folder; a history row or a bookmark in
     * another folder with the same URL does not count.
     */
    public boolean existsByUrl(String url, long folderId) {
        return bookmarks.queryBuilder().where(Properties.Bookmark.eq(true), Properties.Url.eq(url),
                Properties.Parent.eq(folderId)).count() > 0;
    }

    /**
     * Like existsByUrl but across every folder.
     */
    public boolean containsUrl(String url) {
        return bookmarks.queryBuilder().where(Properties.Bookmark.eq(true), Properties.Url.eq(url)).count() > 0;
    }

    /**
     * An id with no row is ignored without error. The type is not checked, so any row can be
     * renamed this way.
     */
    public void renameFolder(long id, String title) {
        Bookmark folder = bookmarks.load(id);
        if (folder != null) {
            folder.setTitle(title);
            folder.setModified(System.currentTimeMillis());
            bookmarks.update(folder);
        }
    }

    /**
     * An exact TITLE match among the type-1 rows directly under parentId; folders with the same
     * name elsewhere do not count.
     */
    public boolean isFolderNameExists(long parentId, String name) {
        return bookmarks.queryBuilder().where(Properties.Type.eq(1), Properties.Parent.eq(parentId),
                Properties.Title.eq(name)).count() > 0;
    }

    /**
     * A flat list of every folder at every depth, not a tree; PARENT on each row gives the
     * nesting.
     */
    public List<Bookmark> getAllFolders() {
        return bookmarks.queryBuilder().where(Properties.Bookmark.eq(true), Properties.Type.eq(1))
                .orderAsc(Properties.Position, Properties.Created).list();
    }

    public Bookmark getBookmark(long id) {
        return bookmarks.load(id);
    }

    /** The bookmarks and folders directly inside a folder (0 = root), in their saved order. */
    public List<Bookmark> getBookmarks(long parentId) {
        return bookmarks.queryBuilder().where(Properties.Bookmark.eq(true), Properties.Parent.eq(parentId))
                .orderAsc(Properties.Position, Properties.Created).list();
    }

    /** Bookmarks (no folders) of any folder whose title or URL contains the keyword. */
    public List<Bookmark> searchBookmarks(String keyword) {
        QueryBuilder<Bookmark> builder = bookmarks.queryBuilder();
        // For the keyword "news" the pattern is "%news%". Any % or _ inside the keyword also acts
        // as a wildcard, and SQLite LIKE ignores ASCII case.
        String like = "%" + keyword + "%";
        return builder.where(Properties.Bookmark.eq(true), Properties.Type.notEq(1),
                builder.or(Properties.Title.like(like), Properties.Url.like(like)))
                .orderAsc(Properties.Position, Properties.Created).list();
    }

    public Bookmark findFolder(long parentId, String name) {
        // No ordering is set, so if duplicate names exist, which of them is returned is up to
        // SQLite. An empty result gives null.
        List<Bookmark> list = bookmarks.queryBuilder().where(Properties.Type.eq(1), Properties.Parent.eq(parentId),
                Properties.Title.eq(name)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void update(Bookmark bookmark) {
        // Writes every column of the row found by its id, so the entity needs a non-null id.
        bookmarks.update(bookmark);
    }

    /** Saves the list's order as the positions of its rows. */
    public void updatePositions(List<Bookmark> list) {
        // For a list A, B, C the positions become 0, 1 and 2, and updateInTx writes all three in
        // one transaction. Passing only part of a folder gives those rows positions that may equal
        // those of rows left out.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPosition(i);
        }
        bookmarks.updateInTx(list);
    }

    /** Deletes the rows; a folder takes everything inside it along. */
    public void deleteBookmarks(List<Bookmark> list) {
        for (Bookmark item : list) {
            // The null check keeps the comparison from unboxing a null type. Children are deleted
            // before the folder itself, and nested folders recurse further, deepest first.
            if (item.getType() != null && item.getType() == 1) {
                deleteBookmarks(getBookmarks(item.getId()));
            }
            bookmarks.delete(item);
        }
    }

    // History rows (BOOKMARK = false)

    /** Records a visit: one row per URL, its visits counted and its time moved to now. */
    public void addHistory(String url, String title, Bitmap favicon) {
        // Example: the first visit to a URL inserts a row with visits 1 and created = modified =
        // now. The second visit raises visits to 2 and moves modified to now. An empty title or a
        // null icon on a later visit keeps the stored one.
        long now = System.currentTimeMillis();
        byte[] icon = toBytes(favicon);
        // limit(1): should the URL have several history rows, only the first one found is counted.
        List<Bookmark> list = bookmarks.queryBuilder().where(Properties.Bookmark.eq(false), Properties.Url.eq(url))
                .limit(1).list();
        if (list.isEmpty()) {
            // A missing title falls back to the URL. The row gets type 0, parent 0 and position 0,
            // and its first visit is counted as 1.
            bookmarks.insert(new Bookmark(null, TextUtils.isEmpty(title) ? url : title, url, 0, now, now, false,
                    icon, 0, null, 1, 0, "", "", 0));
            return;
        }
        Bookmark row = list.get(0);
        row.setVisits(row.getVisits() + 1);
        row.setModified(now);
        if (!TextUtils.isEmpty(title)) {
            row.setTitle(title);
        }
        if (icon != null) {
            row.setFavicon(icon);
        }
        bookmarks.update(row);
    }

    /** History rows, last visited first. */
    public List<Bookmark> getHistory() {
        return bookmarks.queryBuilder().where(Properties.Bookmark.eq(false)).orderDesc(Properties.Modified).list();
    }

    public List<Bookmark> searchHistory(String keyword) {
        QueryBuilder<Bookmark> builder = bookmarks.queryBuilder();
        String like = "%" + keyword + "%";
        return builder.where(Properties.Bookmark.eq(false),
                builder.or(Properties.Title.like(like), Properties.Url.like(like)))
                .orderDesc(Properties.Modified).list();
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. A null bitmap gives null, which
     * addHistory reads as "keep the stored icon".
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Highest visit count first, with the most recent visit breaking ties; at most count rows. The
     * result is copied into an ArrayList to match the return type.
     */
    public ArrayList<Bookmark> getMostVisited(int count) {
        return new ArrayList<>(bookmarks.queryBuilder().where(Properties.Bookmark.eq(false))
                .orderDesc(Properties.Visits, Properties.Modified).limit(count).list());
    }

    public void delete(Bookmark bookmark) {
        // Deletes only this row; unlike deleteBookmarks it does not descend into a folder.
        bookmarks.delete(bookmark);
    }

    public void deleteByUrl(String url) {
        // Removes only history rows; a bookmark with the same URL stays.
        bookmarks.queryBuilder().where(Properties.Bookmark.eq(false), Properties.Url.eq(url))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Clears the visit history behind the most-visited list; bookmarks and folders stay. */
    public void clearHistory() {
        bookmarks.queryBuilder().where(Properties.Bookmark.eq(false))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // Ad-block whitelist: source 0 = added by the user, 1 = remote config

    public List<AdblockWhitelist> getAdblockWhitelists() {
        // Both sources together, newest first.
        return whitelists.queryBuilder().orderDesc(AdblockWhitelistDao.Properties.Time).list();
    }

    public void addAdblockWhitelist(String url, int source) {
        // A URL already present, from either source, leaves the table unchanged.
        if (whitelists.queryBuilder().where(AdblockWhitelistDao.Properties.Url.eq(url)).count() > 0) {
            return;
        }
        String host = Uri.parse(url).getHost();
        whitelists.insert(new AdblockWhitelist(null, TextUtils.isEmpty(host) ? url : host, url,
                System.currentTimeMillis(), source, null, null));
    }

    public void removeAdblockWhitelist(String url) {
        // Removes every row with exactly this URL, whatever its source.
        whitelists.queryBuilder().where(AdblockWhitelistDao.Properties.Url.eq(url))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Removes the remote whitelist (source 1) before a refresh; user rows stay. */
    public void clearRemoteAdblockWhitelist() {
        whitelists.queryBuilder().where(AdblockWhitelistDao.Properties.Source.eq(1))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void insertAdblockWhitelistHost(String host, int source) {
        // The host is trimmed and a blank one is skipped. Unlike addAdblockWhitelist, no existing
        // row is looked for. Storing the host as the URL as well lets removeAdblockWhitelist(host)
        // find the row.
        host = host.trim();
        if (!host.isEmpty()) {
            whitelists.insert(new AdblockWhitelist(null, host, host, System.currentTimeMillis(), source, null, null));
        }
    }

    public void clearLocationData() {
        // Touches no table: it clears the WebView geolocation grants of every origin.
        GeolocationPermissions.getInstance().clearAll();
    }

    // Custom user agents

    public List<UserAgent> getUserAgents() {
        // Oldest first, which is also the order getUserAgentString searches for the selected
        // agent.
        return userAgents.queryBuilder().orderAsc(UserAgentDao.Properties.Time).list();
    }

    public void updateUserAgents(List<UserAgent> list) {
        userAgents.updateInTx(list);
    }

    public void addUserAgent(String title, String userAgent) {
        // A new agent starts unselected, stamped with the current time.
        userAgents.insert(new UserAgent(null, title, userAgent, false, System.currentTimeMillis()));
    }

    public void deleteUserAgent(UserAgent userAgent) {
        userAgents.delete(userAgent);
    }

    public void clearUserAgentSelection() {
        // Unselects every selected agent in one transaction. Calling it before marking a new agent
        // selected keeps at most one selected.
        List<UserAgent> list = userAgents.queryBuilder().where(UserAgentDao.Properties.Selected.eq(true)).list();
        for (UserAgent userAgent : list) {
            userAgent.setSelected(false);
        }
        userAgents.updateInTx(list);
    }
}
