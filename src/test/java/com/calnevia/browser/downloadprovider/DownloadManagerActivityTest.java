/*
 * Runs DownloadManagerActivity over rows inserted into the downloader's DAO, each backed by a
 * 100-byte file in a temporary directory. The tests check the download list's sections, pausing
 * and resuming through the state icon, long-press deletion with and without the file, and the
 * offline-page tab. Helpers open the activity on a chosen page through the "selectedPage" extra,
 * find a page fragment's RecyclerView after draining the main looper and laying it out at a fixed
 * size, and read the visible rows' titles so a row can be found by name.
 */
package com.calnevia.browser.downloadprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.database.OfflinePage;
import com.calnevia.tools.downloader.DownloadManager;
import com.calnevia.tools.downloader.DownloadService;
import com.calnevia.tools.downloader.db.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import downloads.DownloadListFragment;
import lib.downloader.engine.core.Downloads;
import offline.OfflinePageFragment;
import pure.lite.browser.R;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    private Application app;
    private File dir;
    private DownloadManagerActivity activity;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("dl").toFile();
    }

    /**
     * Every file holds 100 bytes and reports 100 current bytes; a SUCCESS row claims 100 total and
     * any other claims 400, so it shows as a quarter done.
     */
    private DownloadInfo addDownload(String name, int status) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[100]);
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1/" + name);
        info.setSaveDir(dir.getPath());
        info.setFileName(name);
        info.setStatus(status);
        info.setCurrentBytes(100);
        info.setTotalBytes(status == Downloads.Status.SUCCESS ? 100 : 400);
        DownloadManager.getInstance().getDao().insert(info);
        return info;
    }

    private void open(int page) {
        Intent intent = new Intent(app, DownloadManagerActivity.class).putExtra("selectedPage", page);
        activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        // The main looper is idled so pending fragment transactions and adapter updates have run;
        // the explicit measure and layout at 480 by 2000 px makes the RecyclerView bind child
        // views, which titles() then reads.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = fragment.requireView().findViewById(android.R.id.list);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        // Fails the test when no fragment of the given page class is attached.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Reads only laid-out children, so section headers count as rows as well, as the first test's
     * expected list shows.
     */
    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private View row(RecyclerView list, String title) {
        // A missing title gives indexOf -1, and ViewGroup.getChildAt(-1) returns null.
        return list.getChildAt(titles(list).indexOf(title));
    }

    @Test
    public void listsRunningAndFinishedDownloadsInTheirSectionsAndOpensAFinishedFile() throws IOException {
        addDownload("done.bin", Downloads.Status.SUCCESS);
        addDownload("video.mp4", Downloads.Status.RUNNING);
        open(0);

        RecyclerView list = list(DownloadListFragment.class);
        // The running download is listed under "Downloading" ahead of the finished one under
        // "Completed", even though done.bin was inserted first.
        assertEquals(Arrays.asList("Downloading", "video.mp4", "Completed", "done.bin"), titles(list));
        assertEquals(View.VISIBLE, row(list, "video.mp4").findViewById(R.id.icon_download_state).getVisibility());

        row(list, "done.bin").performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening a finished file hands the viewer a content: URI rather than a file path.
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void stateIconPausesAndResumesADownload() throws IOException {
        DownloadInfo info = addDownload("video.mp4", Downloads.Status.RUNNING);
        open(0);

        // Tapping the state icon of a running row stores PAUSED; the list is looked up again
        // before reading the row's new state text.
        row(list(DownloadListFragment.class), "video.mp4").findViewById(R.id.icon_download_state).performClick();
        assertEquals(Downloads.Status.PAUSED, DownloadManager.getInstance().getDao().load(info.getId()).getStatus());
        View paused = row(list(DownloadListFragment.class), "video.mp4");
        assertEquals("Paused", ((TextView) paused.findViewById(R.id.state)).getText().toString());

        paused.findViewById(R.id.icon_download_state).performClick();
        // A second tap moves the row to PENDING, not straight to RUNNING, and starts
        // DownloadService.
        assertEquals(Downloads.Status.PENDING, DownloadManager.getInstance().getDao().load(info.getId()).getStatus());
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Long-press selects the row and exposes the delete action; the confirmation dialog's checkbox
     * decides whether the file on disk goes too.
     */
    private void deleteByLongPress(String title, boolean withFile) {
        row(list(DownloadListFragment.class), title).performLongClick();
        activity.findViewById(R.id.delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setPromptCheckBoxChecked(withFile);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void deleteRemovesTheRowAndTheFileOnlyWhenAsked() throws IOException {
        addDownload("keep.bin", Downloads.Status.SUCCESS);
        addDownload("drop.bin", Downloads.Status.SUCCESS);
        open(0);

        deleteByLongPress("drop.bin", true);
        deleteByLongPress("keep.bin", false);

        // Both rows leave the list and the DAO, but only drop.bin, deleted with the box checked,
        // is gone from disk.
        assertEquals(Arrays.asList(), titles(list(DownloadListFragment.class)));
        assertTrue(DownloadManager.getInstance().getDao().getAll(false).isEmpty());
        assertFalse(new File(dir, "drop.bin").exists());
        assertTrue(new File(dir, "keep.bin").exists());
        // The view pager's canScroll flag is expected to be true once both deletes are done.
        assertTrue(activity.viewPager.canScroll);
    }

    @Test
    public void offlinePageListShowsASavedPageAndOpensIt() {
        OfflinePage page = new OfflinePage();
        page.setFileName("Saved article");
        // No file is written at this path; the list shows the stored row, and the tap is expected
        // to start an activity with a file: URI for the path.
        page.setFilePath(new File(new File(app.getFilesDir(), "offline"), "article.mht").getPath());
        page.setUrl("http://127.0.0.1/article");
        page.setCreated(System.currentTimeMillis());
        ThemeManager.getInstance().getDatabaseManager().saveOfflinePage(page);
        open(1);

        RecyclerView list = list(OfflinePageFragment.class);
        assertEquals(Arrays.asList("Saved article"), titles(list));

        list.getChildAt(0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + page.getFilePath(), view.getDataString());

        // the browser loads the saved file: its web view may read the app's own offline pages
        WebView web = Robolectric.buildActivity(BrowserActivity.class, view).setup().get().tabModel.getCurrentTab().getWebView();
        // The browser's current tab loads exactly the file: URL carried by the tap intent.
        assertEquals(view.getDataString(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getAllowFileAccess());
    }
}
