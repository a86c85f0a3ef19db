/*
 * Exercises the bookmark DAO singleton on rows that stand for bookmarks, folders and history
 * entries, told apart by the bookmark flag, the type and the parent id. Each test initialises the
 * DAO with the Robolectric application, inserts rows built by row(), and checks one of three
 * areas: lookups by URL and folder, the ad-block whitelist refresh, or the most-visited and
 * clear-history queries.
 */
package com.calnevia.browser.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    private BookmarkDao dao;

    @Before
    public void setUp() {
        BookmarkDao.init(RuntimeEnvironment.getApplication());
        dao = BookmarkDao.getInstance();
    }

    /**
     * Only title, URL, type, bookmark flag, parent id and visit count vary; the id is passed as
     * null. The first test reads folder.getId() right after insert, so insert is expected to fill
     * the id in.
     */
    private static Bookmark row(String title, String url, Integer type, boolean bookmark, long parent, int visits) {
        return new Bookmark(null, title, url, type, 1L, 1L, bookmark, null, parent, null, visits, 0, "", "", 0);
    }

    @Test
    public void bookmarkIsFoundInItsFolderOnly() {
        Bookmark folder = row("Work", "", 1, true, 0L, 1);
        dao.insert(folder);
        dao.insert(row("Example", "https://example.com/", 0, true, folder.getId(), 1));
        // The same URL again as a history row (bookmark flag false) at parent 0, so the next
        // checks show existsByUrl ignores it while containsUrl still finds the URL.
        dao.insert(row("Example", "https://example.com/", 0, false, 0L, 3));

        assertTrue(dao.existsByUrl("https://example.com/", folder.getId()));
        assertFalse(dao.existsByUrl("https://example.com/", 0L));
        assertTrue(dao.containsUrl("https://example.com/"));
        assertTrue(dao.isFolderNameExists(0L, "Work"));
        // Only the type-1 row counts as a folder; the two URL rows do not.
        assertEquals(1, dao.getAllFolders().size());
    }

    @Test
    public void remoteWhitelistRefreshKeepsUserRowsAndBookmarks() {
        dao.insert(row("Example", "https://example.com/", 0, true, 0L, 1));
        dao.addAdblockWhitelist("https://user.example/page", 0);
        dao.insertAdblockWhitelistHost("old.example", 1);

        // Clearing the remote whitelist is expected to drop the host inserted with 1
        // ("old.example"), keep the entry added through addAdblockWhitelist, and leave the
        // bookmark untouched.
        dao.clearRemoteAdblockWhitelist();
        dao.insertAdblockWhitelistHost("new.example", 1);

        List<String> hosts = new ArrayList<>();
        for (AdblockWhitelist whitelist : dao.getAdblockWhitelists()) {
            hosts.add(whitelist.getHost());
        }
        assertEquals(2, hosts.size());
        assertTrue(hosts.contains("user.example"));
        assertTrue(hosts.contains("new.example"));
        assertTrue(dao.containsUrl("https://example.com/"));
    }

    @Test
    public void mostVisitedComesFromHistoryAndClearAllKeepsBookmarks() {
        dao.insert(row("Often", "https://often.example/", 0, false, 0L, 9));
        dao.insert(row("Once", "https://once.example/", 0, false, 0L, 1));
        dao.insert(row("Saved", "https://saved.example/", 0, true, 0L, 50));

        // Up to 6 are asked for, but the bookmark with 50 visits is left out, so only the two
        // history rows rank, 9 visits ahead of 1.
        List<Bookmark> mostVisited = dao.getMostVisited(6);
        assertEquals(2, mostVisited.size());
        assertEquals("Often", mostVisited.get(0).getTitle());

        // clearHistory empties the most-visited list while the bookmarked URL is still found.
        dao.clearHistory();
        assertTrue(dao.getMostVisited(6).isEmpty());
        assertTrue(dao.containsUrl("https://saved.example/"));
    }
}
