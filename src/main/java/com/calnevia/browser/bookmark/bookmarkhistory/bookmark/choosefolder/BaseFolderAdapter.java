/*
 * Builds the tree once, in the constructor. Every bookmark becomes a FolderItem indexed by id,
 * each item is hung under its parent or made a root, and the roots are flattened depth first into
 * rows with their level set. Subclasses draw a row through the abstract getView overload, and the
 * base getView then sets its left padding from that level. The adapter installs its own click
 * handler on the ListView, so taps reach whatever listener is set at the moment of the tap.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calnevia.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import folder.FolderItem;
import util.DensityUtils;

/**
 * Shows folder rows (Bookmark, type 1) as a tree: each folder under its parent, indented by depth,
 * down to maxLevel levels. A tap on a row goes to the item click listener.
 */
public abstract class BaseFolderAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(FolderItem folder, int position, View view);
    }

    protected final LayoutInflater inflater;
    private final List<FolderItem> rows = new ArrayList<>();
    private final int indent;
    private OnItemClickListener listener;

    public BaseFolderAdapter(ListView list, Context context, List<Bookmark> data, int maxLevel) {
        inflater = LayoutInflater.from(context);
        indent = DensityUtils.dp2px(context, 16);
        // With duplicate ids the later item replaces the earlier one in nodes, so children attach
        // to the later one, while both stay in all.
        Map<Long, FolderItem> nodes = new HashMap<>();
        List<FolderItem> all = new ArrayList<>();
        for (Bookmark bookmark : data) {
            FolderItem item = new FolderItem(bookmark.getId(), bookmark.getParent(), bookmark.getTitle());
            nodes.put(item.getId(), item);
            all.add(item);
        }
        List<FolderItem> roots = new ArrayList<>();
        for (FolderItem item : all) {
            FolderItem parent = nodes.get(item.getParentId());
            // An item whose parent id is absent from data, or equals its own id, starts a tree at
            // level 0.
            if (parent == null || parent == item) {
                roots.add(item);
            } else {
                parent.getChildren().add(item);
            }
        }
        addRows(roots, 0, maxLevel);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(getItem(position), position, view);
            }
        });
    }

    private void addRows(List<FolderItem> items, int level, int maxLevel) {
        for (FolderItem item : items) {
            item.setLevel(level);
            rows.add(item);
            // Roots are always added, and children only while the next level is below maxLevel.
            // With maxLevel 2, levels 0 and 1 appear and grandchildren are left out; with 1 or
            // less, only roots appear.
            if (level + 1 < maxLevel) {
                addRows(item.getChildren(), level + 1, maxLevel);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract View getView(FolderItem folder, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public FolderItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the bookmark id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItem folder = getItem(position);
        View view = getView(folder, position, convertView, parent);
        // Only the left padding is replaced: with an indent of 16dp, a root gets 16dp and a level
        // 2 folder gets 48dp.
        view.setPadding(indent * (folder.getLevel() + 1), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }
}
