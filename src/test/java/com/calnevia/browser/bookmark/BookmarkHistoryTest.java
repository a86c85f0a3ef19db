/*
 * Drives the bookmark and history screens through their activities and views. It covers adding and
 * renaming folders, saving a bookmark into a chosen folder, deleting in edit mode, and the history
 * list with search, row menu and clear. It also checks export followed by import. Activities are
 * started directly, and results are passed between them by hand through shadows. RecyclerViews are
 * measured and laid out manually so their rows exist as children, and rows are found by the text
 * they show. setUp initialises ThemeManager and AppComponent with the application, then takes the
 * BookmarkDao singleton.
 */
package com.calnevia.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.calnevia.browser.bookmark.addbookmark.EditBookmarkFolderActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder.AddBookmarkFolderActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder.ChooseBookmarkFolderActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.history.HistoryFragment;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bookmark.BookmarkFragment;
import component.AppComponent;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {
    private Application app;
    private BookmarkDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ThemeManager.init(app);
        AppComponent.init(app);
        dao = BookmarkDao.getInstance();
    }

    /**
     * Runs queued main-looper tasks so posted list updates are applied before rows are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the class on the given intent, so an intent captured from another screen can start the
     * target activity with its extras. setup() takes the activity through create, start and
     * resume.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /**
     * Types the name on the add-folder screen and presses done. A name that already exists is
     * refused with a toast instead of adding a second folder.
     */
    private void addFolder(String name) {
        AddBookmarkFolderActivity add = start(AddBookmarkFolderActivity.class, new Intent());
        ((TextView) add.findViewById(R.id.edittext_name)).setText(name);
        add.findViewById(R.id.done).performClick();
    }

    /**
     * Idles the looper, then finds the fragment of the given class among the activity's fragments.
     * It measures and lays out that fragment's list at 480×2000 so that all rows of these short
     * lists are bound as children. Throws when no such fragment is present.
     */
    private RecyclerView list(BookmarkHistoryActivity activity, Class<? extends Fragment> page) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * For each child in layout order, it adds the folder title and the title when visible. Views
     * without that id add nothing, so list indexes match child indexes only while each row yields
     * one text.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.folder_title, R.id.title}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    rows.add(text.getText().toString());
                }
            }
        }
        return rows;
    }

    /**
     * Uses the index of the title in rows() as the child index. A title that isn't shown gives -1,
     * and getChildAt then returns null.
     */
    private static View row(RecyclerView list, String title) {
        return list.getChildAt(rows(list).indexOf(title));
    }

    @Test
    public void bookmarkSavedFromEditScreenGoesToChosenFolderAndOpensInBrowser() {
        // Adding the same name twice shows the already-exists hint and leaves one folder.
        addFolder("News");
        addFolder("News");
        assertEquals(app.getString(R.string.hint_bookmark_folder_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.getAllFolders().size());

        EditBookmarkActivity edit = start(EditBookmarkActivity.class, new Intent()
                .putExtra("title", "Example").putExtra("url", "https://example.com/"));
        // The folder row starts a chooser for a result, and the test starts that intent itself.
        // The chooser lists two entries, and position 1 is picked.
        edit.findViewById(R.id.new_folder_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        ChooseBookmarkFolderActivity chooser = start(ChooseBookmarkFolderActivity.class, pick.intent);
        ListView folders = chooser.findViewById(android.R.id.list);
        assertEquals(2, folders.getAdapter().getCount());
        folders.performItemClick(null, 1, 1);
        // The chooser's result intent is delivered back to the edit screen as its activity result
        // before done saves the bookmark.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        edit.findViewById(R.id.done).performClick();
        assertTrue(edit.isFinishing());

        BookmarkHistoryActivity screen = start(BookmarkHistoryActivity.class, new Intent());
        // The top level lists only the folder. Clicking it shows the folder's contents in the same
        // list. Clicking the bookmark sends a VIEW intent for its URL and finishes the screen.
        RecyclerView list = list(screen, BookmarkFragment.class);
        assertEquals(Arrays.asList("News"), rows(list));
        row(list, "News").performClick();
        list = list(screen, BookmarkFragment.class);
        assertEquals(Arrays.asList("Example"), rows(list));
        row(list, "Example").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/", open.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void folderIsRenamedAndCheckedRowsAreDeletedInEditMode() {
        addFolder("Old");
        Bookmark folder = dao.getAllFolders().get(0);
        // The rename screen gets the folder id as a long extra and the old title. Done writes the
        // new title to that database row.
        EditBookmarkFolderActivity rename = start(EditBookmarkFolderActivity.class, new Intent()
                .putExtra("id", folder.getId().longValue()).putExtra("title", "Old"));
        ((TextView) rename.findViewById(R.id.edittext_name)).setText("Reading");
        rename.findViewById(R.id.done).performClick();
        assertEquals("Reading", dao.getBookmark(folder.getId()).getTitle());

        BookmarkHistoryActivity screen = start(BookmarkHistoryActivity.class, new Intent());
        // Edit mode shows the edit bar with delete disabled until a row's checkbox is checked.
        // Deleting removes the folder from the list and the database, and back returns to the
        // normal bar.
        screen.editButton.performClick();
        RecyclerView list = list(screen, BookmarkFragment.class);
        assertEquals(View.VISIBLE, screen.bookmarkEditLayout.getVisibility());
        assertFalse(screen.deleteButton.isEnabled());
        row(list, "Reading").findViewById(R.id.checkbox).performClick();
        screen.deleteButton.performClick();
        assertEquals(Arrays.asList(), rows(list(screen, BookmarkFragment.class)));
        assertTrue(dao.getAllFolders().isEmpty());
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.bookmarkNormalLayout.getVisibility());
    }

    @Test
    public void visitedPagesAreListedUnderTodayFoundDeletedAndCleared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponent.getInstance().attach(host, 0);
        // Three finished loads on one tab, with a.example twice, give two history rows under a
        // Today header. The first stored row counts 2 visits.
        BrowserTab tab = AppComponent.getInstance().getTabModel().openTab("https://a.example/", TabLaunchType.FROM_LINK, null, false);
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "https://a.example/");
        client.onPageFinished(web, "https://b.example/");
        client.onPageFinished(web, "https://a.example/");

        BookmarkHistoryActivity screen = start(BookmarkHistoryActivity.class, new Intent());
        // Pager item 1 is the history page.
        screen.viewPager.setCurrentItem(1);
        RecyclerView list = list(screen, HistoryFragment.class);
        assertEquals(Arrays.asList("Today", "https://a.example/", "https://b.example/"), rows(list));
        assertEquals(2, dao.getHistory().get(0).getVisits());

        // The long press opens the row menu, and its item 2 removes that row, leaving a.example.
        row(list, "https://b.example/").performLongClick();
        HistoryFragment page = (HistoryFragment) screen.pagerAdapter.getCurrentFragment();
        page.itemMenu.popupWindow.getListView().performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("Today", "https://a.example/"), rows(list(screen, HistoryFragment.class)));

        // With the search box focused, typed text filters the list to matching rows and drops the
        // date header. The deleted b.example matches nothing; clearing focus ends the search.
        screen.searchInput.requestFocus();
        screen.searchInput.setText("b.example");
        assertEquals(Arrays.asList(), rows(list(screen, HistoryFragment.class)));
        screen.searchInput.setText("a.example");
        assertEquals(Arrays.asList("https://a.example/"), rows(list(screen, HistoryFragment.class)));
        screen.searchInput.clearFocus();

        // Clicking the Today header collapses its group, leaving only the header row.
        row(list(screen, HistoryFragment.class), "Today").performClick();
        assertEquals(Arrays.asList("Today"), rows(list(screen, HistoryFragment.class)));

        // Clear asks for confirmation. The positive button empties both the list and the stored
        // history.
        screen.findViewById(R.id.clear_history).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList(), rows(list(screen, HistoryFragment.class)));
        assertTrue(dao.getHistory().isEmpty());
    }

    @Test
    public void exportedBookmarksAreRestoredByImport() throws Exception {
        addFolder("Docs");
        long folderId = dao.getAllFolders().get(0).getId();
        // The title and URL contain & and the favicon holds three bytes. The checks after import
        // then cover special characters and binary data surviving the file round trip.
        dao.insert(new Bookmark(null, "A & B", "https://docs.example/?a=1&b=2", 0, 1000L, 1000L, true,
                new byte[]{1, 2, 3}, folderId, null, 1, 0, "", "", 0));
        BookmarkHistoryActivity screen = start(BookmarkHistoryActivity.class, new Intent());
        // doneView opens the popup menu. The first export only requests a permission; once that
        // permission is granted, the second export writes the file.
        screen.doneView.performClick();
        screen.popupMenu.getContentView().findViewById(R.id.export_bookmarks).performClick();
        // Only a permission the manifest declares for this Android version can be granted.
        String asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(asked));
        shadowOf(app).grantPermissions(asked);

        screen.doneView.performClick();
        screen.popupMenu.getContentView().findViewById(R.id.export_bookmarks).performClick();
        // Exactly one file must appear in the public Downloads directory. Deleting the top-level
        // entries (parent 0), which include Docs, leaves import something to restore.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, files.length);
        dao.deleteBookmarks(dao.getBookmarks(0));

        screen.doneView.performClick();
        screen.popupMenu.getContentView().findViewById(R.id.import_bookmarks).performClick();
        // The file picker started by import is answered with a file URI for the exported file.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0])));

        assertEquals(app.getString(R.string.bookmark_import_completed), ShadowToast.getTextOfLatestToast());
        // Import must recreate Docs at the top level with the bookmark's title, URL and three
        // favicon bytes intact, and the bookmark list must show the folder.
        Bookmark folder = dao.findFolder(0, "Docs");
        assertNotNull(folder);
        Bookmark restored = dao.getBookmarks(folder.getId()).get(0);
        assertEquals("A & B", restored.getTitle());
        assertEquals("https://docs.example/?a=1&b=2", restored.getUrl());
        assertEquals(3, restored.getFavicon().length);
        assertEquals(Arrays.asList("Docs"), rows(list(screen, BookmarkFragment.class)));
    }
}
