/*
 * Renames one bookmark folder. onCreate binds the toolbar and name field, reads the folder id,
 * current name and night mode flag from the intent, and styles the screen. Confirming trims the
 * name, rejects an empty one, renames the folder through BookmarkManager and returns RESULT_OK.
 * The title view closes the screen without a result.
 */
package com.vs.browser.bookmark.addbookmark;

import app.core.browser.bookmark.R;
import app.core.browser.config.BrowserConfig;
import app.core.browser.data.bookmark.BookmarkManager;
import app.core.common.util.StatusBarUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class EditBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public boolean nightMode;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneView;
    public AppCompatEditText nameEdit;

    public long folderId;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setClickListeners();
        readIntent(getIntent());
        // Runs after readIntent because that is where nightMode is set. Before that, the field is
        // still false.
        applyNightNode(nightMode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_bookmark_folder;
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
    public void onClick(View v) {
        if (v == titleView) {
            // falls through to finish()
        } else if (v == doneView) {
            // Whitespace is trimmed, so a name of only spaces counts as empty and shows an error
            // instead of renaming.
            String name = nameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                nameEdit.setError(appContext.getString(R.string.hint_bookmark_folder_empty));
                return;
            }
            BookmarkManager.getInstance().renameFolder(folderId, name);
            // RESULT_OK is set only after a rename. Leaving through the title view finishes with
            // Android's default RESULT_CANCELED.
            setResult(RESULT_OK);
        } else {
            return;
        }
        finish();
    }

    /**
     * Uses the same three styling cases as EditBookmarkActivity.applyNightNode, limited to the
     * toolbar, background and single name field. In night mode only the title and name get the
     * night text colour.
     */
    public final void applyNightNode(boolean nightMode) {
        StatusBarUtil.applyStatusBar(this, nightMode);
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtil.applyStatusBar(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            titleView.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = BrowserConfig.getInstance().getThemeManager().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtil.applyStatusBar(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
            } else {
                StatusBarUtil.applyStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            }
        }
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneView = findViewById(R.id.done);
        nameEdit = findViewById(R.id.edittext_name);

        doneView.setVisibility(View.VISIBLE);

        titleView.setText(R.string.edit);
        doneView.setText(R.string.confirm);
    }

    public final void setClickListeners() {
        titleView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    public final void readIntent(Intent intent) {
        // Defaults to false when the caller sends no "nightMode" flag, so the day styling applies.
        nightMode = intent.getBooleanExtra("nightMode", false);
        // Defaults to -1 when "id" is missing. This value goes unchanged to renameFolder on
        // confirm.
        folderId = intent.getLongExtra("id", -1);
        title = intent.getStringExtra("title");
        // Only a non-empty title prefills the field. The cursor is placed at its end.
        if (!TextUtils.isEmpty(title)) {
            nameEdit.setText(title);
            nameEdit.setSelection(title.length());
        }
    }
}
