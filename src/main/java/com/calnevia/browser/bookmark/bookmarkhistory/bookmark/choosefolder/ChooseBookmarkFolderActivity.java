/*
 * Lets the user pick a bookmark folder and returns the choice to the caller. onCreate reads the
 * current selection from "foldId"/"foldName", falling back to the root folder id 0. loadFolders
 * then lists a synthetic root entry followed by every folder from BookmarkDao and hands the list
 * to FolderAdapter with 10 as maxLevel. Tapping a folder returns its id and name under the same
 * keys with RESULT_OK, while tapping the title finishes without a result. FolderAdapter rows read
 * the activity's nightMode, nightTitleColor, folderId and folderTitle, so these are set before
 * loadFolders runs.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import res.BackgroundRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.ThemeRes;

import folder.FolderItem;

import theme.ThemeManager;

import utils.StatusBarUtils;

/**
 * 选择书签文件夹
 */

public class ChooseBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public TextView titleView;
	public View rootLayout;
	public View toolbar;
	/**
	 * Raw list whose first element is always the in-memory root entry, followed by the folders
	 * loaded from the database.
	 */
	public List folders;
	public ListView folderList;
	public FolderAdapter folderAdapter;
	public long folderId;
	public boolean nightMode;
	public String folderTitle;
	public int nightTitleColor;

	@Override
	public int getLayoutId() {
		return LayoutRes.activity_choose_bookmark_folder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved before loadFolders because FolderAdapter rows use it while binding.
		nightTitleColor = ColorUtils.getColor(applicationContext, ThemeRes.default_text_color_night);
		Intent intent = getIntent();
		nightMode = intent.getBooleanExtra("nightMode", false);
		folderId = intent.getLongExtra("foldId", -1);
		folderTitle = intent.getStringExtra("foldName");
		// A missing id falls back to root: id 0 and the root folder string as title, so the root
		// row is marked as selected.
		if (folderId == -1) {
			folderId = 0;
			folderTitle = getString(StringRes.bookmark_root_folder);
		}
		bindViews();
		bindListeners();
		setTitle();
		loadFolders();
		applyTheme(nightMode);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void bindViews() {
		rootLayout = findViewById(IdRes.root_layout);
		toolbar = findViewById(IdRes.toolbar);
		titleView = findViewById(IdRes.title);
		// The list is searched inside rootLayout under the platform id android.R.id.list.
		folderList = rootLayout.findViewById(android.R.id.list);
	}

	private void bindListeners() {
		titleView.setOnClickListener(this);
	}

	private void setTitle() {
		titleView.setText(StringRes.bookmark_addto);
	}

	private void applyTheme(boolean nightMode) {
		titleView.setActivated(nightMode);
		if (nightMode) {
			StatusBarUtils.setStatusBarNightMode(this, true);
			toolbar.setBackgroundResource(BackgroundRes.toolbar_bg_night);
			rootLayout.setBackgroundResource(ThemeRes.content_bg_night);

			titleView.setTextColor(nightTitleColor);
		} else {
			ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
			if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
				StatusBarUtils.setStatusBarNightMode(this, false);
				toolbar.setBackgroundResource(BackgroundRes.toolbar_bg);
				rootLayout.setBackgroundResource(ThemeRes.content_bg);

			} else {
				StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
				toolbar.setBackgroundColor(themeInfo.getToolbarColor());
				rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == titleView) {
			finish();
		}
	}

	public final void loadFolders() {
		folders = new ArrayList<>();
		long time = System.currentTimeMillis();
		// The root entry is built here rather than stored; it uses id 0 to match the fallback id,
		// and its name matches the fallback title, so the selection check works for it.
		Bookmark rootFolder = new Bookmark(Long.valueOf(0), getResources().getString(StringRes.bookmark_root_folder), null, null, time, time, true, null, -1L, null, 1, 0, "", "", 0);
		folders.add(rootFolder);
		List subFolders = BookmarkDao.getInstance().getAllFolders();
		// A null result from the DAO leaves only the root entry in the list.
		if (subFolders != null) {
			folders.addAll(subFolders);
		}
		folderAdapter = new FolderAdapter(folderList, this, folders, 10);
		// Each row tap is routed to onFolderClicked with the adapter's FolderItem for that row.
		folderAdapter.setOnItemClickListener((folder, position, view) -> onFolderClicked(folder, position, view));

		folderList.setAdapter(folderAdapter);
	}

	public final void onFolderClicked(FolderItem folder, int position, View view) {
		// A null folder is ignored and the screen stays open.
		if (folder != null) {
			Intent intent = new Intent();
			// These keys match what AddBookmarkFolderActivity reads in onActivityResult.
			intent.putExtra("foldId", folder.getId());
			intent.putExtra("foldName", folder.getName());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}


	public class FolderAdapter extends BaseFolderAdapter {

		public FolderAdapter(ListView list, Context context, List data, int maxLevel) {
			super(list, context, data, maxLevel);
		}

		@Override
		public View getView(FolderItem folder, int position, View convertView, ViewGroup parent) {
			FolderViewHolder holder;
			View v;
			// A new row is inflated only when no view is recycled; otherwise the holder stored in
			// the tag is reused.
			if (convertView == null) {
				holder = new FolderViewHolder();
				v = inflater.inflate(LayoutRes.item_bookmark_choose_folder, parent, false);
				holder.titleView = v.findViewById(IdRes.title);
				holder.selectedIcon = v.findViewById(IdRes.selected);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (FolderViewHolder) v.getTag();
			}
			if (folder != null) {
				// The night color is applied only in night mode; day rows keep the layout's
				// default text color.
				if (nightMode) {
					holder.titleView.setTextColor(nightTitleColor);
				}
				holder.titleView.setActivated(nightMode);
				// A row is marked only when both id and name match the current selection, e.g.
				// root with id 0 and the root folder string.
				String name = folder.getName();
				holder.titleView.setText(name);
				// mark the folder that is currently selected
				if (folderId == folder.getId() && name != null && name.equals(folderTitle)) {
					holder.selectedIcon.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
					// whether or not a row is selected.
					holder.selectedIcon.setVisibility(View.INVISIBLE);
				}
			}
			return v;
		}
	}


	/**
	 * Holds the two child views of a row so recycled rows skip findViewById.
	 */
	public static class FolderViewHolder {
		public ImageView selectedIcon;
		public TextView titleView;

		public FolderViewHolder() {}
	}
}
