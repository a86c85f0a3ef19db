/*
 * Shows the download engine's rows in two sections and keeps them current. loadData reads all
 * rows, splits them by mapped status, and hands section headers plus rows to the adapter. A
 * repeating main-thread task calls it every second between onResume and onPause, but skips reloads
 * while rows are being ticked. Taps, long presses and the state icon act on the DownloadInfo
 * behind a row, and deletion goes through the base class's edit bar.
 */
package downloads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.downloadprovider.downloaded.DownloadAdapter;
import com.calnevia.tools.downloader.DownloadManager;
import com.calnevia.tools.downloader.DownloadStatusUtils;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import helpers.ResourceOpener;
import pure.lite.browser.R;

/**
 * The downloads page: running and waiting downloads, then finished ones, newest first, refreshed
 * each second. A finished row opens its file; the state icon pauses or resumes a download.
 */
public class DownloadListFragment extends FileListFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task re-posts itself after each run, so one post in onResume keeps it going until
     * onPause removes it; in edit mode the list is left still while rows are ticked.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (!editMode) {
                loadData();
            }
            handler.postDelayed(this, 1000);
        }
    };
    private DownloadAdapter adapter;

    public static DownloadListFragment newInstance(boolean nightMode) {
        return withNightMode(new DownloadListFragment(), nightMode);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DownloadAdapter(getContext());
        adapter.setNightMode(nightMode);
        adapter.setTextColor(getTextColor());
        adapter.setOnItemClickListener((a, view, position) -> onRowClick(position));
        // A long press on a data row ticks it and enters edit mode. Returning true consumes the
        // press for any data row; a section header returns false.
        adapter.setOnItemLongClickListener((a, view, position) -> {
            DownloadInfo info = getInfo(position);
            if (info != null && !editMode) {
                info.setSelected(true);
                setEditMode(true);
            }
            return info != null;
        });
        adapter.setOnItemChildClickListener((a, view, position) -> onChildClick(view, position));
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first periodic refresh waits one second, since the base onResume has already loaded
        // the list once.
        handler.postDelayed(refresh, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    @Override
    protected void loadData() {
        List<MultiItemEntity> running = new ArrayList<>();
        List<MultiItemEntity> finished = new ArrayList<>();
        List<DownloadInfo> rows = DownloadManager.getInstance().getDao().getAll(false);
        // The loop runs from the end of the DAO's list, reversing its order within each section:
        // rows A, B, C show as C, B, A.
        for (int i = rows.size() - 1; i >= 0; i--) {
            DownloadInfo info = rows.get(i);
            (DownloadStatusUtils.mapStatus(info.getStatus()) == 8 ? finished : running).add(new DownloadItem(info));
        }
        List<MultiItemEntity> items = new ArrayList<>();
        // A header is added only when its section has rows, so an empty table shows no headers.
        if (!running.isEmpty()) {
            items.add(new DownloadSectionItem(getString(R.string.downloading)));
            items.addAll(running);
        }
        if (!finished.isEmpty()) {
            items.add(new DownloadSectionItem(getString(R.string.download_section_finished)));
            items.addAll(finished);
        }
        // The adapter gets a freshly built list on every load.
        adapter.setNewData(items);
    }

    /**
     * Section headers carry no DownloadInfo, so they give null and every caller ignores them.
     */
    private DownloadInfo getInfo(int position) {
        MultiItemEntity item = adapter.getData().get(position);
        return item instanceof DownloadItem ? ((DownloadItem) item).getDownloadInfo() : null;
    }

    /**
     * In edit mode a tap flips the row's tick and redraws only that row. Otherwise only a row
     * whose mapped status is 8, the finished section's status, opens its saved file.
     */
    private void onRowClick(int position) {
        DownloadInfo info = getInfo(position);
        if (info == null) {
            return;
        }
        if (editMode) {
            info.setSelected(!info.isSelected());
            adapter.notifyItemChanged(position);
        } else if (DownloadStatusUtils.mapStatus(info.getStatus()) == 8) {
            ResourceOpener.openFile(requireContext(), info.getFullSaveFilePath(), info.getMimeType());
        }
    }

    private void onChildClick(View view, int position) {
        DownloadInfo info = getInfo(position);
        if (info == null) {
            return;
        }
        // The checkbox writes its own state to the row, so the tick follows what the box shows.
        if (view.getId() == R.id.checkbox) {
            info.setSelected(((CheckBox) view).isChecked());
        } else if (view.getId() == R.id.icon_download_state) {
            // Mapped status 2 pauses; any other status calls resume.
            if (DownloadStatusUtils.mapStatus(info.getStatus()) == 2) {
                DownloadManager.getInstance().pause(info);
            } else {
                DownloadManager.getInstance().resume(info);
            }
            // Reloads at once, so the icon changes without waiting for the next periodic refresh.
            loadData();
        }
    }

    @Override
    protected void onEditModeChanged(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    /**
     * Download rows have files on disk, so the delete prompt shows the checkbox for also removing
     * them.
     */
    @Override
    protected boolean asksToDeleteFiles() {
        return true;
    }

    @Override
    protected void deleteSelected(boolean withFiles) {
        // Collects the ticked DownloadInfos from the adapter's current rows and hands them to the
        // manager in one delete call, passing withFiles through.
        List<DownloadInfo> selected = new ArrayList<>();
        for (MultiItemEntity item : adapter.getData()) {
            if (item instanceof DownloadItem && ((DownloadItem) item).getDownloadInfo().isSelected()) {
                selected.add(((DownloadItem) item).getDownloadInfo());
            }
        }
        DownloadManager.getInstance().delete(selected, withFiles);
    }
}
