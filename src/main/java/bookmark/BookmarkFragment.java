/*
 * Lists bookmarks for the bookmark tab of BookmarkHistoryActivity. The list comes from
 * BookmarkDao: either the current folder, the top of the folders stack (root 0 when empty), or
 * search results while keyword is not empty. reload is the one path that refills the adapter, and
 * it runs on resume, on search, when a folder is entered or left, and after deletion. Edit mode
 * switches the host's button bars, locks its pager, and enables ticking and dragging, with the new
 * order written back to the DAO after each drag.
 */
package bookmark;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.calnevia.browser.bookmark.addbookmark.EditBookmarkFolderActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.calnevia.browser.bookmark.bookmarkhistory.bookmark.BookmarkAdapter;
import com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder.AddBookmarkFolderActivity;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import page.BookmarkPage;
import pure.lite.browser.R;

/**
 * The bookmark tab: the rows of one folder (root 0), entered and left like directories, or the
 * search results; in edit mode rows are ticked to delete, edited one by one or dragged to reorder.
 */
public class BookmarkFragment extends BookmarkPage {

    public BookmarkAdapter adapter;
    public TextView emptyView;
    /**
     * Opened folders with the current one on top; push adds at the front and peek reads it. An
     * empty stack means the root.
     */
    public final Deque<Bookmark> folders = new ArrayDeque<>();
    /**
     * Empty means folder view; any other text searches through the DAO instead of listing one
     * folder.
     */
    public String keyword = "";
    public boolean editMode;

    public static BookmarkFragment newInstance(boolean nightMode) {
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(arguments(nightMode));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        if (!nightMode) {
            emptyView.setTextColor(dayTitleColor());
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookmarkAdapter(requireContext(), R.layout.item_bookmark);
        adapter.setNightMode(nightMode);
        adapter.setTitleColor(dayTitleColor());
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                // The drag end saves the order of the rows on screen, so dragging is allowed only
                // in edit mode and only while those rows are a single folder's list, not search
                // results.
                return editMode && keyword.isEmpty() ? super.getMovementFlags(recyclerView, holder) : 0;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(touchHelper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Writes the order of all shown rows after every drag.
                BookmarkDao.getInstance().updatePositions(adapter.getData());
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.bindToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BookmarkHistoryActivity host = hostActivity();
        host.leftButton.setOnClickListener(v -> addFolder());
        host.editButton.setOnClickListener(v -> setEditMode(true));
        host.cancelButton.setOnClickListener(v -> setEditMode(false));
        host.deleteButton.setOnClickListener(v -> deleteChecked());
    }

    /** Edit screens give no result, so the list is read again whenever the screen comes back. */
    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    public void reload() {
        // search may be called before the view exists; the keyword is kept and this returns early.
        if (adapter == null) {
            return;
        }
        BookmarkDao dao = BookmarkDao.getInstance();
        List<Bookmark> list = keyword.isEmpty() ? dao.getBookmarks(currentFolderId()) : dao.searchBookmarks(keyword);
        // The adapter gets its own list, so drag moves reorder that copy and not the list the DAO
        // returned.
        adapter.setNewData(new ArrayList<>(list));
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        updateDeleteButton();
    }

    public void search(String text) {
        // Null or blank text becomes empty, so "  " returns to the folder view.
        keyword = text == null ? "" : text.trim();
        reload();
    }

    public long currentFolderId() {
        // Example: opening folder A and then B gives [B, A], so the id is B's; backToParent pops
        // B, and A becomes current.
        return folders.isEmpty() ? 0 : folders.peek().getId();
    }

    public String currentFolderTitle() {
        return folders.isEmpty() ? getString(R.string.bookmark_root_folder) : folders.peek().getTitle();
    }

    public boolean isRootFolder() {
        return folders.isEmpty();
    }

    public void backToParent() {
        // At the root, poll returns null and the same folder is just reloaded.
        folders.poll();
        reload();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Leaving edit mode clears every tick, so the next edit session starts with none
            // checked.
            for (Bookmark bookmark : adapter.getData()) {
                bookmark.setChecked(false);
            }
        }
        adapter.setEditMode(editMode);
        BookmarkHistoryActivity host = hostActivity();
        host.bookmarkNormalLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        host.bookmarkEditLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The pager is locked during editing, so the other tab cannot be opened with rows still
        // ticked.
        host.setPagerEnabled(!editMode);
        updateDeleteButton();
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bookmark bookmark = this.adapter.getData().get(position);
        if (editMode) {
            bookmark.setChecked(!bookmark.isChecked());
            // Only this row is redrawn to show its new tick; the delete label follows from the new
            // count.
            this.adapter.notifyItemChanged(position);
            updateDeleteButton();
        } else if (isFolder(bookmark)) {
            // Entering a folder pushes it and reloads; backToParent is the way out.
            folders.push(bookmark);
            reload();
        } else {
            openUrl(bookmark.getUrl());
        }
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Bookmark bookmark = this.adapter.getData().get(position);
        if (view.getId() == R.id.checkbox) {
            // Flips the model flag only; the delete button then shows the new count.
            bookmark.setChecked(!bookmark.isChecked());
            updateDeleteButton();
        } else if (view.getId() == R.id.edit) {
            edit(bookmark);
        }
    }

    public void edit(Bookmark bookmark) {
        Intent intent;
        if (isFolder(bookmark)) {
            // Folders open the folder editor with request code 3; ordinary bookmarks use code 1
            // below.
            intent = new Intent(getActivity(), EditBookmarkFolderActivity.class);
            intent.putExtra("nightMode", nightMode);
            intent.putExtra("id", bookmark.getId().longValue());
            intent.putExtra("title", bookmark.getTitle());
            // Started through the activity, so the result goes to the host activity, not this
            // fragment; onResume reloads the list anyway.
            requireActivity().startActivityForResult(intent, 3);
            return;
        }
        intent = new Intent(getActivity(), EditBookmarkActivity.class);
        intent.putExtra("id", bookmark.getId().longValue());
        intent.putExtra("title", bookmark.getTitle());
        intent.putExtra("url", bookmark.getUrl());
        byte[] favicon = bookmark.getFavicon();
        if (favicon != null) {
            intent.putExtra("favicon", BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
        }
        intent.putExtra("addto", 0);
        // When no bookmark is found for the parent id, the root folder's title is sent instead.
        Bookmark parent = BookmarkDao.getInstance().getBookmark(bookmark.getParent());
        intent.putExtra("folderId", bookmark.getParent());
        intent.putExtra("folderTitle", parent == null ? getString(R.string.bookmark_root_folder) : parent.getTitle());
        requireActivity().startActivityForResult(intent, 1);
    }

    public void addFolder() {
        Intent intent = new Intent(getActivity(), AddBookmarkFolderActivity.class);
        intent.putExtra("nightMode", nightMode);
        // The new folder is created inside the folder currently shown.
        intent.putExtra("folderId", currentFolderId());
        intent.putExtra("folderTitle", currentFolderTitle());
        requireActivity().startActivityForResult(intent, 1);
    }

    public void deleteChecked() {
        List<Bookmark> checked = checkedItems();
        // Nothing is deleted or reloaded when no row is ticked.
        if (!checked.isEmpty()) {
            BookmarkDao.getInstance().deleteBookmarks(checked);
            reload();
        }
    }

    public List<Bookmark> checkedItems() {
        List<Bookmark> checked = new ArrayList<>();
        for (Bookmark bookmark : adapter.getData()) {
            if (bookmark.isChecked()) {
                checked.add(bookmark);
            }
        }
        return checked;
    }

    public void updateDeleteButton() {
        BookmarkHistoryActivity host = hostActivity();
        // Does nothing outside edit mode or before the fragment has a host.
        if (host == null || !editMode) {
            return;
        }
        int count = checkedItems().size();
        host.deleteButton.setEnabled(count > 0);
        // With 3 rows ticked the label reads "Delete (3)" and the button is enabled; with none it
        // shows the plain label and is disabled.
        host.deleteButton.setText(count > 0 ? getString(R.string.delete) + " (" + count + ")" : getString(R.string.delete));
    }

    public static boolean isFolder(Bookmark bookmark) {
        // Type 1 marks a folder; a null type counts as a bookmark, and the null check avoids
        // unboxing it.
        return bookmark.getType() != null && bookmark.getType() == 1;
    }
}
