/*
 * Base of the download manager's list pages. It inflates the list and edit bar, reads night mode
 * from the arguments, reloads on resume, and runs the edit mode and the delete prompt. Subclasses
 * supply the adapter, the loading, the reaction to edit mode and the deletion itself. setEditMode
 * is the one switch for entering and leaving edit mode, and leaving it always reloads the list.
 */
package downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.downloadprovider.DownloadManagerActivity;

import compat.ColorUtils;
import pure.lite.browser.R;
import theme.ThemeManager;

/**
 * A list page of the download manager. A long press starts the edit mode: rows are ticked, then
 * deleted together; the pages of the manager cannot be switched meanwhile.
 */
public abstract class FileListFragment extends Fragment {
    protected boolean nightMode;
    protected boolean editMode;
    protected RecyclerView recyclerView;
    private View editBar;

    /**
     * Night mode travels in the fragment arguments, so it is kept when the fragment is recreated.
     * onCreateView reads it back and falls back to day when no arguments are set.
     */
    protected static <F extends Fragment> F withNightMode(F fragment, boolean nightMode) {
        Bundle args = new Bundle();
        args.putBoolean("nightMode", nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void loadData();

    protected abstract void onEditModeChanged(boolean editMode);

    /** withFiles: the user also asked to remove the files. */
    protected abstract void deleteSelected(boolean withFiles);

    /** Whether the delete prompt offers to keep the files. */
    protected abstract boolean asksToDeleteFiles();

    /** The rows' text colour: night, a built-in colour theme's own, else the day colour. */
    protected int getTextColor() {
        ThemeInfo theme = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
        // A theme's own text colour is used only in day mode, only for a theme that is neither the
        // default nor user-added, and only when that colour is non-zero; otherwise the night or
        // day colour resource applies.
        if (!nightMode && theme != null && !theme.isDefault() && !theme.getUserAdd() && theme.getDefaultTextColor() != 0) {
            return theme.getDefaultTextColor();
        }
        return ColorUtils.getColor(getContext(), nightMode ? R.color.default_text_color_night : R.color.default_text_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nightMode = getArguments() != null && getArguments().getBoolean("nightMode");
        View root = inflater.inflate(R.layout.fragment_file_list, container, false);
        recyclerView = root.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter runs after nightMode is read, so subclasses can style their adapter by it.
        recyclerView.setAdapter(createAdapter());
        editBar = root.findViewById(R.id.edit_bar);
        editBar.setBackgroundResource(nightMode ? R.drawable.bottombar_bg_night : R.drawable.bottombar_bg);
        root.findViewById(R.id.cancel).setOnClickListener(v -> setEditMode(false));
        root.findViewById(R.id.delete).setOnClickListener(v -> confirmDelete());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Paging between the manager's pages is turned off while editing and back on afterwards,
        // but only when the host is DownloadManagerActivity.
        if (getActivity() instanceof DownloadManagerActivity) {
            ((DownloadManagerActivity) getActivity()).setPagingEnabled(!editMode);
        }
        onEditModeChanged(editMode);
        // Leaving edit mode reloads the list, so it reflects any deletion just made.
        if (!editMode) {
            loadData();
        }
    }

    private void confirmDelete() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity())
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .content(R.string.download_delete_message)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // Files are removed when the page does not ask, or when the user ticked the
                    // box. For example, a page returning false from asksToDeleteFiles always
                    // passes true.
                    deleteSelected(!asksToDeleteFiles() || dialog.isPromptCheckBoxChecked());
                    // Edit mode ends after the delete, and its reload shows the new list.
                    setEditMode(false);
                });
        // The checkbox, unticked at first, is added only for pages that ask.
        if (asksToDeleteFiles()) {
            builder.checkBoxPromptRes(R.string.download_delete_file, false, null);
        }
        builder.show();
    }
}
