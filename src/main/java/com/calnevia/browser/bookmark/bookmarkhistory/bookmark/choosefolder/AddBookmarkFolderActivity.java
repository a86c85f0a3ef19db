/*
 * Creates a new bookmark folder under a chosen parent folder. onCreate reads night mode, binds
 * views and listeners, then loadFolderArgs takes the parent from the "folderId"/"folderTitle"
 * extras and falls back to the root folder with id 0. Tapping the location row opens
 * ChooseBookmarkFolderActivity with request code 2, and the "foldId"/"foldName" it returns replace
 * the parent in onActivityResult. The confirm button rejects an empty name or a name already used
 * in the parent, inserts the folder through BookmarkDao, and finishes with RESULT_OK.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import res.BackgroundRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.ThemeRes;

import theme.ThemeManager;

import utils.StatusBarUtils;
import util.ToastUtils;

public class AddBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public TextView titleView;
	public TextView doneButton;
	public View toolbar;
	public boolean nightMode;
	public View rootLayout;
	/**
	 * Parent of the folder to create; 0 stands for the root folder, because a missing extra (-1)
	 * is replaced by 0 in loadFolderArgs.
	 */
	public long folderId;
	public String folderTitle;
	public TextView locationInfo;
	public AppCompatEditText nameEditText;
	public RelativeLayout newFolderLayout;

	@Override
	public int getLayoutId() {
		return LayoutRes.activity_add_bookmark_folder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		nightMode = intent.getBooleanExtra("nightMode", false);
		bindViews();
		bindListeners();
		showAddFolderTitle();
		// Must run after bindViews, since it writes the location label; applyTheme likewise needs
		// the bound views.
		loadFolderArgs();
		applyTheme(nightMode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker always sets RESULT_OK together with an intent, so data is read here without a
		// null check.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				long id = data.getLongExtra("foldId", -1);
				String name = data.getStringExtra("foldName");
				// Id and name are updated independently; a result without "foldId" keeps the
				// current parent id.
				if (id != -1) {
					folderId = id;
				}
				if (name != null) {
					folderTitle = name;
				}
				// The label is refreshed only for a non-empty name, so an empty name leaves the
				// old text even though folderTitle becomes "".
				if (!TextUtils.isEmpty(name)) {
					String location = getText(StringRes.bookmark_folder_location) + name;
					locationInfo.setText(location);
				}

			}
		}
	}

	private void bindViews() {
		rootLayout = findViewById(IdRes.root_layout);
		toolbar = findViewById(IdRes.toolbar);
		titleView = findViewById(IdRes.title);
		doneButton = findViewById(IdRes.done);
		nameEditText = findViewById(IdRes.edittext_name);
		newFolderLayout = findViewById(IdRes.new_folder_layout);
		locationInfo = findViewById(IdRes.bookmark_location_info);
	}

	private void bindListeners() {
		titleView.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		newFolderLayout.setOnClickListener(this);
	}

	private void showAddFolderTitle() {
		titleView.setText(StringRes.bookmark_add_folder);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText(StringRes.confirm);
	}

	private void applyTheme(boolean nightMode) {
		titleView.setActivated(nightMode);
		if (nightMode) {
			StatusBarUtils.setStatusBarNightMode(this, true);
			toolbar.setBackgroundResource(BackgroundRes.toolbar_bg_night);
			rootLayout.setBackgroundResource(ThemeRes.content_bg_night);
			nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape_night);
			newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape_night);
			int color = ColorUtils.getColor(applicationContext, ThemeRes.default_text_color_night);
			titleView.setTextColor(color);
			doneButton.setTextColor(color);
			nameEditText.setTextColor(color);
			locationInfo.setTextColor(color);
		} else {
			ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
			// No current theme, the default theme or a user-added theme all use the stock day
			// resources; only other themes supply their own status bar color, toolbar color and
			// background drawable.
			if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
				StatusBarUtils.setStatusBarNightMode(this, false);
				toolbar.setBackgroundResource(BackgroundRes.toolbar_bg);
				rootLayout.setBackgroundResource(ThemeRes.content_bg);
				nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape);
				newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape);
			} else {
				StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
				toolbar.setBackgroundColor(themeInfo.getToolbarColor());
				rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
				nameEditText.setBackgroundResource(BackgroundRes.bg_editbox_shape_theme);
				newFolderLayout.setBackgroundResource(BackgroundRes.bg_editbox_shape_theme);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == titleView) {
			finish();
		} else if (v == newFolderLayout) {
			Intent intent = new Intent(this, ChooseBookmarkFolderActivity.class);
			intent.putExtra("nightMode", nightMode);
			// Passes the current parent so the picker can mark it; these keys differ from the
			// "folderId"/"folderTitle" extras this screen is launched with.
			intent.putExtra("foldId", folderId);
			intent.putExtra("foldName", folderTitle);
			startActivityForResult(intent, 2);
		} else if (v == doneButton) {
			saveNewFolder();
		}
	}

	private void loadFolderArgs() {
		Intent intent = getIntent();
		folderId = intent.getLongExtra("folderId", -1);
		folderTitle = intent.getStringExtra("folderTitle");
		// Without a parent extra the root is used: id 0 and the root folder string as title,
		// replacing any title extra that was passed.
		if (folderId == -1) {
			folderId = 0;
			folderTitle = getString(StringRes.bookmark_root_folder);
		}
		// Concatenating with + turns the CharSequence from getText into a plain String, so any
		// text styling is dropped.
		String info = getText(StringRes.bookmark_folder_location) + folderTitle;
		locationInfo.setText(info);
	}

	public final void saveNewFolder() {
		String newFolderName = nameEditText.getText().toString();
		// isEmpty only rejects zero-length text, so a name made only of spaces passes this check.
		if (TextUtils.isEmpty(newFolderName)) {
			nameEditText.setError(getString(StringRes.hint_bookmark_folder_empty));
			return;
		}
		BookmarkDao dao = BookmarkDao.getInstance();
		// The duplicate check is scoped to the chosen parent, so the same name may exist under a
		// different folder.
		if (dao.isFolderNameExists(folderId, newFolderName)) {
			ToastUtils.show(applicationContext, StringRes.hint_bookmark_folder_exist, Toast.LENGTH_SHORT);
			return;
		}
		long time = System.currentTimeMillis();
		// The same current time goes into both time arguments.
		Bookmark bookmark = new Bookmark(null, newFolderName, "", 1, time, time, true, null, folderId, null, 1, 0, "", "", 0);
		dao.insert(bookmark);
		// Finishes without result data; the caller only learns that a folder was created.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
