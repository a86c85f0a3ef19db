/*
 * Lets the user choose a download folder in one of two ways: browsing internal storage folder by
 * folder, or confirming a fixed app folder on the first external storage. pathStack records the
 * browse path from the internal root to the folder now shown. The list holds the subfolders of the
 * top entry, and back or title taps pop entries until the normal layout returns. A save writes the
 * path through DownloadSettingsLauncher and refreshes the default-path label; when forDialog is
 * set, a browse save also posts event 1027 and closes the screen.
 */
package com.calnevia.browser.downloadprovider.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import theme.ThemeManager;

import res.ResColor;
import res.ResDrawable;
import res.ResLayout;
import res.ResId;
import res.ResString;

import download.DownloadSettingsLauncher;

import event.EventMessage;
import event.EventBus;

import utils.PathChecker;
import utils.StatusBarUtils;
import utils.StorageUtils;

import swipeback.SwipeBackHelper;

/**
 * 下载保存路径设置主页面
 */
public class DownloadPathSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {

  public TextView titleView;
  public View rootLayout;
  public View toolbar;

  public FileFolderAdapter fileFolderAdapter;
  public TextView savePathView;
  public TextView defaultPathView;
  public TextView externalTitleView;
  public View externalStorageLayout;
  public TextView internalTitleView;
  public View internalStorageLayout;
  public View splitLine;
  public View filePathNormalLayout;
  public View filePathListLayout;
  public RecyclerView fileList;

  /**
   * Both are read from intent extras in onCreate, and both default to false when the extras are
   * absent.
   */
  public boolean forDialog;
  public boolean nightMode;

  public static class FolderItem {
    public String path;
    public String name;

    public FolderItem(String name, String path) {
      this.name = name;
      this.path = path;
    }
  }

  /**
   * Index 0 is the internal storage root and each later entry is a clicked subfolder. An empty
   * stack means the normal layout is showing and back leaves the activity.
   */
  public final ArrayList<FolderItem> pathStack = new ArrayList<>();

  /**
   * launchWithNightMode differs only in omitting forDialog, so a save from that launch keeps the
   * screen open.
   */
  public static void launch(Context context, boolean nightMode, boolean forDialog) {
    Intent intent = new Intent(context, DownloadPathSettingActivity.class);
    intent.putExtra("nightMode", nightMode);
    intent.putExtra("forDialog", forDialog);
    context.startActivity(intent);
  }

  private void setClickListeners() {
    titleView.setOnClickListener(this);
    internalStorageLayout.setOnClickListener(this);
    externalStorageLayout.setOnClickListener(this);
    savePathView.setOnClickListener(this);
  }

  /**
   * Returns an empty list for an empty path, a missing path, a non-directory, or a null listFiles
   * result. Otherwise it returns the visible direct subdirectories sorted by name.
   */
  public static ArrayList<FolderItem> listSubFolders(FolderItem folderItem) {
    ArrayList<FolderItem> resultList = new ArrayList<>();
    if (!TextUtils.isEmpty(folderItem.path)) {
      File folder = new File(folderItem.path);
      if (folder.exists() && folder.isDirectory()) {
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
          // Capacity matches all entries even though files and hidden folders are skipped below.
          resultList = new ArrayList<>(files.length);
          for (File f : files) {
            if (f.isDirectory() && !f.isHidden()) {
              resultList.add(new FolderItem(f.getName(), f.getPath()));
            }
          }
          // String.compareTo is case-sensitive, so "Zed" sorts before "alpha" because 'Z' (90) is
          // less than 'a' (97).
          Collections.sort(resultList, (item1, item2) -> item1.name.compareTo(item2.name));
        }
      }
    }
    return resultList;
  }

  @Keep
  public static class FolderViewHolder extends BaseViewHolder {
    TextView title;

    public FolderViewHolder(View view) {
      super(view);
      title = view.findViewById(ResId.title);
    }
  }

  @Keep
  public static class FileFolderAdapter extends BaseQuickAdapter<FolderItem, FolderViewHolder> {
    private final int mTextColor;

    /**
     * The color is fixed for the adapter's lifetime; setupFileList chooses the night or day color
     * once, when the adapter is created.
     */
    public FileFolderAdapter(int layoutResId, int textColor) {
      super(layoutResId);
      this.mTextColor = textColor;
    }

    @Override
    public void convert(FolderViewHolder helper, FolderItem item) {
      helper.title.setTextColor(mTextColor);
      helper.title.setText(item.name);
    }
  }

  private void initViews() {
    rootLayout = findViewById(ResId.root_layout);
    toolbar = findViewById(ResId.toolbar);

    titleView = findViewById(ResId.title);
    titleView.setText(ResString.download_path_settings);

    splitLine = rootLayout.findViewById(ResId.split_line);
    filePathNormalLayout = rootLayout.findViewById(ResId.file_path_normal_layout);
    internalStorageLayout = rootLayout.findViewById(ResId.internal_storage_layout);
    internalTitleView = rootLayout.findViewById(ResId.title_internal);
    defaultPathView = rootLayout.findViewById(ResId.default_download_path);
    externalStorageLayout = rootLayout.findViewById(ResId.external_storage_layout);
    externalTitleView = rootLayout.findViewById(ResId.title_external);
    filePathListLayout = rootLayout.findViewById(ResId.file_path_list_layout);
    savePathView = rootLayout.findViewById(ResId.save_path);
    fileList = rootLayout.findViewById(android.R.id.list);
  }

  /**
   * Night mode uses fixed night resources. Otherwise, a theme that is non-null, non-default and
   * not user-added supplies the status bar, toolbar, background and bottom bar colors. Null,
   * default and user-added themes fall back to the day resources. Text colors are changed only in
   * night mode.
   */
  private void applyTheme(boolean isNightMode) {
    StatusBarUtils.setStatusBarNightMode(this, isNightMode);
    titleView.setActivated(isNightMode);
    if (isNightMode) {
      StatusBarUtils.setStatusBarNightMode(this, true);

      toolbar.setBackgroundResource(ResDrawable.toolbar_bg_night);
      rootLayout.setBackgroundResource(ResColor.content_bg_night);
      savePathView.setBackgroundResource(ResDrawable.bottombar_bg_night);

      titleView.setTextColor(defaultTextColorNight);
      savePathView.setTextColor(defaultTextColorNight);
      defaultPathView.setTextColor(defaultTextColorNight);
      internalTitleView.setTextColor(defaultTextColorNight);
      externalTitleView.setTextColor(defaultTextColorNight);
    } else {
      ThemeInfo currentTheme = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
      if (currentTheme == null || currentTheme.isDefault() || currentTheme.getUserAdd()) {
        StatusBarUtils.setStatusBarNightMode(this, false);
        toolbar.setBackgroundResource(ResDrawable.toolbar_bg);
        rootLayout.setBackgroundResource(ResColor.content_bg);
        savePathView.setBackgroundResource(ResDrawable.bottombar_bg);
      } else {
        StatusBarUtils.setStatusBarColor(this, false, currentTheme.getStatusBarColor());
        toolbar.setBackgroundColor(currentTheme.getToolbarColor());
        rootLayout.setBackground(currentTheme.getThemeDrawable(applicationContext));
        savePathView.setBackgroundColor(currentTheme.getBottomlbarColor());
      }
    }
  }

  public static void launchWithNightMode(Context context, boolean nightMode) {
    Intent intent = new Intent(context, DownloadPathSettingActivity.class);
    intent.putExtra("nightMode", nightMode);
    context.startActivity(intent);
  }

  public final void setupFileList() {
    fileList.setHasFixedSize(true);
    fileList.setLayoutManager(new LinearLayoutManager(applicationContext));
    // nightMode must already be read from the intent, as onCreate does, or the day color is used.
    fileFolderAdapter = new FileFolderAdapter(ResLayout.item_file_folder, nightMode ? defaultTextColorNight : defaultTextColor);
    fileList.setAdapter(fileFolderAdapter);
    fileFolderAdapter.setOnItemClickListener((adapter, view, position) -> onFolderItemClick(adapter, view, position));
  }

  /**
   * Positions beyond the current data are ignored. The clicked folder is pushed after its
   * subfolders are loaded, so it becomes the top entry that a save uses.
   */
  public final void onFolderItemClick(BaseQuickAdapter adapter, View view, int position) {
    List<FolderItem> folderItems = adapter.getData();
    if (position < folderItems.size()) {
      FolderItem clickedFolder = folderItems.get(position);
      navigateTo(clickedFolder);
      setTitleText(clickedFolder.name);
      pathStack.add(clickedFolder);
    }
  }

  /**
   * The path is saved only if PathChecker.checkPath accepts it. Any exception during the check or
   * the save is printed, and the label keeps its old text.
   */
  public final void onConfirmSave(String path, MaterialDialog dialog, DialogAction which) {
    try {
      if (PathChecker.checkPath(path)) {
        DownloadSettingsLauncher.saveDownloadPath(path);
        setDefaultPathText(path);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When storage is unavailable nothing is pushed, which keeps onClick from switching to the list
   * layout.
   */
  public final void showInternalStorage() {
    if (StorageUtils.isStorageAvailable()) {
      String title = applicationContext.getString(ResString.internal_storage);
      String path = StorageUtils.getInternalStoragePath();
      FolderItem folderItem = new FolderItem(title, path);
      fileFolderAdapter.setNewData(listSubFolders(folderItem));
      pathStack.add(folderItem);
      setTitleText(title);
    }
  }

  public final void showNormalPathLayout() {
    filePathListLayout.setVisibility(View.GONE);
    filePathNormalLayout.setVisibility(View.VISIBLE);
  }

  public final void setTitleText(String title) {
    titleView.setText(title);
  }

  public final void navigateTo(FolderItem folderItem) {
    ArrayList<FolderItem> subFolders = listSubFolders(folderItem);
    fileFolderAdapter.setNewData(subFolders);
  }

  public final void showFileListLayout() {
    filePathListLayout.setVisibility(View.VISIBLE);
    filePathNormalLayout.setVisibility(View.GONE);
  }

  /**
   * Only the first external storage is used, and its StorageInfo is stored as the layout tag for
   * onClick. With none, the layout is hidden, so the tag is never read.
   */
  public final void initExternalStorage() {
    ArrayList<StorageUtils.StorageInfo> storages = StorageUtils.getExternalStorages(applicationContext);
    if (storages.isEmpty()) {
      externalStorageLayout.setVisibility(View.GONE);
    } else {
      StorageUtils.StorageInfo storageInfo = storages.get(0);
      externalTitleView.setText(storageInfo.name);
      externalStorageLayout.setTag(storageInfo);
    }
  }

  public final void setDefaultPathText(String path) {
    defaultPathView.setText(applicationContext.getString(ResString.default_download_path) + ":" + path);
  }

  @Override
  public int getLayoutId() {
    return ResLayout.activity_download_path_setting;
  }

  /**
   * With a stack of [root, A, B], back drops B, reloads A's subfolders and titles the screen A.
   * With one entry, it clears the stack and restores the normal layout. With none, the default
   * back leaves the activity.
   */
  @Override
  public void onBackPressed() {
    int size = pathStack.size();
    if (size >= 2) {
      // The previous entry is read before the last one is removed, since size-2 indexes the
      // pre-removal list.
      FolderItem previous = pathStack.get(size - 2);
      pathStack.remove(size - 1);
      navigateTo(previous);
      setTitleText(previous.name);
    } else if (size == 1) {
      pathStack.remove(0);
      setTitleText(applicationContext.getString(ResString.download_path_settings));
      showNormalPathLayout();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    if (v == titleView) {
      onBackPressed();
    } else if (v == savePathView) {
      // This saves the folder currently shown, the top of the stack, only if
      // PathChecker.checkFolder accepts it; otherwise the screen stays as it is.
      if (pathStack.size() >= 1) {
        String currentPath = pathStack.get(pathStack.size() - 1).path;
        if (PathChecker.checkFolder(currentPath)) {
          DownloadSettingsLauncher.saveDownloadPath(currentPath);
          setDefaultPathText(currentPath);
          showNormalPathLayout();
          setTitleText(applicationContext.getString(ResString.download_path_settings));
          // Clearing the stack puts it back in the normal-layout state, so a later back press
          // exits.
          pathStack.clear();
          if (forDialog) {
            EventBus.getDefault().post(new EventMessage(1027));
            finish();
          }
        }
      }
    } else if (v == internalStorageLayout) {
      showInternalStorage();
      // The stack stays empty when storage is unavailable, which keeps the normal layout visible.
      if (!pathStack.isEmpty()) {
        showFileListLayout();
      }
    } else if (v == externalStorageLayout) {
      try {
        // With a storage path of /storage/sd, this builds
        // /storage/sd/Android/data/<package>/files/download. A missing tag makes this throw, and
        // the catch below handles it.
        final String sdcardPath = ((StorageUtils.StorageInfo) externalStorageLayout.getTag()).path
            + "/Android/data/"
            + applicationContext.getPackageName()
            + "/files/download";

        // The string resource is expected to take the path as its single format argument.
        String message = String.format(getString(ResString.download_4_4_sdcard_save_folder), sdcardPath);

        // Only the positive button saves the path; cancelling leaves the setting unchanged.
        new MaterialDialog.Builder(this)
            .theme(nightMode ? Theme.DARK : Theme.LIGHT)
            .content(message)
            .positiveText(ResString.confirm)
            .negativeText(ResString.cancel)
            .onPositive((dialog, which) -> onConfirmSave(sdcardPath, dialog, which))
            .show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    forDialog = intent.getBooleanExtra("forDialog", false);
    nightMode = intent.getBooleanExtra("nightMode", false);

    // initViews must run first, because the listener, list, storage and theme steps all use the
    // views it finds.
    initViews();
    setClickListeners();
    setupFileList();
    initExternalStorage();
    // The label starts with the path currently stored by DownloadSettingsManager.
    setDefaultPathText(DownloadSettingsManager.getInstance().getDownloadPath());
    // The theme is applied after the external storage title is set. Its night branch recolors that
    // title, and then the saved path is shown.
    applyTheme(nightMode);

    SwipeBackHelper.setup(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
