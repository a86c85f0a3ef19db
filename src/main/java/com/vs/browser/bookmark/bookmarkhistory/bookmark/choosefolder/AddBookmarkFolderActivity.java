/*
 * Lets the user create a new bookmark folder inside a chosen parent folder. onCreate reads the
 * night flag, looks up views, wires clicks, loads the parent id and title from the intent, then
 * styles the screen. A missing parent id means the root folder, with id 0. Tapping the location
 * row opens ChooseBookmarkFolderActivity with request code 2, and onActivityResult writes the pick
 * back into folderId, folderTitle and the location label. Done rejects an empty name or a name
 * already used in that parent, inserts the folder through BookmarkManager and returns RESULT_OK.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder;

import com.vs.browser.bookmark.R;
import com.vs.browser.data.bookmarks.BookmarkManager;
import com.vs.browser.theme.ThemeManager;
import com.vs.common.util.StatusBarUtils;
import com.vs.common.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.vs.browser.core.db.Bookmark;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class AddBookmarkFolderActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public View rootLayout;

    public View toolbar;

    public TextView titleView;

    public TextView doneButton;

    public AppCompatEditText nameEditText;

    public TextView locationInfoView;

    public RelativeLayout newFolderLayout;

    /**
     * Parent for the new folder: 0 for the root, else the id from the launching intent or the
     * folder picker.
     */
    public long folderId;

    public String folderTitle;

    public boolean nightMode;


    /**
     * 初始化视图
     */
    public final void findViews() {
        rootLayout = (View) findViewById(R.id.root_layout);
        toolbar = (View) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        doneButton = (TextView) findViewById(R.id.done);
        nameEditText = (AppCompatEditText) findViewById(R.id.edittext_name);
        newFolderLayout = (RelativeLayout) findViewById(R.id.new_folder_layout);
        locationInfoView = (TextView) findViewById(R.id.bookmark_location_info);
    }

    /**
     * 布局ID
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_bookmark_folder;
    }

    /**
     * Activity被创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        // Must run before the following calls, since they all dereference the view fields it
        // fills.
        findViews();
        registerListeners();
        setupTitleBar();
        loadFolderFromIntent();
        applyTheme(nightMode);
    }

    /**
     * Activity被销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置监听器
     */
    public final void registerListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        newFolderLayout.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public final void setupTitleBar() {
        titleView.setText(R.string.bookmark_add_folder);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(R.string.confirm);
    }

    /**
     * 从Intent中加载信息
     */
    public final void loadFolderFromIntent() {
        Intent intent = getIntent();
        // -1 marks an absent extra; for example, a launch without "folderId" ends with folderId 0
        // and the root folder's title.
        folderId = intent.getLongExtra("folderId", -1);
        folderTitle = intent.getStringExtra("folderTitle");
        if (folderId == -1) {
            folderId = 0;
            folderTitle = getString(R.string.bookmark_root_folder);
        }
        // getText returns a CharSequence, and concatenation turns it into a plain String before
        // the title is appended.
        String locationInfo = getText(R.string.bookmark_folder_location) + folderTitle;
        locationInfoView.setText(locationInfo);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The title bar text doubles as the back control.
        if (v == titleView) {
            finish();
        } else if (v == newFolderLayout) {
            Intent intent = new Intent(this, ChooseBookmarkFolderActivity.class);
            intent.putExtra("nightMode", nightMode);
            // The picker is sent the keys "foldId" and "foldName", which are also the keys its
            // result is read from in onActivityResult.
            intent.putExtra("foldId", folderId);
            intent.putExtra("foldName", folderTitle);
            startActivityForResult(intent, 2);
        } else if (v == doneButton) {
            saveFolder();
        }
    }

    /**
     * 保存新文件夹
     */
    public final void saveFolder() {
        String name = nameEditText.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a name of spaces passes this
        // check.
        if (TextUtils.isEmpty(name)) {
            nameEditText.setError(getString(R.string.hint_bookmark_folder_empty));
            return;
        }

        BookmarkManager manager = BookmarkManager.getInstance();
        // Duplicate names are checked only within the current parent, so the same name can exist
        // under different folders.
        if (manager.isFolderExist(folderId, name)) {
            ToastUtils.show(appContext, R.string.hint_bookmark_folder_exist, Toast.LENGTH_SHORT);
            return;
        }
        long now = System.currentTimeMillis();
        // The same current time fills both long time arguments, and folderId places the record
        // under the chosen parent.
        Bookmark added = new Bookmark(null, name, "", 1, now, now, true, null, folderId, null, 1, 0, "", "", 0);
        manager.addBookmark(added);
        // Tells the caller a folder was added; cancelling via the title returns without RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Activity发现结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the parent, title and label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    long foldId = data.getLongExtra("foldId", -1);
                    String foldName = data.getStringExtra("foldName");

                    // Each value is applied on its own: an id of -1 keeps the current parent, a
                    // null name keeps the title, and the label is rewritten only for a non-empty
                    // name.
                    if (foldId != -1) {
                        folderId = foldId;
                    }
                    if (foldName != null) {
                        folderTitle = foldName;
                    }
                    if (!TextUtils.isEmpty(foldName)) {
                        String locationInfo = getText(R.string.bookmark_folder_location) + foldName;
                        locationInfoView.setText(locationInfo);
                    }
                    break;
            }
        }
    }

    /**
     * 设置主题
     */
    public final void applyTheme(boolean nightMode) {
        // The activated state passes night mode to the title view itself, in addition to the
        // explicit colors set below.
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBar(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_night);

            int textColor = ContextCompat.getColor(appContext, R.color.default_text_color_night);
            titleView.setTextColor(textColor);
            doneButton.setTextColor(textColor);
            nameEditText.setTextColor(textColor);
            locationInfoView.setTextColor(textColor);
        } else {

            ThemeManager manager = ThemeManager.getInstance();
            ThemeInfo themeBean = manager.getThemeRepository().getCurrentTheme();
            // A missing, default or user-added theme uses the stock day resources; any other theme
            // supplies its own status bar color, toolbar color and background drawable.
            if (themeBean == null || themeBean.isDefault() || themeBean.getUserAdd()) {
                StatusBarUtils.setStatusBar(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg);
                nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape);
                newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape);

            } else {
                StatusBarUtils.setStatusBarColor(this, false, themeBean.getStatusBarColor());
                toolbar.setBackgroundColor(themeBean.getToolbarColor());
                rootLayout.setBackground(themeBean.getThemeDrawable(appContext));
                nameEditText.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                newFolderLayout.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            }

        }
    }
}
