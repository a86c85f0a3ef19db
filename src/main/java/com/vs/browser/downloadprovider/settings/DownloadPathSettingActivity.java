/*
 * Lets the user choose the folder that downloads are saved to, using two panels that swap
 * visibility: a normal panel and a folder-browsing panel. The normal panel shows the current
 * default path and entries for internal and external storage. Picking internal storage opens the
 * browsing panel, where each tapped folder is pushed onto pathStack and its visible subfolders are
 * listed. Back pops that stack, and the save button stores the top folder through
 * DownloadPathPrefs. Picking external storage skips browsing and offers an app-specific folder in
 * a confirmation dialog, creating it on confirm.
 */
package com.vs.browser.downloadprovider.settings;

import shared.core.app.download.Colors;
import shared.core.app.download.Drawables;
import shared.core.app.download.Ids;
import shared.core.app.download.Layouts;
import shared.core.app.download.Strings;
import shared.core.app.download.config.DownloadConfig;
import shared.core.app.download.prefs.DownloadPathPrefs;
import shared.core.app.theme.ThemeManager;
import shared.core.common.event.EventDispatcher;
import shared.core.common.event.EventMessage;
import shared.core.common.util.FileUtils;
import shared.core.common.util.StatusBarUtils;
import shared.core.common.util.StorageUtils;
import shared.core.platform.lifecycle.ActivityTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadPathSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public View rootLayout;
    public View toolbar;
    public TextView titleView;

    public View filePathNormalLayout;
    public View internalStorageLayout;
    public TextView internalTitleView;
    public TextView defaultDownloadPathView;
    public View externalStorageLayout;
    public TextView externalTitleView;

    public View filePathListLayout;
    public TextView savePathView;
    public RecyclerView fileList;
    public FolderAdapter folderAdapter;

    /**
     * Read from the "forDialog" extra. When true, a successful save from the browsing panel also
     * posts an EventMessage with code 1027 and closes the activity.
     */
    public boolean isForDialog;
    public boolean isNightMode;

    /**
     * Folders entered in the browsing panel, with the storage root first and the folder being
     * shown last. The save button uses the last entry. The stack is empty whenever the normal
     * panel is showing.
     */
    public final ArrayList<FolderInfo> pathStack = new ArrayList<>();

    /**
     * Sets no "forDialog" extra, so onCreate reads it as false and saving never closes the
     * activity.
     */
    public static void start(Context context, boolean isNightMode) {
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", isNightMode);
        context.startActivity(intent);
    }

    public static void startForDialog(Context context, boolean isNightMode, boolean forDialog) {
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", isNightMode);
        intent.putExtra("forDialog", forDialog);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return Layouts.activity_download_path_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras default to false when the intent does not carry them.
        isForDialog = intent.getBooleanExtra("forDialog", false);
        isNightMode = intent.getBooleanExtra("nightMode", false);
        // initViews must run first, because the binding, adapter setup, storage label and theming
        // steps that follow all dereference the view fields it fills.
        initViews();
        bindClickListeners();
        initRecyclerView();
        updateExternalStorage();
        // The label starts from DownloadConfig's path, while later saves write to
        // DownloadPathPrefs and refresh the label directly.
        showDefaultDownloadPath(DownloadConfig.getInstance().getDownloadPath());
        applyNightMode(isNightMode);
        ActivityTracker.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first external storage returned is offered. Its StorageInfo is kept as the layout's
     * tag so onClick can build the suggested folder path from it. With no external storage the
     * entry is hidden.
     */
    public final void updateExternalStorage() {
        List<StorageUtils.StorageInfo> externalDirs = StorageUtils.getExternalStorages(appContext);
        if (externalDirs.isEmpty()) {
            externalStorageLayout.setVisibility(View.GONE);
        } else {
            StorageUtils.StorageInfo firstExternal = externalDirs.get(0);
            externalTitleView.setText(firstExternal.name);
            externalStorageLayout.setTag(firstExternal);
        }
    }

    /**
     * The preference and label change only when prepareDirectory returns true. A false result or
     * any exception leaves the current setting as it was, and exceptions are just printed.
     */
    private void onSdcardFolderConfirmed(String downloadPath, MaterialDialog dialog, DialogAction which) {
        try {
            if (FileUtils.prepareDirectory(downloadPath)) {
                DownloadPathPrefs.savePath(downloadPath);
                showDefaultDownloadPath(downloadPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showDefaultDownloadPath(String downloadPath) {
        // The label text is followed by a colon and the path with no space. For example, a path of
        // /sdcard/Download ends the text with ":/sdcard/Download".
        String text = appContext.getString(Strings.default_download_path) + ":" + downloadPath;
        defaultDownloadPathView.setText(text);
    }

    public final void initRecyclerView() {
        fileList.setHasFixedSize(true);
        fileList.setLayoutManager(new LinearLayoutManager(appContext));
        // The item text colour is fixed when the adapter is built, using the inherited
        // nightTextColor or textColor, so it follows the night flag from the intent.
        folderAdapter = new FolderAdapter(Layouts.item_file_folder, isNightMode ? nightTextColor : textColor);
        fileList.setAdapter(folderAdapter);

        folderAdapter.setOnItemClickListener((parent, view, position) -> {
            onFolderItemClick(parent, view, position);
        });
    }

    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        internalStorageLayout.setOnClickListener(this);
        externalStorageLayout.setOnClickListener(this);
        savePathView.setOnClickListener(this);
    }

    public final void initViews() {
        rootLayout = findViewById(Ids.root_layout);
        toolbar = findViewById(Ids.toolbar);
        titleView = (TextView) findViewById(Ids.title);
        titleView.setText(Strings.download_path_settings);

        rootLayout.findViewById(Ids.split_line);

        filePathNormalLayout = rootLayout.findViewById(Ids.file_path_normal_layout);
        internalStorageLayout = rootLayout.findViewById(Ids.internal_storage_layout);
        internalTitleView = (TextView) rootLayout.findViewById(Ids.title_internal);
        defaultDownloadPathView = (TextView) rootLayout.findViewById(Ids.default_download_path);
        externalStorageLayout = rootLayout.findViewById(Ids.external_storage_layout);
        externalTitleView = (TextView) rootLayout.findViewById(Ids.title_external);

        filePathListLayout = rootLayout.findViewById(Ids.file_path_list_layout);
        savePathView = (TextView) rootLayout.findViewById(Ids.save_path);
        // The list is looked up by the framework id android.R.id.list, not an app id.
        fileList = (RecyclerView) rootLayout.findViewById(android.R.id.list);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void showFilePathList() {
        filePathListLayout.setVisibility(View.VISIBLE);
        filePathNormalLayout.setVisibility(View.GONE);
    }

    public final void showFilePathNormal() {
        filePathListLayout.setVisibility(View.GONE);
        filePathNormalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When internal storage is unavailable, neither the adapter data nor pathStack is changed.
     */
    public final void showInternalStorage() {
        if (StorageUtils.isInternalStorageAvailable()) {
            String title = appContext.getString(Strings.internal_storage);
            String path = StorageUtils.getInternalStoragePath();
            FolderInfo folderInfo = new FolderInfo(title, path);
            ArrayList<FolderInfo> subFolders = listSubFolders(folderInfo);
            folderAdapter.setNewData(subFolders);
            // The root is pushed so the stack has size 1 at the storage root, and back from there
            // returns to the normal panel.
            pathStack.add(folderInfo);
            setTitleText(title);
        }
    }

    private void onFolderItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        @SuppressWarnings("unchecked")
        List<FolderInfo> data = (List<FolderInfo>) adapter.getData();
        // The position is checked against the current data before use, so a click that no longer
        // matches the list is ignored.
        if (position < data.size()) {
            FolderInfo folderInfo = data.get(position);
            loadFolder(folderInfo);
            setTitleText(folderInfo.name);
            pathStack.add(folderInfo);
        }
    }

    public final void loadFolder(FolderInfo folderInfo) {
        ArrayList<FolderInfo> subFolders = listSubFolders(folderInfo);
        folderAdapter.setNewData(subFolders);
    }

    /**
     * Returns only non-hidden directories, sorted with String.compareTo, which is case-sensitive:
     * "Music" sorts before "alarms" because uppercase letters compare lower. The result is an
     * empty list, never null, when the path is empty, is missing, is not a directory, or listFiles
     * returns null.
     */
    public static ArrayList<FolderInfo> listSubFolders(FolderInfo folderInfo) {
        if (!TextUtils.isEmpty(folderInfo.path)) {
            File file = new File(folderInfo.path);
            if (file.exists() && file.isDirectory()) {
                File[] sdFiles = file.listFiles();
                if (sdFiles != null) {
                    ArrayList<FolderInfo> list = new ArrayList<>(sdFiles.length);
                    for (File sdFile : sdFiles) {
                        if (sdFile.isDirectory() && !sdFile.isHidden()) {
                            list.add(new FolderInfo(sdFile.getName(), sdFile.getPath()));
                        }
                    }
                    Collections.sort(list, (o1, o2) -> o1.name.compareTo(o2.name));
                    return list;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Night mode uses fixed night resources and text colours. Otherwise a custom theme supplies
     * the status bar, toolbar, background and bottom bar colours. A null, default or user-added
     * theme falls back to the stock day resources.
     */
    public final void applyNightMode(boolean isNightMode) {
        StatusBarUtils.setStatusBarMode(this, isNightMode);
        titleView.setActivated(isNightMode);
        if (isNightMode) {
            StatusBarUtils.setStatusBarMode(this, true);
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            rootLayout.setBackgroundResource(Colors.content_bg_night);
            savePathView.setBackgroundResource(Drawables.bottombar_bg_night);
            titleView.setTextColor(nightTextColor);
            savePathView.setTextColor(nightTextColor);
            defaultDownloadPathView.setTextColor(nightTextColor);
            internalTitleView.setTextColor(nightTextColor);
            externalTitleView.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeConfig().getThemeInfo();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarMode(this, false);
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                rootLayout.setBackgroundResource(Colors.content_bg);
                savePathView.setBackgroundResource(Drawables.bottombar_bg);
            } else {
                StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));
                savePathView.setBackgroundColor(themeInfo.getBottomlbarColor());
            }
        }
    }

    /**
     * Example: with the stack [Internal, DCIM, Camera], back removes Camera, reloads DCIM's
     * subfolders and sets the title to DCIM. At size 1 the stack is emptied and the normal panel
     * returns with the default title. Only at size 0 does the activity itself handle back.
     */
    @Override
    public void onBackPressed() {
        int size = pathStack.size();
        if (size >= 2) {
            FolderInfo topFolder = pathStack.get(size - 2);
            pathStack.remove(size - 1);
            loadFolder(topFolder);
            setTitleText(topFolder.name);
        } else if (size == 1) {
            pathStack.remove(0);
            setTitleText(appContext.getString(Strings.download_path_settings));
            showFilePathNormal();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The title doubles as a back control and follows the same stack rules.
        if (v == titleView) {
            onBackPressed();
        } else if (v == savePathView) {
            // Saving needs at least one open folder, and that folder must be writable. Otherwise
            // the click does nothing. After a save the stack is cleared, which keeps the
            // empty-stack rule for the normal panel.
            if (pathStack.size() >= 1) {
                String downloadPath = pathStack.get(pathStack.size() - 1).path;
                if (FileUtils.isWritable(downloadPath)) {
                    DownloadPathPrefs.savePath(downloadPath);
                    showDefaultDownloadPath(downloadPath);
                    showFilePathNormal();
                    pathStack.clear();

                    if (isForDialog) {
                        EventDispatcher.getInstance().post(new EventMessage(1027));

                        finish();
                    }
                }
            }
        } else if (v == internalStorageLayout) {
            showInternalStorage();
            showFilePathList();
        } else if (v == externalStorageLayout) {
            try {
                // The tag holds the StorageInfo stored by updateExternalStorage. Any failure while
                // building the path or the dialog is caught and printed, and no dialog appears.
                StorageUtils.StorageInfo storageDir = (StorageUtils.StorageInfo) externalStorageLayout.getTag();
                // App-specific download folder on the external storage
                String downloadFolderPath = storageDir.path + "/Android/data/" + appContext.getPackageName() + "/files/download";
                // The format string receives the suggested folder path as its single argument.
                String msg = String.format(getString(Strings.download_4_4_sdcard_save_folder), downloadFolderPath);

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(isNightMode ? Theme.DARK : Theme.LIGHT);
                builder.content(msg);
                builder.positiveText(Strings.confirm);
                builder.negativeText(Strings.cancel);
                // Only the positive button acts; cancel dismisses the dialog without changing the
                // setting.
                builder.onPositive((dialog, which) -> {
                    onSdcardFolderConfirmed(downloadFolderPath, dialog, which);
                });
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a display name and a filesystem path. The root entry's name is the localized storage
     * title, not the folder name.
     */
    public static class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    public static class TitleViewHolder extends BaseViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(Ids.title);
        }
    }

    /**
     * Each row shows only the folder name, in the colour fixed at construction.
     */
    public static class FolderAdapter extends BaseQuickAdapter<FolderInfo, TitleViewHolder> {
        public final int textColor;

        public FolderAdapter(int layoutResId, int textColor) {
            super(layoutResId);
            this.textColor = textColor;
        }

        @Override
        public void convert(TitleViewHolder helper, FolderInfo item) {
            helper.titleView.setTextColor(textColor);
            helper.titleView.setText(item.name);
        }
    }
}
