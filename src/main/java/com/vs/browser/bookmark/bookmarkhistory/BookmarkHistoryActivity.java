/*
 * Hosts a two-tab screen of bookmarks and history, with a search bar that forwards its text to
 * whichever tab's fragment is current and a toolbar menu that imports or exports bookmarks.
 * onCreate reads the night-mode setting once, then binds views, wires search, toolbar and pager in
 * that order, and finishes with theming; every later step relies on bindViews having filled the
 * view fields. The pager adapter remembers the fragment it last made primary, and the search
 * watcher reads it so text goes to that fragment. Results from the file chooser and other screens
 * arrive in onActivityResult, which finds the bookmark fragment in the fragment manager to reload
 * it. Back presses unwind bookmark edit mode and folder depth before closing the screen.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import support.core.content.ContextResources;
import support.fragment.pager.BaseFragmentPagerAdapter;

import app.base.common.stats.StatsUtils;
import app.base.common.util.DisplayUtils;
import app.base.common.util.KeyboardUtils;
import app.base.common.util.StatusBarUtils;
import app.base.common.util.TabLayoutUtils;
import app.base.common.util.ToastUtils;
import app.base.component.fragment.BaseFragment;
import app.base.component.permission.PermissionUtils;
import app.base.feature.bookmark.R;
import app.base.feature.bookmark.ui.bookmark.BookmarkFragment;
import app.base.feature.bookmark.ui.bookmark.backup.BookmarkBackup;
import app.base.feature.bookmark.ui.history.HistoryFragment;
import app.base.feature.config.ConfigManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.tabs.TabLayout;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

import java.util.List;

/**
 * Implements the pager's listener interface itself, so its callbacks can swap the bottom-bar
 * layouts as the tab changes.
 */
public class BookmarkHistoryActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {


    public View rootLayout;
    public View toolbar;
    /**
     * Read once in onCreate and handed to the adapter, toolbar, theme and dialogs, so a later
     * settings change only shows after the activity is recreated.
     */
    public boolean nightMode;

    public TextView titleView;
    public TextView doneButton;

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    public View bottomBar;

    public View editLayout;
    public View normalLayout;
    public Button deleteButton;

    public View historyNormalLayout;
    public LinearLayout searchBarLayout;
    public AppCompatImageView searchIcon;
    public AppCompatImageView searchBack;
    public AppCompatEditText searchInput;
    public AppCompatImageView searchClear;

    /**
     * Assigned in setupViewPager, which runs after setupSearch; the search watcher only reads it
     * when the text changes.
     */
    public BookmarkHistoryPagerAdapter pagerAdapter;

    /**
     * At most one menu exists at a time, because showImportExportMenu dismisses any previous one
     * before building a new one.
     */
    public PopupWindow importExportPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below must follow bindViews, since each one dereferences the view fields it
        // sets; theming runs last so it can restyle the tab layout after the pager has created its
        // tabs.
        super.onCreate(savedInstanceState);
        // 获取是否为夜间模式
        nightMode = ConfigManager.getInstance().getSettings().isNightMode();
        // 绑定界面控件
        bindViews();
        // 设置搜索栏
        setupSearch();
        // 设置工具栏
        setupToolbar();
        // 设置页面pager
        setupViewPager();
        // 设置皮肤
        applyNightTheme(nightMode);
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneButton = findViewById(R.id.done);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        bottomBar = findViewById(R.id.bottombar);
        // The edit and normal layouts are looked up inside the bottom bar, and the delete button
        // inside the edit layout, so these ids only need to be unique within those containers.
        editLayout = bottomBar.findViewById(R.id.bookmark_edit_layout);
        deleteButton = editLayout.findViewById(R.id.delete);
        Button cancelButton = editLayout.findViewById(R.id.cancel);
        normalLayout = bottomBar.findViewById(R.id.bookmark_normal_layout);
        Button addFolderButton = normalLayout.findViewById(R.id.left_button);
        Button editButton = normalLayout.findViewById(R.id.edit);

        historyNormalLayout = findViewById(R.id.history_normal_layout);
        searchBarLayout = findViewById(R.id.search_bar_layout);
        searchIcon = findViewById(R.id.search_icon);
        searchBack = findViewById(R.id.search_back);
        searchInput = findViewById(R.id.search_input);
        searchClear = findViewById(R.id.search_clear);
    }

    /**
     * Fixed two-page adapter: position 0 builds a BookmarkFragment and any other position builds a
     * HistoryFragment, both told the night mode given at construction.
     */
    public static class BookmarkHistoryPagerAdapter extends BaseFragmentPagerAdapter {

        public final boolean nightMode;
        public final Context context;
        public BaseFragment currentFragment;

        public BookmarkHistoryPagerAdapter(Context context, FragmentManager fragmentManager, boolean nightMode) {
            super(fragmentManager);
            this.context = context;
            this.nightMode = nightMode;
        }

        @Override
        public int getCount() {
            // The count of 2 is tied to the index checks elsewhere, which treat 0 as the bookmark
            // tab and everything else as history.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return BookmarkFragment.newInstance(nightMode);
            }
            return HistoryFragment.newInstance(nightMode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: position 1 yields the history string; titles come from the stored context,
            // which setupViewPager gives as the application context.
            return position == 0 ? context.getString(R.string.bookmark) : context.getString(R.string.history);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Stored before calling super so getCurrentFragment always returns the latest primary
            // page; it stays null until the pager makes its first call, and the cast requires
            // every page fragment to extend BaseFragment.
            currentFragment = (BaseFragment) object;

            super.setPrimaryItem(container, position, object);
        }

        public BaseFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    public final void setupToolbar() {
        // One listener serves both the title and the done button; onToolbarClick tells them apart
        // by identity.
        View.OnClickListener onClickListener = this::onToolbarClick;

        titleView.setOnClickListener(onClickListener);
        doneButton.setVisibility(View.VISIBLE);
        Drawable drawable = ContextResources.getDrawable(appContext, R.drawable.toolbar_more_selector);
        int size = DisplayUtils.dp2px(appContext, 24.0F);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // square of 24 dp converted to pixels; without them the icon would not size as intended.
        drawable.setBounds(0, 0, size, size);
        doneButton.setCompoundDrawables(null, null, drawable, null);
        doneButton.setOnClickListener(onClickListener);
        // The activated state mirrors nightMode, letting the button's drawables and text react to
        // the theme.
        doneButton.setActivated(nightMode);
    }

    public final void setupViewPager() {
        pagerAdapter = new BookmarkHistoryPagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's page titles, so their order matches the page
        // positions.
        tabLayout.setupWithViewPager(viewPager);
        // This activity is passed in as the listener whose OooOOoo callback updates the bottom
        // bar; onDestroy passes it to Oooo0O0.
        viewPager.OooO0OO(this);
    }

    public final void setupSearch() {
        // 搜索焦点变化
        searchInput.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));

        // 设置搜索内容变化监听器
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument. Empty text is forwarded too,
                // so clearing the box resets the fragment's search.
                String text = searchInput.getText().toString();
                BaseFragment fragment = pagerAdapter.getCurrentFragment();
                // No primary fragment yet means the text is dropped; a fragment of any other type
                // is ignored.
                if (fragment != null) {
                    if (fragment instanceof BookmarkFragment) {
                        ((BookmarkFragment) fragment).search(text);
                    } else if (fragment instanceof HistoryFragment) {
                        ((HistoryFragment) fragment).search(text);
                    }
                }
            }
        });

        // Search already runs on each keystroke, so any editor action only hides the keyboard and
        // returns true to consume the event.
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));

        // 返回按钮点击
        searchBack.setOnClickListener(v -> onSearchBackClick(v));

        // 清除搜索
        searchClear.setOnClickListener(v -> onSearchClearClick(v));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
    }

    @Override
    public void OooOOOO(int state) {
    }

    /**
     * Position 0 shows the bookmark bar with its edit layout hidden; any other position shows the
     * history bar and turns the swipe gesture off.
     */
    @Override
    public void OooOOoo(int position) {
        if (position == 0) {
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.GONE);
            // Puts the delete button back to enabled with its default label, whatever state an
            // earlier edit session left it in.
            deleteButton.setEnabled(true);
            deleteButton.setText(R.string.delete);
            setSwipeGestureEnabled(true);
        } else {
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.VISIBLE);
            setSwipeGestureEnabled(false);
        }
        // If the search box had focus, clearing it goes through onSearchFocusChanged, which
        // empties the text and brings the bottom bar back.
        searchInput.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.Oooo0O0(this);
        // Dismissing here keeps the import/export popup from staying attached after the activity's
        // window is gone.
        dismissPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed results are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            // Codes 1 and 3 only reload the bookmark list; any exception during the reload is
            // printed and not rethrown.
            if (requestCode == 1 || requestCode == 3) { // 刷新书签列表
                try {
                    BookmarkFragment fragment = findBookmarkFragment();
                    if (fragment != null) {
                        fragment.reloadBookmarks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 4) { // import
                // Code 4 is the one startImportFile uses, so the data carries the URI picked in
                // the chooser.
                Uri uri = data.getData();
                boolean result = BookmarkBackup.importBookmarks(appContext, uri);
                // The list reloads only after a successful import, but a toast reports the outcome
                // either way.
                if (result) {
                    BookmarkFragment fragment = findBookmarkFragment();
                    if (fragment != null) {
                        fragment.reloadBookmarks();
                    }
                }
                ToastUtils.show(appContext, result ? R.string.bookmark_import_completed : R.string.bookmark_import_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only denials matter here, and only request code 2 opens the denied dialog; nothing here
        // resumes an import or export after a grant, so the user has to tap again.
        if (!PermissionUtils.isAllGranted(grantResults)) {
            if (requestCode == 2) {
                PermissionUtils.showPermissionDeniedDialog(this, nightMode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: first leave edit mode, then step up one folder, and only at the root
        // close the screen. Example: editing inside a subfolder takes one press to leave edit mode
        // and one more per folder level before the activity finishes. The history tab always takes
        // the default path.
        if (viewPager.getCurrentItem() == 0) {
            BookmarkFragment fragment = findBookmarkFragment();
            if (fragment != null) {
                if (fragment.isEditMode()) {
                    fragment.setEditMode(false);
                    return;
                } else if (!fragment.isRootFolder()) {
                    fragment.backToParentFolder();
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onToolbarClick(View view) {
        if (view == titleView) {
            finish();
        } else if (view == doneButton) {
            // 显示菜单
            showImportExportMenu();
        }
    }

    /**
     * Blocks pager swipes, the tab layout and each tab view, assuming the tab layout's first child
     * is a LinearLayout holding the tabs; if that lookup throws, the error is printed and the
     * pager and tab layout changes stay applied.
     */
    public void setScrollEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);
        try {
            LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                if (view != null) {
                    view.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void showImportExportMenu() {
        // Dismisses any earlier menu so that two popups never overlap.
        dismissPopup();

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_import_bookmarks, null);
        TextView importView = contentView.findViewById(R.id.import_bookmarks);
        TextView exportView = contentView.findViewById(R.id.export_bookmarks);
        // The lambda captures both views so a single handler can tell which one was tapped.
        View.OnClickListener onClickListener = v -> onImportExportClicked(importView, exportView, v);
        importView.setOnClickListener(onClickListener);
        exportView.setOnClickListener(onClickListener);

        // Half the screen width wide and 100 dp tall; for example a 1080 px wide screen gives a
        // 540 px wide popup.
        int width = DisplayUtils.getScreenWidth(appContext) / 2;
        int height = DisplayUtils.dp2px(appContext, 100.0F);
        importExportPopup = new PopupWindow(contentView, width, height);
        importExportPopup.setBackgroundDrawable(ContextResources.getDrawable(appContext, R.mipmap.edge_menu_bg));
        // Outside touches and focus, together with the background drawable set above, let a tap
        // outside or the back key close the popup.
        importExportPopup.setOutsideTouchable(true);
        importExportPopup.setFocusable(true);

        importExportPopup.showAsDropDown(doneButton);
    }

    /**
     * Each action runs, and its stats event is logged, only when the storage permission check
     * passes. Export opens the dialog only when a non-empty path comes back, and the popup is
     * dismissed in every case.
     */
    private void onImportExportClicked(TextView importView, TextView exportView, View v) {
        String type = "";
        if (v == importView) { // import
            if (PermissionUtils.checkStoragePermission(this)) {
                startImportFile();
                type = "import";
                StatsUtils.onEvent("bookmark", type);
            }
        } else if (v == exportView) { // export
            if (PermissionUtils.checkStoragePermission(this)) {
                // 导出书签
                String filePath = BookmarkBackup.exportBookmarks(appContext);
                if (!TextUtils.isEmpty(filePath)) {
                    showExportDialog(filePath);
                }

                type = "export";
                StatsUtils.onEvent("bookmark", type);

            }
        }
        dismissPopup();
    }

    public final void dismissPopup() {
        try {
            // The field is cleared only when the popup was showing; a popup that is not showing
            // stays referenced until showImportExportMenu replaces it.
            if (importExportPopup != null && importExportPopup.isShowing()) {
                importExportPopup.dismiss();
                importExportPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startImportFile() {
        try {
            // Accepts any MIME type but only openable content, so the returned URI can be read as
            // a stream; the chooser result comes back with request code 4.
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            target.setType("*/*");
            target.addCategory(Intent.CATEGORY_OPENABLE);
            Intent finalIntent = Intent.createChooser(target, getString(R.string.bookmark_import_select_file));
            startActivityForResult(finalIntent, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the fragment manager instead of reading the adapter's primary fragment, so it finds
     * the bookmark page even while history is showing; returns the first match, or null if none is
     * attached or the lookup throws.
     */
    public final BookmarkFragment findBookmarkFragment() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BookmarkFragment) {
                        return (BookmarkFragment) fragment;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the field directly, which is null until setupViewPager has run.
     */
    public static BookmarkHistoryPagerAdapter getPagerAdapter(BookmarkHistoryActivity instance) {
        return instance.pagerAdapter;
    }

    public static AppCompatEditText getSearchInput(BookmarkHistoryActivity instance) {
        return instance.searchInput;
    }

    private void onSearchBackClick(View view) {
        // Clearing focus goes through onSearchFocusChanged, which restores the bars and hides the
        // keyboard.
        searchInput.clearFocus();
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Text is cleared on both gaining and losing focus, which through the watcher sends an
        // empty search to the current fragment. Gaining focus hides the bottom bar, swaps the
        // search icon for the back and clear buttons and opens the keyboard; losing focus reverses
        // each step.
        searchInput.setText("");
        if (hasFocus) {
            bottomBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchBack.setVisibility(View.VISIBLE);
            searchClear.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(searchInput);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchBack.setVisibility(View.GONE);
            searchClear.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(searchInput);
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        hideSoftInput();
        return true;
    }

    private void onSearchClearClick(View view) {
        // Setting empty text fires the watcher, which passes an empty query to the current
        // fragment.
        searchInput.setText("");
    }

    /**
     * Three cases: night mode; a current theme that is neither the default nor user-added, whose
     * own colors and drawable are applied; and otherwise the default day resources.
     */
    public void applyNightTheme(boolean nightMode) {
        titleView.setActivated(nightMode);

        if (nightMode) { // night theme
            StatusBarUtils.setStatusBar(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            bottomBar.setBackgroundResource(R.drawable.bottombar_bg_night);
            titleView.setTextColor(nightTextColor);
            searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);

        } else {
            // 获取当前皮肤
            ThemeInfo themeInfo = ConfigManager.getInstance().getThemeManager().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this,
                        false, themeInfo.getStatusBarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                bottomBar.setBackgroundColor(themeInfo.getBottomlbarColor());
                searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);

                int textColor = themeInfo.getDefaultTextColor();
                // A text color of 0 leaves the title and tab text colors unchanged; only this
                // branch ever recolors the tabs.
                if (textColor != 0) {
                    titleView.setTextColor(textColor);
                    TabLayoutUtils.setTabTextColor(tabLayout, textColor);
                }
            } else {
                StatusBarUtils.setStatusBar(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                bottomBar.setBackgroundResource(R.drawable.bottombar_bg);
                searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
            }
        }
    }

    public final void showExportDialog(final String path) {
        // Showing a dialog on a finishing or destroyed activity would fail, so in that case
        // nothing is shown.
        if (!isFinishing() && !isDestroyed()) {
            // The message is the completion string, one space, then the exported file path; the
            // dialog theme follows nightMode and the button callback does nothing itself.
            String message = getString(R.string.bookmark_export_completed) + " " + path;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .Oooo00O(R.string.bookmark_export_bookmarks).OooOO0o(message).OooOoo(R.string.confirm).OooOoOO((dialog, which) -> {});
            builder.OooOooo();
        }
    }
}
