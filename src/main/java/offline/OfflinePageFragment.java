/*
 * Lists the saved offline pages from the database in a file-list screen whose base class drives
 * loading and edit mode. createAdapter must run before loadData, which fills the adapter that
 * createAdapter built. In edit mode, taps toggle a row's check; otherwise they open the saved
 * file. Deleting removes the checked files and then their rows.
 */
package offline;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.database.OfflinePage;
import com.calnevia.browser.downloadprovider.offline.OfflinePageAdapter;

import java.io.File;
import java.util.ArrayList;

import app.database.DatabaseManager;
import downloads.FileListFragment;
import pure.lite.browser.R;
import theme.ThemeManager;
import utils.UrlOpener;

/** The saved pages, newest first: a row opens its page in the browser. */
public class OfflinePageFragment extends FileListFragment {
    private OfflinePageAdapter adapter;

    public static OfflinePageFragment newInstance(boolean nightMode) {
        return withNightMode(new OfflinePageFragment(), nightMode);
    }

    private static DatabaseManager database() {
        return ThemeManager.getInstance().getDatabaseManager();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new OfflinePageAdapter(getContext(), R.layout.item_offline_page);
        adapter.setNightMode(nightMode);
        adapter.setTextColor(getTextColor());
        adapter.setOnItemClickListener((a, view, position) -> {
            OfflinePage page = adapter.getData().get(position);
            if (editMode) {
                page.setChecked(!page.isChecked());
                adapter.notifyItemChanged(position);
            } else {
                // The saved archive opens as a file URI in the current tab.
                UrlOpener.openUrl(requireContext(), Uri.fromFile(new File(page.getFilePath())).toString(), false);
            }
        });
        // A long press enters edit mode with that row already checked; returning true consumes the
        // long press.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            if (!editMode) {
                adapter.getData().get(position).setChecked(true);
                setEditMode(true);
            }
            return true;
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            OfflinePage page = adapter.getData().get(position);
            // The child view toggles the check without rebinding the row.
            page.setChecked(!page.isChecked());
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        adapter.setNewData(database().getOfflinePages());
    }

    @Override
    protected void onEditModeChanged(boolean editMode) {
        adapter.setSelectMode(editMode);
    }

    @Override
    protected boolean asksToDeleteFiles() {
        // Returning false means no choice about files is offered; deleteSelected removes the files
        // either way and ignores withFiles.
        return false;
    }

    @Override
    protected void deleteSelected(boolean withFiles) {
        ArrayList<OfflinePage> selected = new ArrayList<>();
        for (OfflinePage page : adapter.getData()) {
            if (page.isChecked()) {
                selected.add(page);
                new File(page.getFilePath()).delete();
            }
        }
        // The rows are deleted in one call, after all the checked files are removed.
        database().deleteOfflinePages(selected);
    }
}
