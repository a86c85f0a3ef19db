/*
 * Shows a screen for renaming a bookmark folder: onCreate binds the views, reads the folder id,
 * current title and night flag from the launching intent, then paints night, default or custom
 * theme colors. Tapping the title closes without change; tapping done trims the typed name,
 * rejects an empty one with an inline error, otherwise renames the folder through BookmarkDao and
 * finishes with RESULT_OK. The intent must be read after the views are bound and before colors are
 * applied.
 */
package com.calnevia.browser.bookmark.addbookmark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.calnevia.browser.R;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import theme.ThemeManager;

import utils.StatusBarUtils;

public class EditBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Set from the intent extra, false when absent, and drives applyNightMode once at startup.
     */
    public boolean nightMode;
    public View rootLayout, toolbar;
    public TextView titleView, doneButton;
    public AppCompatEditText nameEditText;
    public String bookmarkTitle;
    /**
     * Folder id from the intent extra, -1 when absent, passed unchanged to renameFolder.
     */
    public long bookmarkId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_bookmark_folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist first because loadIntentExtras writes the current title into
        // nameEditText, and applyNightMode below needs nightMode already read from the intent.
        initViews();
        setListeners();

        loadIntentExtras(getIntent());
        applyNightMode(nightMode);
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
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneButton = findViewById(R.id.done);

        doneButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.edit);

        doneButton.setText(R.string.confirm);

        nameEditText = findViewById(R.id.edittext_name);
    }

    private void applyNightMode(boolean isNightMode) {
        StatusBarUtils.setStatusBarNightMode(this, isNightMode);

        titleView.setActivated(isNightMode);

        if (isNightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape_night);

            titleView.setTextColor(defaultTextColorNight);
            doneButton.setTextColor(defaultTextColorNight);
            nameEditText.setTextColor(defaultTextColorNight);
        } else {
            // Day mode: a null, default or user-added theme uses the plain resources; any other
            // theme supplies its own status bar, toolbar and background colors.
            ThemeInfo theme = ThemeManager.getInstance().getCurrentTheme().getThemeInfo();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(this, false);

                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape);
            } else {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());

                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            }
        }
    }

    private void loadIntentExtras(Intent intent) {
        nightMode = intent.getBooleanExtra("nightMode", false);
        bookmarkId = intent.getLongExtra("id", -1);
        bookmarkTitle = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(bookmarkTitle)) {
            nameEditText.setText(bookmarkTitle);
            // Puts the cursor after the last character, e.g. after the fifth for "Music".
            nameEditText.setSelection(bookmarkTitle.length());
        }
    }

    private void setListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The title acts as a back control and leaves the folder unchanged with no result set.
        if (view == titleView) {
            finish();
            return;
        }
        if (view == doneButton) {
            // Trimmed, so "  Work " saves as "Work" and an all-space name counts as empty.
            String newTitle = nameEditText.getEditableText().toString().trim();
            if (TextUtils.isEmpty(newTitle)) {
                nameEditText.setError(applicationContext.getString(R.string.hint_bookmark_folder_empty));
                return;
            }
            BookmarkDao.getInstance().renameFolder(bookmarkId, newTitle);
            // Lets the caller know a rename happened.
            setResult(RESULT_OK);
            finish();
        }
    }

}
