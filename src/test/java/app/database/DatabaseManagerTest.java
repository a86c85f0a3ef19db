/*
 * Tests DatabaseManager against the Robolectric application context. It checks that a search
 * keyword saved repeatedly comes back once, most recent first, and that websites come back in the
 * order of the sort values last written. setUp builds a fresh manager for each test.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.calnevia.browser.database.SearchHistory;
import com.calnevia.browser.database.Website;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager manager;

    @Before
    public void setUp() {
        manager = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchKeptTwiceIsStoredOnceNewestFirst() {
        manager.saveSearchHistory("cats");
        // The pauses keep the three saves apart in time, so the order asserted below depends only
        // on which save came last.
        SystemClock.sleep(10);
        manager.saveSearchHistory("dogs");
        SystemClock.sleep(10);
        // Saving "cats" again must move it ahead of "dogs" rather than add a second row, giving
        // [cats, dogs].
        manager.saveSearchHistory("cats");

        List<String> keywords = new ArrayList<>();
        for (SearchHistory history : manager.getSearchHistory()) {
            keywords.add(history.getKeyword());
        }
        assertEquals(Arrays.asList("cats", "dogs"), keywords);
    }

    @Test
    public void websitesKeepTheSortOrderSaved() {
        // Clearing saved websites first leaves the three inserted here as the only rows, so the
        // maximum sort is 3.
        manager.websiteDao.deleteAll();
        List<Website> websites = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C"}) {
            Website website = new Website();
            website.setTitle(title);
            website.setUrl("https://" + title.toLowerCase() + ".example/");
            // Gives A, B and C the sort values 1, 2 and 3.
            website.setSort(websites.size() + 1);
            websites.add(website);
        }
        manager.insertWebsites(websites);
        assertEquals(3, manager.getMaxWebsiteSort());

        List<Website> moved = manager.getWebsites();
        // Moves the third entry to the front, so [A, B, C] becomes [C, A, B]. Sorts are then
        // renumbered 1 to 3, so the stored order follows the new positions.
        moved.add(0, moved.remove(2));
        for (int i = 0; i < moved.size(); i++) {
            moved.get(i).setSort(i + 1);
        }
        manager.updateWebsites(moved);

        List<String> titles = new ArrayList<>();
        for (Website website : manager.getWebsites()) {
            titles.add(website.getTitle());
        }
        assertEquals(Arrays.asList("C", "A", "B"), titles);
    }
}
