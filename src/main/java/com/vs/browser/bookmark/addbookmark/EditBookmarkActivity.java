/*
 * Lets the user edit a page's title and URL and save it to any mix of three targets: a bookmark in
 * a chosen folder, the speed dial, or the home screen. onCreate binds the views and listeners,
 * then readIntent fills the id, title, URL and favicon fields and preselects one target.
 * initFolderLocation then sets the starting folder. onActivityResult replaces the shared folderId
 * and folderTitle fields with the folder chooser's answer. On confirm, the name and URL are
 * checked, each selected target's action runs, and the screen closes only if at least one target
 * was selected. The visible check marks are the only record of which targets are chosen.
 */
package com.vs.browser.bookmark.addbookmark;

import app.core.browser.bookmark.R;
import app.core.browser.bookmark.action.BookmarkActions;
import app.core.browser.config.BrowserConfig;
import app.core.browser.data.bookmark.BookmarkManager;
import app.core.common.util.StatusBarUtil;
import app.core.common.util.ToastUtil;
import app.core.common.util.UrlUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder.ChooseBookmarkFolderActivity;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class EditBookmarkActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneView;
    public AppCompatEditText nameEdit;
    public AppCompatEditText urlEdit;
    public View bookmarkLayout;
    public View bookmarkSelected;
    public View speedDialLayout;
    public View speedDialSelected;
    public View homeLayout;
    public View homeSelected;
    public RelativeLayout newFolderLayout;
    public TextView locationInfo;

    /**
     * Set to -1 when the intent has no "id". onClick runs the duplicate-URL check only in that
     * case, so -1 marks a new entry rather than an edit of an existing one.
     */
    public long bookmarkId;
    public String title;
    public String url;
    public Bitmap favicon;
    /**
     * Set to 0, together with the root folder's name, when no folder is passed in. It is then
     * overwritten by the chooser's result.
     */
    public long folderId;
    public String folderTitle;

    public boolean nightMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setClickListeners();
        // readIntent and initFolderLocation both write to views, so bindViews must run before
        // them.
        readIntent(getIntent());
        initFolderLocation();
        // Night mode comes from the global settings here. EditBookmarkFolderActivity instead reads
        // it from an intent extra.
        nightMode = BrowserConfig.getInstance().getSettings().isNightMode();
        applyNightNode(nightMode);
        if (!TextUtils.isEmpty(title)) {
            nameEdit.setText(title);
            // Places the cursor after the existing title.
            nameEdit.setSelection(title.length());
        }
        if (!TextUtils.isEmpty(url)) {
            urlEdit.setText(url);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_bookmark;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // result of the folder chooser started from onClick
                case 2:
                    // The chooser replies with the keys "foldId" and "foldName". An id of -1 means
                    // no choice, and the current folder is kept.
                    long folderId = data.getLongExtra("foldId", -1);
                    String folderTitle = data.getStringExtra("foldName");
                    if (folderId != -1) {
                        this.folderId = folderId;
                    }
                    if (folderTitle != null) {
                        this.folderTitle = folderTitle;
                    }
                    // The label changes only for a non-empty title. An empty title is still
                    // stored, but the label keeps showing the old folder.
                    if (!TextUtils.isEmpty(folderTitle)) {
                        String locationText = getText(R.string.bookmark_folder_location) + folderTitle;
                        locationInfo.setText(locationText);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            finish();
            return;
        } else if (v == bookmarkLayout) {
            // isShown reflects the new visibility at once, so the folder row is enabled exactly
            // while the bookmark target is checked.
            bookmarkSelected.setVisibility(bookmarkSelected.isShown() ? View.GONE : View.VISIBLE);
            newFolderLayout.setEnabled(bookmarkSelected.isShown());
            return;
        } else if (v == speedDialLayout) {
            speedDialSelected.setVisibility(speedDialSelected.isShown() ? View.GONE : View.VISIBLE);
            return;
        } else if (v == homeLayout) {
            homeSelected.setVisibility(homeSelected.isShown() ? View.GONE : View.VISIBLE);
            return;
        } else if (v == newFolderLayout) {
            // Sends the current folder and the night mode flag. Request code 2 must match the case
            // handled in onActivityResult.
            Intent intent = new Intent(EditBookmarkActivity.this, ChooseBookmarkFolderActivity.class);
            intent.putExtra("nightMode", nightMode);
            intent.putExtra("foldId", folderId);
            intent.putExtra("foldName", folderTitle);
            startActivityForResult(intent, 2);
            return;
        } else if (v != doneView) {
            return;
        }

        // The checks run in order: empty title, empty URL, invalid URL. The first failure marks
        // its field with an error and returns without saving anything.
        title = nameEdit.getEditableText().toString().trim();
        url = urlEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            nameEdit.setError(appContext.getString(R.string.hint_bookmark_title_empty));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            urlEdit.setError(appContext.getString(R.string.hint_bookmark_url_empty));
            return;
        }
        if (!UrlUtil.isValidUrl(url)) {
            urlEdit.setError(appContext.getString(R.string.hint_invalid_url));
            return;
        }

        boolean done = false;
        boolean bookmarkSelected = this.bookmarkSelected.isShown();
        boolean speedDialSelected = this.speedDialSelected.isShown();
        if (bookmarkSelected) {
            // A new bookmark whose URL already exists in this folder only shows a toast and is not
            // saved. It still sets done, so the screen closes. Edits (id other than -1) skip this
            // check.
            if (bookmarkId == -1 && BookmarkManager.getInstance().containsUrl(url, folderId)) {
                ToastUtil.show(appContext, R.string.hint_bookmark_url_exist, 0);
            } else {
                BookmarkActions.saveBookmark(appContext, bookmarkId, title, url, favicon, folderId);
            }
            done = true;
        }
        if (speedDialSelected) {
            BookmarkActions.addToSpeedDial(appContext, title, url, favicon);
            done = true;
        }
        if (homeSelected.isShown()) {
            BookmarkActions.addToHomeScreen(appContext, title, url);
            done = true;
        }
        // With no target checked, the screen stays open and shows no message.
        if (!done) {
            return;
        }

        finish();
    }

    /**
     * Styles the screen in one of three ways: night colours; the plain day look when there is no
     * theme, the default theme, or a user-added theme; or the current theme's status bar, toolbar
     * and background. Text colours are set only in the night branch.
     */
    public final void applyNightNode(boolean nightMode) {
        StatusBarUtil.applyStatusBar(this, nightMode);
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtil.applyStatusBar(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);

            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_night);

            titleView.setTextColor(nightTextColor);
            doneView.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
            urlEdit.setTextColor(nightTextColor);
            locationInfo.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = BrowserConfig.getInstance().getThemeManager().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtil.applyStatusBar(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape);
            } else {
                StatusBarUtil.applyStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            }
        }
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneView = findViewById(R.id.done);

        // Shows the done button and labels the toolbar. Tapping the title view closes the screen
        // without saving.
        doneView.setVisibility(View.VISIBLE);

        titleView.setText(R.string.edit);
        doneView.setText(R.string.confirm);
        nameEdit = findViewById(R.id.edittext_name);
        urlEdit = findViewById(R.id.edittext_url);
        bookmarkLayout = findViewById(R.id.bookmark_addto_bookmark_layout);
        bookmarkSelected = findViewById(R.id.bookmark_addto_bookmark_selected);
        speedDialLayout = findViewById(R.id.bookmark_addto_speeddial_layout);
        speedDialSelected = findViewById(R.id.bookmark_addto_speeddial_selected);
        homeLayout = findViewById(R.id.bookmark_addto_home_layout);
        homeSelected = findViewById(R.id.bookmark_addto_home_selected);
        newFolderLayout = findViewById(R.id.new_folder_layout);
        locationInfo = findViewById(R.id.bookmark_location_info);
    }

    public final void setClickListeners() {
        titleView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        speedDialLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        newFolderLayout.setOnClickListener(this);
    }

    public final void readIntent(Intent intent) {
        bookmarkId = intent.getLongExtra("id", -1);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        favicon = intent.getParcelableExtra("favicon");
        int addTo = intent.getIntExtra("addto", 0);// 0=bookmark, 1=speeddial, 2=home
        // The "addto" extra checks exactly one target. Case 0 enables the folder row. Case 1 keeps
        // the row visible but disabled. Case 2 hides it. Any other value leaves the check marks as
        // the layout defines them.
        switch (addTo) {
            case 0:
                bookmarkSelected.setVisibility(View.VISIBLE);
                speedDialSelected.setVisibility(View.GONE);
                homeSelected.setVisibility(View.GONE);
                newFolderLayout.setEnabled(true);
                break;
            case 1:
                bookmarkSelected.setVisibility(View.GONE);
                speedDialSelected.setVisibility(View.VISIBLE);
                homeSelected.setVisibility(View.GONE);
                newFolderLayout.setVisibility(View.VISIBLE);
                newFolderLayout.setEnabled(false);
                break;
            case 2:
                bookmarkSelected.setVisibility(View.GONE);
                speedDialSelected.setVisibility(View.GONE);
                homeSelected.setVisibility(View.VISIBLE);
                newFolderLayout.setVisibility(View.GONE);
                newFolderLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }

    public final void initFolderLocation() {
        Intent intent = getIntent();
        // Uses the keys "folderId" and "folderTitle", which differ from the chooser's "foldId" and
        // "foldName". For example, with no extras folderId becomes 0 and the label reads the
        // location prefix followed by the root folder's name.
        folderId = intent.getLongExtra("folderId", -1);
        folderTitle = intent.getStringExtra("folderTitle");
        if (folderId == -1) {
            folderId = 0;
            folderTitle = getString(R.string.bookmark_root_folder);
        }
        // Concatenating a null folderTitle gives the text "null" after the prefix. That happens
        // when a valid folderId arrives without a title.
        String folderText = getText(R.string.bookmark_folder_location) + folderTitle;
        locationInfo.setText(folderText);
    }
}
