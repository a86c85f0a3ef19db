/*
 * Lists the stored themes in a three-column grid with an add cell as footer, and routes taps by
 * the editMode flag: outside edit mode a tap makes a theme current, inside it a tap toggles the
 * check on a deletable theme. The selected flag on each ThemeInfo holds the checks, and
 * setEditMode clears them on the way out. deleteCheckedThemes removes checked deletable themes
 * from the database and the grid, leaves edit mode, and resets the current theme if it was one of
 * them.
 */
package com.calnevia.browser.settings.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.database.ThemeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.EventBus;
import event.EventMessage;
import pure.lite.browser.R;
import theme.ThemeManager;

/**
 * The theme grid of ThemeActivity. A tap makes a theme the current one (event 261 restyles the
 * browser); the last cell adds a theme from a picked image; a long press enters edit mode, where
 * the checked custom themes can be deleted.
 */
public class ThemeFragment extends Fragment {

    private static final String KEY_NIGHT_MODE = "nightMode";

    private boolean nightMode;
    private boolean editMode;
    private ThemeAdapter adapter;
    private View deleteView;

    public static Fragment newInstance(boolean nightMode) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NIGHT_MODE, nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onCurrentThemeChanged passes it to the activity's applyTheme
        // later.
        nightMode = requireArguments().getBoolean(KEY_NIGHT_MODE);
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ThemeAdapter(this, R.layout.item_theme);
        adapter.bindToRecyclerView(recyclerView);
        List<ThemeInfo> themes = ThemeManager.getInstance().getDatabaseManager().getThemeInfos();
        // A null list from the database shows an empty grid holding only the add cell.
        adapter.setNewData(themes == null ? new ArrayList<>() : themes);
        View addView = inflater.inflate(R.layout.item_theme_add, recyclerView, false);
        addView.setOnClickListener(v -> pickImage());
        // As a footer the add cell lies outside the adapter data, so positions handed to the
        // listeners index only themes.
        adapter.setFooterView(addView);
        adapter.setOnItemClickListener((a, v, position) -> onThemeClick(position));
        // Enters edit mode from any state and returns true, so the press is consumed and no click
        // follows it.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            setEditMode(true);
            return true;
        });
        // A tap on a child view of a cell toggles the check of that cell's theme.
        adapter.setOnItemChildClickListener((a, v, position) -> toggleChecked(position));
        deleteView = view.findViewById(R.id.delete);
        deleteView.setOnClickListener(v -> deleteCheckedThemes());
        return view;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving edit mode clears the checks; the pager's tabs are locked while editing. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            for (ThemeInfo theme : adapter.getData()) {
                theme.setSelected(false);
            }
        }
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        ((ThemeActivity) requireActivity()).setTabsEnabled(!editMode);
        adapter.notifyDataSetChanged();
    }

    public void addCustomTheme(ThemeInfo theme) {
        adapter.addData(Collections.singletonList(theme));
    }

    public String getCurrentThemeName() {
        ThemeInfo current = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
        // Both a missing current theme and one with no name give a non-null string, so callers can
        // call equals on the result.
        return current == null || current.getName() == null ? "" : current.getName();
    }

    private void onThemeClick(int position) {
        ThemeInfo theme = adapter.getData().get(position);
        if (editMode) {
            if (theme.getDeleteAble()) {
                toggleChecked(position);
            }
            return;
        }
        ThemeManager.getInstance().getThemeStore().setCurrentTheme(theme);
        onCurrentThemeChanged();
    }

    private void onCurrentThemeChanged() {
        adapter.notifyDataSetChanged();
        ((ThemeActivity) requireActivity()).applyTheme(nightMode, true);
        EventBus.getDefault().post(new EventMessage(261));
    }

    private void toggleChecked(int position) {
        ThemeInfo theme = adapter.getData().get(position);
        theme.setSelected(!theme.isSelected());
        adapter.notifyItemChanged(position);
    }

    /** The image comes back to ThemeActivity as request 1, which crops it. */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Started from the activity rather than the fragment, so the result reaches the activity's
        // onActivityResult with request code 1.
        requireActivity().startActivityForResult(intent, 1);
    }

    /** A deleted current theme gives way to the default one. */
    private void deleteCheckedThemes() {
        List<ThemeInfo> checked = new ArrayList<>();
        for (ThemeInfo theme : adapter.getData()) {
            if (theme.isSelected() && theme.getDeleteAble()) {
                checked.add(theme);
            }
        }
        ThemeManager.getInstance().getDatabaseManager().deleteThemeInfos(checked);
        // Read while the current theme is still unchanged, then compared by name with each deleted
        // theme below.
        String currentName = getCurrentThemeName();
        // Removes the deleted themes from the adapter's list in place; the redraw comes from
        // setEditMode on the next line.
        adapter.getData().removeAll(checked);
        setEditMode(false);
        for (ThemeInfo theme : checked) {
            if (currentName.equals(theme.getName())) {
                ThemeManager.getInstance().getThemeStore().setCurrentTheme(null);
                onCurrentThemeChanged();
                // One match is enough, since only one theme is current.
                break;
            }
        }
    }
}
