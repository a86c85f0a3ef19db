/*
 * Shows the bookmark folders as a tree list so the user can pick a target folder, and hands the
 * pick back to the caller as an activity result. onCreate reads night mode and the current folder
 * from the launching intent, then wires views, listeners, title, list and theme in that order,
 * since each later step uses the views found first. loadFolders puts a root entry in front of the
 * repository's folders, and the adapter puts a check mark on the row whose id and name both match
 * the current folder. Choosing a row finishes with RESULT_OK and the chosen folder; tapping the
 * title finishes without setting a result.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import app.browser.common.util.StatusBarUtil;
import app.browser.feature.bookmark.Colors;
import app.browser.feature.bookmark.Drawables;
import app.browser.feature.bookmark.Ids;
import app.browser.feature.bookmark.Layouts;
import app.browser.feature.bookmark.Strings;
import app.browser.feature.bookmark.ui.tree.TreeNode;
import app.browser.feature.bookmark.ui.tree.adapter.TreeListViewAdapter;
import app.browser.feature.data.bookmarks.BookmarkRepository;
import app.browser.feature.theme.ThemeManager;
import support.resources.color.ColorResolver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.browser.core.db.Bookmark;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a bookmark folder.
 * <p>
 * 选择书签文件夹
 *
 */
public class ChooseBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public TextView titleView;
    public View rootLayout;
    public ListView listView;
    public View toolbar;
    public List<Bookmark> bookmarks;
    public FolderAdapter folderAdapter;
    public boolean nightMode;
    /**
     * Folder the caller is working with, compared with each row's id to place the check mark;
     * onCreate sets it to 0, the root's id, when the intent carries no "foldId".
     */
    public long currentFolderId;
    /**
     * Paired with currentFolderId: a row is marked only when both its id and its name match.
     */
    public String currentFolderName;
    /**
     * Resolved once in onCreate and used for the toolbar title and for every row in night mode.
     */
    public int nightTextColor2;

    /**
     * Null nodes are ignored. Otherwise the node's id and name go back under the same
     * "foldId"/"foldName" keys that onCreate reads, so a caller can pass the result straight back
     * in when it opens this screen again.
     */
    private void onFolderItemSelected(TreeNode folder, int position, View view) {
        if (folder == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("foldId", folder.getId());
        intent.putExtra("foldName", folder.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Renders one folder row; the base class is given the list view, the flat bookmark list and
     * the slide distance.
     */
    public class FolderAdapter extends TreeListViewAdapter {

        public FolderAdapter(ListView listView, Context context, List<Bookmark> bookmarks, int maxSlideDistance) {
            super(listView, context, bookmarks, maxSlideDistance);
        }

        @Override
        public View getConvertView(TreeNode folder, int position, View convertView, ViewGroup parent) {
            View viewCache;
            FolderViewHolder viewHolder = null;
            // Row recycling: a new row is inflated and its holder stored as the view tag, while a
            // reused row takes its holder back from that tag.
            if (convertView == null) {
                viewHolder = new FolderViewHolder();
                viewCache = inflater.inflate(Layouts.item_bookmark_choose_folder, parent, false);
                viewHolder.titleView = (TextView) viewCache.findViewById(Ids.title);
                viewHolder.selectedIcon = (ImageView) viewCache.findViewById(Ids.selected);
                viewCache.setTag(viewHolder);
            } else {
                viewCache = convertView;
                viewHolder = (FolderViewHolder) viewCache.getTag();
            }
            if (folder != null) {
                if (isNightMode(ChooseBookmarkFolderActivity.this)) {
                    viewHolder.titleView.setTextColor(nightTextColor2);
                }
                // The activated state follows night mode, so state-dependent resources on the
                // title can react to it.
                viewHolder.titleView.setActivated(isNightMode(ChooseBookmarkFolderActivity.this));

                String foldName = folder.getName();
                viewHolder.titleView.setText(foldName);

                // For example, when the screen opened without "foldId", the current folder is id 0
                // with the root folder string as its name, so only the root row is checked. A
                // folder with a null name is never checked.
                if (getCurrentFolderId(ChooseBookmarkFolderActivity.this) == folder.getId()
                        && foldName != null && foldName.equals(getCurrentFolderName(ChooseBookmarkFolderActivity.this))) {
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                    // whether or not a row is checked.
                    viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }

            return viewCache;
        }
    }

    /**
     * Kept as a row's tag so a reused row skips the findViewById lookups.
     */
    public static class FolderViewHolder {

        public ImageView selectedIcon;

        public TextView titleView;
    }

    /**
     * Builds a new list and adapter on every call.
     */
    public final void loadFolders() {
        bookmarks = new ArrayList<>();
        long now = System.currentTimeMillis();
        // add root folder
        Bookmark rootFolder = new Bookmark(0L,
                getResources().getString(Strings.bookmark_root_folder), null, null, now, now, true, null,
                -1L, null, 1, 0, "", "", 0);
        // The root entry is built in memory with id 0, the same id onCreate falls back to, and
        // always comes first; when the repository returns null the list holds only this entry.
        bookmarks.add(rootFolder);

        List<Bookmark> folders = BookmarkRepository.getInstance().getFolders();
        if (folders != null) {
            bookmarks.addAll(folders);
        }

        // The base class receives 10 as its maxSlideDistance.
        folderAdapter = new FolderAdapter(listView, this, bookmarks, 10);
        folderAdapter.setOnTreeNodeClickListener((folder, position, view) -> onFolderItemSelected(folder, position, view));
        listView.setAdapter(folderAdapter);
    }

    /**
     * Static accessors that the inner adapter calls with the outer instance to read the activity's
     * state.
     */
    public static boolean isNightMode(ChooseBookmarkFolderActivity activity) {
        return activity.nightMode;
    }

    public static long getCurrentFolderId(ChooseBookmarkFolderActivity activity) {
        return activity.currentFolderId;
    }

    public static String getCurrentFolderName(ChooseBookmarkFolderActivity activity) {
        return activity.currentFolderName;
    }

    /**
     * Must run before bindListeners, initTitle, loadFolders and applyTheme, which all use these
     * views. The list is looked up inside the root layout under android.R.id.list.
     */
    public final void initViews() {
        rootLayout = findViewById(Ids.root_layout);
        toolbar = findViewById(Ids.toolbar);
        titleView = (TextView) findViewById(Ids.title);
        listView = (ListView) rootLayout.findViewById(android.R.id.list);
    }

    public final void bindListeners() {
        titleView.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return Layouts.activity_choose_bookmark_folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved before initViews because applyTheme and the row binding both read it.
        nightTextColor2 = ColorResolver.getColor(appContext, Colors.default_text_color_night);
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        currentFolderId = intent.getLongExtra("foldId", -1);
        currentFolderName = intent.getStringExtra("foldName");
        // -1 is the default when the extra is missing; it is replaced by the root's id 0 and the
        // root's localized name, which is exactly what the root row shows, so that row gets the
        // check mark.
        if (currentFolderId == -1) {
            currentFolderId = 0;
            currentFolderName = getString(Strings.bookmark_root_folder);
        }
        initViews();
        bindListeners();
        initTitle();
        loadFolders();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void initTitle() {
        titleView.setText(Strings.bookmark_addto);
    }


    @Override
    public void onClick(View view) {
        // The title works as a back control: it closes the screen without a result.
        if (view == titleView) {
            finish();
        }
    }

    /**
     * Night mode always uses the fixed night resources. In day mode the default toolbar and
     * background are used when there is no current theme, when it is the default theme, or when
     * getUserAdd is true; any other theme supplies its own status bar color, toolbar color and
     * background drawable.
     */
    public final void applyTheme(boolean nightMode) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtil.setStatusBar(this, true);
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            rootLayout.setBackgroundResource(Colors.content_bg_night);
            titleView.setTextColor(nightTextColor2);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtil.setStatusBar(this, false);
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                rootLayout.setBackgroundResource(Colors.content_bg);
            } else {
                StatusBarUtil.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));
            }
        }
    }

}
