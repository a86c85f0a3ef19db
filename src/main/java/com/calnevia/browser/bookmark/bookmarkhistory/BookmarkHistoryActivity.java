/*
 * A screen with two swipeable tabs, bookmarks at position 0 and history at position 1, under a
 * toolbar, a search bar and a bottom bar. onCreate reads night mode once, binds views, wires the
 * search field and toolbar, builds the pager, then applies the theme. Each edit in the search
 * field goes to whichever page the adapter last marked primary. The toolbar's more button opens a
 * popup to import or export bookmarks, and a chosen import file comes back through
 * onActivityResult with request code 4. Back presses are first offered to the bookmark page, which
 * can leave edit mode or go up one folder.
 */
package com.calnevia.browser.bookmark.bookmarkhistory;

import compat.ColorUtils;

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
import com.calnevia.browser.bookmark.bookmarkhistory.history.HistoryFragment;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;
import com.calnevia.commonview.viewpager.NoScrollViewPager;

import java.util.List;

import res.R;

import bookmark.BookmarkFragment;

import storage.BookmarkFileUtils;

import theme.ThemeManager;

import analytics.AnalyticsTracker;

import util.DensityUtils;
import util.KeyboardUtils;
import util.ToastUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import page.BookmarkPage;

import swipeback.SwipeBackHelper;

public class BookmarkHistoryActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {
    /**
     * Read once in onCreate and handed to the adapter, so pages built later get the value from
     * creation time, not a later change.
     */
    public boolean nightMode;
    public View rootLayout;
    public View toolbar;
    public View bottomBar;
    public TextView title;
    public TextView doneView;
    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public BookmarkPagerAdapter pagerAdapter;
    public View bookmarkNormalLayout;
    public View bookmarkEditLayout;
    public Button deleteButton;
    public Button cancelButton;
    public Button leftButton;
    public Button editButton;
    public View historyNormalLayout;
    public LinearLayout searchBarLayout;
    public AppCompatImageView searchIcon;
    public AppCompatEditText searchInput;
    public AppCompatImageView searchBack;
    public AppCompatImageView searchClear;

    /**
     * Kept so an open popup can be closed before a new one is shown and when the activity is
     * destroyed.
     */
    public PopupWindow popupMenu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookmark_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = ThemeManager.getInstance().getSettings().isNightMode();
        // The steps after this one use the view fields filled here, so initViews must run first.
        initViews();
        initListeners();
        setupToolbar();
        setupPager();
        // Theme goes last because it restyles views and the tab layout that the earlier steps have
        // already set up.
        applyTheme(nightMode);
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
        // Removes the listener added in setupPager and closes any open popup, so neither outlives
        // the activity.
        viewPager.removeOnPageChangeListener(this);
        dismissMoreMenu();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        doneView = findViewById(R.id.done);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        bottomBar = findViewById(R.id.bottombar);
        // The bookmark edit and normal bars are nested in the bottom bar, so they are looked up
        // inside it.
        bookmarkEditLayout = bottomBar.findViewById(R.id.bookmark_edit_layout);
        deleteButton = bookmarkEditLayout.findViewById(R.id.delete);
        cancelButton = bookmarkEditLayout.findViewById(R.id.cancel);
        bookmarkNormalLayout = bottomBar.findViewById(R.id.bookmark_normal_layout);
        leftButton = bookmarkNormalLayout.findViewById(R.id.left_button);
        editButton = bookmarkNormalLayout.findViewById(R.id.edit);
        historyNormalLayout = findViewById(R.id.history_normal_layout);
        searchBarLayout = findViewById(R.id.search_bar_layout);
        searchIcon = findViewById(R.id.search_icon);
        searchBack = findViewById(R.id.search_back);
        searchInput = findViewById(R.id.search_input);
        searchClear = findViewById(R.id.search_clear);
    }

    private void initListeners() {
        // Text is cleared on both gaining and losing focus, so each search starts empty; the clear
        // also fires the text watcher, which sends an empty query to the current page.
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            searchInput.setText("");
            if (hasFocus) {
                // While searching, the bottom bar is hidden and the back and clear icons replace
                // the search icon.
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
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set by the adapter's setPrimaryItem; it is null until the pager has made a page
                // primary, and then the text is ignored.
                BookmarkPage page = pagerAdapter.getCurrentFragment();
                if (page != null) {
                    String content = searchInput.getText().toString();
                    // Dispatch goes by concrete type, so a page of any other type gets no query.
                    if (page instanceof BookmarkFragment) {
                        ((BookmarkFragment) page).search(content);
                    } else if (page instanceof HistoryFragment) {
                        ((HistoryFragment) page).search(content);
                    }
                }
            }
        });
        // Search already runs on each edit, so the editor action only hides the keyboard and
        // returns true to consume the action.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard();
            return true;
        });

        searchBack.setOnClickListener(v -> {
            // Clearing focus runs the focus listener's else branch, which restores the bottom bar,
            // shows the search icon and empties the field.
            searchInput.clearFocus();
        });
        searchClear.setOnClickListener(v -> {
            searchInput.setText("");
        });
    }

    private void setupToolbar() {
        title.setOnClickListener(this::onToolbarClick);
        doneView.setVisibility(View.VISIBLE);
        Drawable drawable = ColorUtils.getDrawable(applicationContext, R.drawable.toolbar_more_selector);
        int size = DensityUtils.dp2px(applicationContext, 24);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to a 24dp
        // square first.
        drawable.setBounds(0, 0, size, size);
        doneView.setCompoundDrawables(null, null, drawable, null);
        doneView.setOnClickListener(this::onToolbarClick);
        // Activated state follows night mode; applyTheme does the same for the title.
        doneView.setActivated(nightMode);
    }

    public final void setupPager() {
        pagerAdapter = new BookmarkPagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Paired with the removal in onDestroy.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is bookmarks; every other position is history. The delete button is
        // re-enabled and its text reset, so returning to bookmarks shows a fresh state.
        if (position == 0) {
            bookmarkNormalLayout.setVisibility(View.VISIBLE);
            bookmarkEditLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.GONE);
            deleteButton.setEnabled(true);
            deleteButton.setText(R.string.delete);
        } else {
            bookmarkNormalLayout.setVisibility(View.GONE);
            bookmarkEditLayout.setVisibility(View.GONE);
            historyNormalLayout.setVisibility(View.VISIBLE);
        }
        // Changing tabs ends any search, which through the focus listener also empties the field.
        searchInput.clearFocus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final void showExportDialog(String path) {
        // A dialog shown on a finishing or destroyed activity can fail, so nothing is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The message is the completed text, one space, then the path returned by the export.
        String content = getString(R.string.bookmark_export_completed) + " " + path;
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.bookmark_export_bookmarks)
                .content(content)
                .positiveText(R.string.confirm)
                .onPositive((dialog, which) -> {
                })
                .show();
    }

    public final void showMoreMenu() {
        // Closes any earlier popup first, so at most one is referenced at a time.
        dismissMoreMenu();
        View view = LayoutInflater.from(this).inflate(R.layout.view_import_bookmarks, null);
        TextView importView = view.findViewById(R.id.import_bookmarks);
        TextView exportView = view.findViewById(R.id.export_bookmarks);
        View.OnClickListener clickListener = v -> {
            if (v == importView) {
                // Import and export run only when the storage check returns true; the analytics
                // event is logged only in that case.
                if (SwipeBackHelper.checkStoragePermission(BookmarkHistoryActivity.this)) {
                    openFilePicker();
                    AnalyticsTracker.trackEvent("bookmark", "import");
                }
            } else if (v == exportView) {
                if (SwipeBackHelper.checkStoragePermission(BookmarkHistoryActivity.this)) {
                    String fileName = BookmarkFileUtils.exportBookmarks(applicationContext);
                    // A null or empty file name skips the dialog, but the export event is still
                    // tracked.
                    if (!TextUtils.isEmpty(fileName)) {
                        showExportDialog(fileName);
                    }
                    AnalyticsTracker.trackEvent("bookmark", "export");
                }
            }
            // Any tap on either item closes the popup.
            dismissMoreMenu();
        };
        importView.setOnClickListener(clickListener);
        exportView.setOnClickListener(clickListener);
        // Half the screen width by 100dp; on a 1080px-wide screen the popup is 540px wide.
        int width = DensityUtils.getScreenWidth(applicationContext) / 2;
        int height = DensityUtils.dp2px(applicationContext, 100);
        popupMenu = new PopupWindow(view, width, height);
        popupMenu.setBackgroundDrawable(ColorUtils.getDrawable(applicationContext, R.mipmap.edge_menu_bg));
        popupMenu.setOutsideTouchable(true);
        // Outside touches plus focus let a tap outside or the back key close the popup.
        popupMenu.setFocusable(true);
        popupMenu.showAsDropDown(doneView);
    }

    public final void dismissMoreMenu() {
        try {
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
                // The reference is dropped only when the popup was showing; one that was not
                // showing stays referenced until replaced.
                popupMenu = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openFilePicker() {
        try {
            // Any MIME type, limited to openable content, so the picked Uri can be read as a
            // stream by the import.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // request code 4: bookmark file chosen for import
            startActivityForResult(Intent.createChooser(intent, getString(R.string.bookmark_import_select_file)), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first attached BookmarkFragment in the support fragment manager, or null when
     * none is attached or the lookup throws.
     */
    public final BookmarkFragment findBookmarkFragment() {
        BookmarkFragment fragment = null;
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment value : fragments) {
                    if (value instanceof BookmarkFragment) {
                        fragment = (BookmarkFragment) value;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request codes 1 and 3 only reload the bookmark list when the bookmark page is attached.
        if (requestCode == 1 || requestCode == 3) {
            try {
                BookmarkFragment bookmarkFragment = findBookmarkFragment();
                if (bookmarkFragment != null) {
                    bookmarkFragment.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4) {
            Uri fileUri = data.getData();
            // The import's result decides both the reload and which toast is shown.
            boolean success = BookmarkFileUtils.importBookmarks(applicationContext, fileUri);
            if (success) {
                BookmarkFragment bookmarkFragment = findBookmarkFragment();
                if (bookmarkFragment != null) {
                    bookmarkFragment.reload();
                }
            }
            // A toast appears on both success and failure.
            ToastUtils.show(applicationContext, success ? R.string.bookmark_import_completed : R.string.bookmark_import_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granted results return early; only a denied storage request shows the dialog, and
        // other denials are silent.
        if (SwipeBackHelper.isAllGranted(grantResults)) {
            return;
        }
        if (requestCode == SwipeBackHelper.REQUEST_STORAGE) {
            SwipeBackHelper.showRationale(this, nightMode);
        }
    }

    public final void onToolbarClick(View v) {
        // Tapping the title closes the screen; the more button opens the import/export popup.
        if (v == title) {
            finish();
        } else if (v == doneView) {
            showMoreMenu();
        }
    }

    public void applyTheme(boolean nightMode) {
        title.setActivated(nightMode);
        // Three looks: night, a custom theme, or the default light one.
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            bottomBar.setBackgroundResource(R.drawable.bottombar_bg_night);
            title.setTextColor(defaultTextColorNight);
            searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
            // Only a present theme that is neither default nor user-added is used; user-added
            // themes fall through to the default light look.
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                bottomBar.setBackgroundColor(themeInfo.getBottomlbarColor());
                searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);
                int textColor = themeInfo.getDefaultTextColor();
                // A text color of 0 keeps the default colors; because 0 is also fully transparent
                // in ARGB, transparent text can't be chosen this way.
                if (textColor != 0) {
                    title.setTextColor(textColor);
                    ViewTintUtils.applyTextColor(tabLayout, textColor);
                    searchInput.setTextColor(textColor);
                    searchInput.setHintTextColor(textColor);
                }
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                bottomBar.setBackgroundResource(R.drawable.bottombar_bg);
                searchBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
            }
        }
    }

    public static AppCompatEditText getSearchInput(BookmarkHistoryActivity activity) {
        return activity.searchInput;
    }

    public static BookmarkPagerAdapter getPagerAdapter(BookmarkHistoryActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * Swiping and tab taps are turned on or off together, so neither path can change the page
     * while disabled.
     */
    public void setPagerEnabled(boolean isEnabled) {
        viewPager.setCanScroll(isEnabled);
        tabLayout.setEnabled(isEnabled);
        try {
            // Treats the TabLayout's first child as the strip of tab views; any exception is
            // printed after the pager and tab layout have already been changed.
            ViewGroup mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            int tabsCount = mTabStrip.getChildCount();
            if (tabsCount > 0) {
                for (int i = 0; i < tabsCount; i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    if (tabView != null) {
                        tabView.setEnabled(isEnabled);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only on the bookmarks tab does back first leave edit mode, then go up to the parent
        // folder; at the root folder, or on the history tab, the default back runs.
        if (viewPager.getCurrentItem() == 0) {
            BookmarkFragment bookmarkFragment = findBookmarkFragment();
            if (bookmarkFragment != null) {
                if (bookmarkFragment.isEditMode()) {
                    bookmarkFragment.setEditMode(false);
                    return;
                }
                if (!bookmarkFragment.isRootFolder()) {
                    bookmarkFragment.backToParent();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * A fixed two-page adapter that also records the page currently shown, which the search
     * watcher reads.
     */
    public static class BookmarkPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final Context context;
        /**
         * Null until the first setPrimaryItem call.
         */
        public BookmarkPage currentFragment;
        public final boolean nightMode;

        public BookmarkPagerAdapter(Context context, FragmentManager fm, boolean nightMode) {
            super(fm);
            this.context = context;
            this.nightMode = nightMode;
        }

        @Override
        public int getCount() {
            // Fixed at two; getPageTitle and getItem treat position 0 as bookmarks and any other
            // as history.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? context.getString(R.string.bookmark) : context.getString(R.string.history);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Casts without a check, so every page the adapter makes must implement BookmarkPage.
            currentFragment = (BookmarkPage) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already in
            // the manager, so the night-mode flag applies to newly built pages.
            return position == 0 ? BookmarkFragment.newInstance(nightMode) : HistoryFragment.newInstance(nightMode);
        }

        public BookmarkPage getCurrentFragment() {
            return currentFragment;
        }
    }
}
