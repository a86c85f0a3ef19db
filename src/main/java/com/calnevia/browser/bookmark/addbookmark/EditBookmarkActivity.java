/*
 * Screen for editing a bookmark's title and URL and choosing where to save it: a bookmark folder,
 * the speed dial, the home screen, or any mix of these. onCreate finds the views, wires up clicks,
 * reads the bookmark and folder extras from the launch intent, applies the theme and fills in the
 * fields. Whether a target is checked lives only in the visibility of its marker view, which is
 * read back with isShown. The folder row opens a picker whose answer arrives in onActivityResult.
 * The done button checks the input and writes to every checked target.
 */
package com.calnevia.browser.bookmark.addbookmark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.calnevia.browser.bookmark.bookmarkhistory.bookmark.choosefolder.ChooseBookmarkFolderActivity;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import shortcut.ShortcutHelper;

import resources.R;

import theme.ThemeManager;

import utils.StatusBarUtils;
import utils.ViewTintUtils;
import util.ToastUtils;
import util.UrlUtils;

public class EditBookmarkActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView doneButton;
    public AppCompatEditText titleEdit;
    public AppCompatEditText urlEdit;
    public RelativeLayout newFolderLayout;
    public TextView locationInfo;
    /**
     * -1 when the launch intent has no id. onClick treats that as a new bookmark and runs the
     * duplicate-URL check only in that case.
     */
    public long bookmarkId;
    public String title;
    public String url;
    public String folderTitle;
    public Bitmap favicon;
    public boolean nightMode;
    /**
     * 0 stands for the root folder when the intent carries no folderId.
     */
    public long folderId;
    public View addToBookmarkSelected;
    public View addToSpeedDialSelected;
    public View addToHomeSelected;
    public View addToBookmarkLayout;
    public View addToSpeedDialLayout;
    public View addToHomeLayout;
    public View contentView;
    public View toolbarView;

    private void initViews() {
        this.contentView = this.findViewById(R.id.root_layout);
        this.toolbarView = this.findViewById(R.id.toolbar);
        this.titleView = this.findViewById(R.id.title);
        this.doneButton = this.findViewById(R.id.done);
        this.doneButton.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.edit);
        this.doneButton.setText(R.string.confirm);
        this.titleEdit = this.findViewById(R.id.edittext_name);
        this.urlEdit = this.findViewById(R.id.edittext_url);
        this.addToBookmarkLayout = this.findViewById(R.id.bookmark_addto_bookmark_layout);
        this.addToBookmarkSelected = this.findViewById(R.id.bookmark_addto_bookmark_selected);
        this.addToSpeedDialLayout = this.findViewById(R.id.bookmark_addto_speeddial_layout);
        this.addToSpeedDialSelected = this.findViewById(R.id.bookmark_addto_speeddial_selected);
        this.addToHomeLayout = this.findViewById(R.id.bookmark_addto_home_layout);
        this.addToHomeSelected = this.findViewById(R.id.bookmark_addto_home_selected);
        this.newFolderLayout = this.findViewById(R.id.new_folder_layout);
        this.locationInfo = this.findViewById(R.id.bookmark_location_info);
    }

    /**
     * Night mode uses fixed night resources and text colours. In day mode, a current theme that is
     * neither the default nor user-added supplies the status bar colour, toolbar colour and
     * background drawable; otherwise the stock day resources are used.
     */
    private void applyTheme(boolean nightMode) {
        StatusBarUtils.setStatusBarNightMode(this, nightMode);
        this.titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            this.contentView.setBackgroundResource(R.color.content_bg_night);
            this.toolbarView.setBackgroundResource(R.drawable.toolbar_bg_night);
            this.titleEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            this.urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            this.newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            this.titleView.setTextColor(defaultTextColorNight);
            this.doneButton.setTextColor(defaultTextColorNight);
            this.titleEdit.setTextColor(defaultTextColorNight);
            this.urlEdit.setTextColor(defaultTextColorNight);
            this.locationInfo.setTextColor(defaultTextColorNight);
            ViewTintUtils.applyTextColor(this.contentView, defaultTextColorNight);
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getAppStore().getCurrentTheme();
            // A null theme falls through to the stock day look.
            if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                this.toolbarView.setBackgroundColor(theme.getToolbarColor());
                this.contentView.setBackground(theme.getThemeDrawable(applicationContext));
                this.titleEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                this.urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                this.newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                this.contentView.setBackgroundResource(R.color.content_bg);
                this.toolbarView.setBackgroundResource(R.drawable.toolbar_bg);
                this.titleEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                this.urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                this.newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape);
            }
        }

    }

    private void setClickListeners() {
        this.titleView.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.addToBookmarkLayout.setOnClickListener(this);
        this.addToSpeedDialLayout.setOnClickListener(this);
        this.addToHomeLayout.setOnClickListener(this);
        this.newFolderLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_bookmark;
    }

    public final void readBookmarkArgs(Intent intent) {
        this.bookmarkId = intent.getLongExtra("id", -1L);
        this.title = intent.getStringExtra("title");
        this.url = intent.getStringExtra("url");
        this.favicon = intent.getParcelableExtra("favicon");
        // addto picks the one target checked at start. 0 checks bookmark and enables the folder
        // row. 1 checks speed dial, showing the folder row but disabling it. 2 checks home screen
        // and hides the folder row. Any other value leaves the markers as the layout defines them.
        int addto = intent.getIntExtra("addto", 0);
        if (addto == 0) {
            this.addToBookmarkSelected.setVisibility(View.VISIBLE);
            this.addToSpeedDialSelected.setVisibility(View.GONE);
            this.addToHomeSelected.setVisibility(View.GONE);
            this.newFolderLayout.setEnabled(true);
        } else if (addto == 1) {
            this.addToBookmarkSelected.setVisibility(View.GONE);
            this.addToSpeedDialSelected.setVisibility(View.VISIBLE);
            this.addToHomeSelected.setVisibility(View.GONE);
            this.newFolderLayout.setVisibility(View.VISIBLE);
            this.newFolderLayout.setEnabled(false);
        } else if (addto == 2) {
            this.addToBookmarkSelected.setVisibility(View.GONE);
            this.addToSpeedDialSelected.setVisibility(View.GONE);
            this.addToHomeSelected.setVisibility(View.VISIBLE);
            this.newFolderLayout.setVisibility(View.GONE);
            this.newFolderLayout.setEnabled(false);
        }

    }

    public final void readFolderArgs() {
        Intent intent = this.getIntent();
        this.folderId = intent.getLongExtra("folderId", -1L);
        this.folderTitle = intent.getStringExtra("folderTitle");
        // No folder given: fall back to the root folder.
        if (this.folderId == -1L) {
            this.folderId = 0L;
            this.folderTitle = this.getString(R.string.bookmark_root_folder);
        }

        // The label is the localised prefix followed by the folder title. With no folder passed,
        // that is the prefix plus the root folder name.
        String prefix = this.getText(R.string.bookmark_folder_location).toString();
        String location = prefix + this.folderTitle;
        this.locationInfo.setText(location);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        this.setClickListeners();
        this.readBookmarkArgs(this.getIntent());
        this.readFolderArgs();
        // Read once here; the same flag is passed on to the folder picker.
        this.nightMode = ThemeManager.getInstance().getAppPreferences().isNightMode();
        this.applyTheme(this.nightMode);
        if (!TextUtils.isEmpty(this.title)) {
            this.titleEdit.setText(this.title);
            // Puts the cursor after the prefilled title.
            this.titleEdit.setSelection(this.title.length());
        }

        if (!TextUtils.isEmpty(this.url)) {
            this.urlEdit.setText(this.url);
        }

    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the folder picker started in onClick.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // An id of -1 or a null name keeps the current value, so a partial result updates only
            // what it carries. The location label changes only for a non-empty name.
            long foldId = data.getLongExtra("foldId", -1L);
            String foldName = data.getStringExtra("foldName");
            if (foldId != -1L) {
                this.folderId = foldId;
            }

            if (foldName != null) {
                this.folderTitle = foldName;
            }

            if (!TextUtils.isEmpty(foldName)) {
                String prefix = this.getText(R.string.bookmark_folder_location).toString();
                String location = prefix + foldName;
                this.locationInfo.setText(location);
            }
        }

    }

    public void onClick(View v) {
        boolean success = false;
        // The title view acts as the back control.
        if (v == this.titleView) {
            this.finish();
        } else {
            if (v == this.addToBookmarkLayout) {
                // isShown is true only while the marker and all its ancestors are visible, so each
                // click flips the marker. The folder row is enabled only while the bookmark target
                // is checked.
                this.addToBookmarkSelected.setVisibility(!this.addToBookmarkSelected.isShown() ? View.VISIBLE : View.GONE);
                this.newFolderLayout.setEnabled(this.addToBookmarkSelected.isShown());
            } else if (v == this.addToSpeedDialLayout) {
                this.addToSpeedDialSelected.setVisibility(!this.addToSpeedDialSelected.isShown() ? View.VISIBLE : View.GONE);
            } else if (v == this.addToHomeLayout) {
                this.addToHomeSelected.setVisibility(!this.addToHomeSelected.isShown() ? View.VISIBLE : View.GONE);
            } else if (v == this.newFolderLayout) {
                Intent intent = new Intent(this, ChooseBookmarkFolderActivity.class);
                intent.putExtra("nightMode", this.nightMode);
                intent.putExtra("foldId", this.folderId);
                intent.putExtra("foldName", this.folderTitle);
                // The current folder id and title go to the picker, and request code 2 routes its
                // answer to onActivityResult.
                this.startActivityForResult(intent, 2);
            } else if (v == this.doneButton) {
                // Both fields are trimmed first, so input of only spaces counts as empty.
                this.title = this.titleEdit.getEditableText().toString().trim();
                this.url = this.urlEdit.getEditableText().toString().trim();
                // The checks run in order: empty title, empty URL, then URL format. The first
                // failure puts an error on its field and returns without saving or closing.
                if (TextUtils.isEmpty(this.title)) {
                    this.titleEdit.setError(this.applicationContext.getString(R.string.hint_bookmark_title_empty));
                    return;
                }

                if (TextUtils.isEmpty(this.url)) {
                    this.urlEdit.setError(this.applicationContext.getString(R.string.hint_bookmark_url_empty));
                    return;
                }

                if (!UrlUtils.isValidUrl(this.url)) {
                    this.urlEdit.setError(this.applicationContext.getString(R.string.hint_invalid_url));
                    return;
                }

                // The checked state is read from the markers now, after any toggles made since
                // launch.
                boolean bookmarkChecked = this.addToBookmarkSelected.isShown();
                boolean speedDialChecked = this.addToSpeedDialSelected.isShown();
                boolean isNewBookmark;
                if (bookmarkChecked) {
                    // An existing bookmark (id not -1) skips the duplicate check and is saved with
                    // its id and the current folder.
                    isNewBookmark = this.bookmarkId == -1L;
                    // A new bookmark must not duplicate a URL already in the chosen folder.
                    if (isNewBookmark && com.calnevia.browser.core.db.BookmarkDao.getInstance().existsByUrl(this.url, this.folderId)) {
                        ToastUtils.showToast(this.applicationContext, R.string.hint_bookmark_url_exist, Toast.LENGTH_SHORT);
                    } else {
                        ShortcutHelper.saveBookmark(this.applicationContext, this.bookmarkId, this.title, this.url, this.favicon, this.folderId);
                    }

                    // Set even when the duplicate toast was shown, so the screen still closes in
                    // that case.
                    success = true;
                }

                // Speed dial and home screen are written apart from the bookmark result and from
                // each other.
                if (speedDialChecked) {
                    ShortcutHelper.addToSpeedDial(this.applicationContext, this.title, this.url, this.favicon);
                    success = true;
                }

                if (this.addToHomeSelected.isShown()) {
                    ShortcutHelper.addToHome(this.applicationContext, this.title, this.url);
                    success = true;
                }

                // With no target checked, success stays false and the screen stays open with no
                // message.
                if (success) {
                    this.finish();
                }
            }
        }

    }
}
