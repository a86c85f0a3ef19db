/*
 * Shows a four-column grid of page background colours; a tap writes the chosen value into the
 * shared web settings and redraws the grid so the adapter can mark the new choice. Night mode
 * comes in through the fragment arguments and only dims the grid.
 */
package com.calnevia.browser.settings.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import component.AppComponent;
import pure.lite.browser.R;

/**
 * The web page backgrounds of ThemeActivity: a tap stores the colour that pages are drawn on ("" =
 * the page's own). Night mode draws pages black, so the choices are dimmed then.
 */
public class BackgroundFragment extends Fragment {

    private static final String KEY_NIGHT_MODE = "nightMode";
    /**
     * Grid order follows this array, so position 0 is the first cell; the eight entries fill two
     * rows of four.
     */
    private static final String[] COLORS = {"", "#fdf6e3", "#f1f8e9", "#e3f2fd", "#fce4ec", "#eeeeee", "#fff8e1", "#ede7f6"};

    private WebBackgroundAdapter adapter;
    private RecyclerView recyclerView;

    public static Fragment newInstance(boolean nightMode) {
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NIGHT_MODE, nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_background, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new WebBackgroundAdapter(R.layout.item_web_background);
        adapter.bindToRecyclerView(recyclerView);
        List<WebBackgroundAdapter.WebBackgroundItem> items = new ArrayList<>();
        for (String color : COLORS) {
            WebBackgroundAdapter.WebBackgroundItem item = new WebBackgroundAdapter.WebBackgroundItem();
            item.path = color;
            items.add(item);
        }
        // setNewData replaces any list the adapter held before.
        adapter.setNewData(items);
        adapter.setOnItemClickListener((a, v, position) -> {
            AppComponent.getInstance().getWebSettings().setBackgroundColor(adapter.getData().get(position).path);
            // The whole grid is redrawn, not just the tapped cell, so the cell chosen before can
            // lose its mark as well.
            adapter.notifyDataSetChanged();
        });
        setNightMode(requireArguments().getBoolean(KEY_NIGHT_MODE));
        return view;
    }

    public void setNightMode(boolean nightMode) {
        // A call before onCreateView finds no grid and does nothing; onCreateView applies the
        // argument itself once the grid exists.
        if (recyclerView != null) {
            recyclerView.setAlpha(nightMode ? 0.5f : 1f);
        }
    }
}
