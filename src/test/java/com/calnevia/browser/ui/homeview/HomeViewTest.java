/*
 * Drives the home view that ToolboxMenu builds against the app's database: the site tiles, the add
 * tile, the search bar's engine chooser, the most-visited list and the tile editor. setUp
 * initialises ThemeManager, which supplies the database manager and settings, and BookmarkDao.
 * showHome then builds the menu, attaches a proxy delegate that records only method names, and
 * installs its view. Robolectric runs the main looper only when told, so the helpers idle it
 * before reading list rows and after taps. Activities started by taps are read from the activity's
 * shadow and then built by the test.
 */
package com.calnevia.browser.ui.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.Website;
import com.calnevia.browser.ui.homeview.searchbar.SearchEngineAdapter;
import com.calnevia.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.calnevia.browser.ui.homeview.website.WebsiteEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.DatabaseManager;
import delegate.BrowserDelegate;
import pure.lite.browser.R;
import theme.ThemeManager;
import toolbox.ToolboxMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private DatabaseManager db;
    private ToolboxMenu home;
    private HomeView homeView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeManager.init(activity.getApplication());
        BookmarkDao.init(activity.getApplication());
        // Read after ThemeManager.init, whose singleton supplies it.
        db = ThemeManager.getInstance().getDatabaseManager();
    }

    /**
     * Each call makes a new menu and view and sets it as the activity's content, so home and
     * homeView refer to the latest one; the final idle lets posted work run before the test reads
     * the view.
     */
    private void showHome() {
        home = new ToolboxMenu(activity);
        home.attach((BrowserDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BrowserDelegate.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        activity.setContentView(home.getView());
        homeView = (HomeView) home.getView();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Any row that is not a Website is cast to Bookmark, so only lists of those two types may be
     * passed.
     */
    private static List<String> titles(List<?> rows) {
        List<String> titles = new ArrayList<>();
        for (Object row : rows) {
            titles.add(row instanceof Website ? ((Website) row).getTitle() : ((Bookmark) row).getTitle());
        }
        return titles;
    }

    /**
     * The first idle lets the RecyclerView lay out, because findViewHolderForAdapterPosition finds
     * only bound rows and would give null otherwise; the second lets work posted by the click run.
     */
    private void tapRow(RecyclerView list, int position) {
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Each call removes the returned intent from the shadow's queue, so two calls return two
     * different starts.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesFollowTheDatabaseOrderAndATapOpensTheSite() {
        showHome();
        List<Website> stored = db.getWebsites();
        assertEquals(titles(stored), titles(homeView.websiteView.adapter.getData()));
        assertEquals("v://add", stored.get(stored.size() - 1).getUrl());

        Website first = stored.get(0);
        // Giving the first tile a sort value one past the row count, for example 10 with nine
        // rows, is expected to move it to the end of the shown list after update, past the add
        // tile.
        first.setSort(stored.size() + 1);
        db.updateWebsite(first);
        home.update();
        List<Website> shown = homeView.websiteView.adapter.getData();
        assertEquals(first.getTitle(), shown.get(shown.size() - 1).getTitle());

        // Tapping the tile now shown first opens its address in BrowserActivity with ACTION_VIEW.
        tapRow(homeView.websiteView.recyclerView, 0);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(shown.get(0).getUrl(), open.getDataString());
        assertEquals("com.calnevia.browser.BrowserActivity", open.getComponent().getClassName());
    }

    @Test
    public void siteAddedThroughTheAddTileLandsBeforeIt() {
        showHome();
        // The last row is the add tile; tapping it starts EditBookmarkActivity, which the test
        // then builds from that intent.
        tapRow(homeView.websiteView.recyclerView, homeView.websiteView.adapter.getData().size() - 1);
        EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, nextStarted()).setup().get();
        editor.titleEdit.setText("Example");
        editor.urlEdit.setText("https://example.com/");
        editor.doneButton.performClick();
        // The editor saves when done is clicked, and update reloads the tiles; the new site is
        // expected just before the add tile.
        home.update();

        List<Website> shown = homeView.websiteView.adapter.getData();
        assertEquals("Example", shown.get(shown.size() - 2).getTitle());
        assertEquals("v://add", shown.get(shown.size() - 1).getUrl());
    }

    @Test
    public void engineChosenInTheSearchBarMakesTheSearchUrlOfTextTiles() {
        // A tile whose address is plain text. With sort 0 it is expected first, and tapping it
        // should search for the text with the chosen engine.
        Website text = new Website();
        text.setTitle("Cats");
        text.setUrl("funny cats");
        text.setSort(0);
        db.insertWebsite(text);
        showHome();

        homeView.searchBar.engineLogoLayout.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        SearchEngineChooseView chooser = (SearchEngineChooseView) dialog.getCustomView();
        // Row 1 of the chooser is expected to be Bing; choosing it saves the engine name in
        // settings and calls onRefresh on the delegate.
        tapRow(chooser.recyclerView, 1);
        assertEquals("Bing", ThemeManager.getInstance().getSettings().getSearchEngineName());
        assertTrue(calls.contains("onRefresh"));

        tapRow(homeView.websiteView.recyclerView, 0);
        // The space in the tile's text becomes a plus sign in the query.
        assertEquals("https://www.bing.com/search?q=funny+cats", nextStarted().getDataString());
    }

    /**
     * Native graphics mode makes the drawables hold real pixels for getPixel to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineChooserShowsEachEngineByTheWordOnItsLogo() {
        showHome();
        homeView.searchBar.engineLogoLayout.performClick();
        SearchEngineChooseView chooser = (SearchEngineChooseView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        idle();
        // The white pixels of each logo are its word: every row has one, and no two are alike.
        Set<String> words = new HashSet<>();
        for (int i = 0; i < chooser.adapter.getItemCount(); i++) {
            SearchEngineAdapter.SearchEngineViewHolder row = (SearchEngineAdapter.SearchEngineViewHolder)
                    chooser.recyclerView.findViewHolderForAdapterPosition(i);
            Bitmap logo = ((BitmapDrawable) row.logoView.getDrawable()).getBitmap();
            StringBuilder word = new StringBuilder();
            for (int y = 0; y < logo.getHeight(); y++) {
                for (int x = 0; x < logo.getWidth(); x++) {
                    int pixel = logo.getPixel(x, y);
                    // A pixel whose red, green and blue are all above 200 counts as white and
                    // gives '#', any other gives '.', row by row, so two logos give the same
                    // string only if their white pixels match.
                    word.append(Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? '#' : '.');
                }
            }
            assertTrue(word.indexOf("#") >= 0);
            words.add(word.toString());
        }
        // Six distinct strings must result; logos that matched would collapse into one entry in
        // the set.
        assertEquals(6, words.size());
    }

    @Test
    public void mostVisitedListsHistoryClearsAndFollowsItsSetting() throws Exception {
        BookmarkDao history = BookmarkDao.getInstance();
        // The three rows differ in one boolean and one int argument (1, 9, 20). The expected list
        // keeps only the two rows with false and puts the larger int first, so the row with true
        // and 20 is left out.
        history.insert(new Bookmark(null, "Rare", "https://rare.example/", 0, 1L, 1L, false, null, 0L, null, 1, 0, "", "", 0));
        history.insert(new Bookmark(null, "Often", "https://often.example/", 0, 1L, 1L, false, null, 0L, null, 9, 0, "", "", 0));
        history.insert(new Bookmark(null, "Saved", "https://saved.example/", 0, 1L, 1L, true, null, 0L, null, 20, 0, "", "", 0));
        showHome();
        List<Bookmark> shown = homeView.mostVisitView.adapter.getData();
        // The list fills some time after showHome, so this polls up to 100 times, 20 ms apart,
        // idling the main looper each time, about two seconds at most.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
            shown = homeView.mostVisitView.adapter.getData();
        }
        assertEquals(List.of("Often", "Rare"), titles(shown));

        // Confirming the dialog clears both the shown list and the stored history that
        // getMostVisited reads.
        homeView.mostVisitView.deleteButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(homeView.mostVisitView.adapter.getData().isEmpty());
        assertTrue(history.getMostVisited(6).isEmpty());

        ThemeManager.getInstance().getSettings().setShowMostVisit(false);
        // After the setting is turned off, the menu is notified, and the section should then be
        // GONE.
        home.onSettingChanged(262);
        assertEquals(View.GONE, homeView.mostVisitView.getVisibility());
    }

    @Test
    public void editedTileIsCheckedSavedAndShownOnTheHomePage() {
        showHome();
        home.setShown(true);
        assertTrue(home.isShown());
        tapRow(homeView.websiteView.recyclerView, 0);
        // Here the tap starts WebsiteEditActivity, and its websiteId names the tile being edited.
        WebsiteEditActivity editor = Robolectric.buildActivity(WebsiteEditActivity.class, nextStarted()).setup().get();
        long id = editor.websiteId;

        editor.nameEdit.setText("Example");
        editor.urlEdit.setText("not a url");
        // Done checks the URL first: "not a url" sets the invalid-url error on the URL field.
        editor.doneView.performClick();
        assertEquals(activity.getString(R.string.hint_invalid_url), editor.urlEdit.getError().toString());

        // "example.com" passes without a scheme, so the check moves on to the colour; "#12" fails
        // there and the editor stays open.
        editor.urlEdit.setText("example.com");
        editor.colorText.setText("#12");
        editor.doneView.performClick();
        assertEquals(activity.getString(R.string.hint_invalid_color), editor.colorText.getError().toString());
        assertFalse(editor.isFinishing());

        editor.colorText.setText("#FF336699");
        // A full eight-digit colour passes and the editor finishes. The stored row keeps its id
        // and the URL exactly as typed, with no scheme added.
        editor.doneView.performClick();
        assertTrue(editor.isFinishing());
        home.update();
        Website saved = homeView.websiteView.adapter.getData().get(0);
        assertEquals(id, (long) saved.getId());
        assertEquals("Example", saved.getTitle());
        assertEquals("example.com", saved.getUrl());
        assertEquals("#FF336699", saved.getBgColor());
        // Idle so the list rebinds its first row before the title view is read.
        idle();
        TextView title = homeView.websiteView.recyclerView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.title);
        assertEquals("Example", title.getText().toString());
    }
}
