/*
 * Hosts the theme settings screen: a pager with two tabs, the theme list and the background page,
 * under a toolbar whose colors follow night mode or the current ThemeInfo. The night flag comes in
 * through the launch Intent and is read once in onCreate, which must find the views before the
 * pager and applyTheme use them. A custom image goes through onActivityResult as a chain of
 * results. The image is cropped, then previewed in ThemePreviewActivity, then turned into a new
 * ThemeInfo that both the ThemeFragment and ThemeManager's storage receive. On the theme list,
 * back first leaves edit mode before it closes the screen.
 */
package com.calnevia.browser.settings.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;
import com.calnevia.commonview.viewpager.NoScrollViewPager;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;

import theme.ThemeManager;

import utils.ViewTintUtils;
import utils.PathChecker;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * 主题配置页面
 */
public class ThemeActivity extends BaseSwipeBackActivity {

    /**
     * Extra key shared by start and the preview launch, so ThemePreviewActivity receives the same
     * night flag.
     */
    private static final String KEY_NIGHT_MODE = "nightMode";

    public View rootLayout;
    public View toolbar;
    public TextView titleView;

    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;

    public ThemePagerAdapter pagerAdapter;

    /**
     * Read once from the launch Intent; it defaults to false when the extra is missing.
     */
    public boolean nightMode;

    /**
     * Kept so onDestroy can remove the same listener instance that setupViewPager added.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    public ThemeActivity() {
    }

    /**
     * Static launcher. The flag is stored under KEY_NIGHT_MODE and becomes the nightMode field in
     * onCreate.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra(KEY_NIGHT_MODE, nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra(KEY_NIGHT_MODE, false);

        // Order matters here. Views are looked up first because the listener, pager and applyTheme
        // calls all use them. applyTheme gets false, so no fragment lookup happens before the
        // pager has created its pages.
        findViews();
        setupListeners();
        setupEmpty();
        setupViewPager();
        applyTheme(nightMode, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    private void findViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }

    private void setupListeners() {
        titleView.setOnClickListener(v -> onTitleClick(v));
    }

    private void setupEmpty() {

    }

    private void setupViewPager() {
        // Within the adapter the application context is used only for page titles. The night flag
        // is fixed at this point, so a later change to the activity's field does not reach the
        // pages.
        pagerAdapter = new ThemePagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle and stay in step with the
        // pager's current page.
        tabLayout.setupWithViewPager(viewPager);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void onTitleClick(View view) {
        finish();
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each page
     * fragment receives the night flag once, when it is first created.
     */
    public static class ThemePagerAdapter extends FragmentPagerAdapter {

        public Context context;
        public boolean nightMode;

        public ThemePagerAdapter(Context context, FragmentManager fragmentManager, boolean nightMode) {
            super(fragmentManager);

            this.context = context;
            this.nightMode = nightMode;
        }


        @Override
        public int getCount() {
            // Fixed at two pages. Position 0 is the theme list, and any other position is treated
            // as the background page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.menu_theme);
            }

            return context.getString(R.string.setting_theme_background);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return ThemeFragment.newInstance(nightMode);
            }
            return BackgroundFragment.newInstance(nightMode);
        }
    }

    /**
     * Scans the fragments the support manager currently holds and returns the first ThemeFragment.
     * It returns null when the pager has not created that fragment yet or the lookup throws, so
     * callers must handle null.
     */
    public final ThemeFragment findThemeFragment() {
        try {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null) {
                for (Fragment fragment : list) {
                    if (fragment instanceof ThemeFragment) {
                        return (ThemeFragment) fragment;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same scan as findThemeFragment, but for the BackgroundFragment.
     */
    public final BackgroundFragment findBackgroundFragment() {
        try {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null) {
                for (Fragment fragment : list) {
                    if (fragment instanceof BackgroundFragment) {
                        return (BackgroundFragment) fragment;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Night mode uses fixed night resources. In day mode, a ThemeInfo that is present, not default
     * and not user-added supplies the status bar, toolbar and background plus the text colors. Any
     * other case falls back to the default day resources. When updateBackground is true, the flag
     * is also passed to the BackgroundFragment if it exists.
     */
    public void applyTheme(boolean nightMode, boolean updateBackground) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            viewPager.setBackgroundResource(R.color.content_bg_night);
            titleView.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance()
                    .getStorage().getCurrentTheme();
            if (themeInfo != null
                    && !themeInfo.isDefault()
                    && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());

                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                viewPager.setBackground(themeInfo.getThemeDrawable(applicationContext));

                applyThemeInfo(themeInfo);
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.white_eaeaea);
                viewPager.setBackgroundResource(R.color.content_bg);
            }
        }

        if (updateBackground) {
            try {
                BackgroundFragment fragment = findBackgroundFragment();
                if (fragment != null) {
                    fragment.setNightMode(nightMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A text color of 0 is treated as unset, so the title and tab labels keep their current
     * colors. Any other value is applied to both.
     */
    public final void applyThemeInfo(ThemeInfo themeInfo) {
        int defaultTextColor = themeInfo.getDefaultTextColor();
        if (defaultTextColor != 0) {
            titleView.setTextColor(defaultTextColor);

            ViewTintUtils.setTabTextColor(tabLayout, defaultTextColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so leaving the preview through its title adds
        // no theme.
        if (resultCode == RESULT_OK) {
            // Request 1: the returned image Uri is passed to ThemeImageUtils.cropImage. A null
            // Intent or any failure is caught and only logged.
            if (requestCode == 1) {
                try {
                    Uri uri = data.getData();
                    ThemeImageUtils.cropImage(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                try {
                    Uri uri = data.getData();
                    String path = ThemeImageUtils.getImagePath(applicationContext, uri);
                    if (!TextUtils.isEmpty(path)) {
                        // The second argument is the path's hashCode as a decimal string, so the
                        // same path always yields the same string. For example, a hash of -12345
                        // becomes "-12345".
                        ThemeInfo themeInfo = new ThemeInfo(null,
                                "" + path.hashCode(), "",
                                "", "", "",
                                "", path, "",
                                true, true, "", "");
                        // The visible list is updated only if the ThemeFragment exists. The
                        // storage call below runs either way, so the theme still reaches storage
                        // when the page has not been created.
                        ThemeFragment themeFragment = findThemeFragment();
                        if (themeFragment != null) {
                            themeFragment.addCustomTheme(themeInfo);
                        }

                        ThemeManager.getInstance().getStorage().addCustomTheme(themeInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    if (PathChecker.exists(resultUri.getPath())) {
                        Intent intent = new Intent(this, ThemePreviewActivity.class);
                        intent.putExtra(KEY_NIGHT_MODE, nightMode);
                        intent.putExtra("imagePath", resultUri.toString());
                        startActivityForResult(intent, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 3) {
                try {
                    String imagePath = data.getStringExtra("imagePath");
                    boolean lightMode = data.getBooleanExtra("lightMode", false);
                    if (!TextUtils.isEmpty(imagePath)) {
                        // lightMode picks both the toolbar color string and the "1"/"0" flag
                        // stored with the theme. With lightMode false, they are "#596067" and "0".
                        String toolBarColor = lightMode ? "#ffffff" : "#596067";
                        ThemeInfo themeInfo = new ThemeInfo(null,
                                "" + imagePath.hashCode(), "",
                                "", "", "",
                                "", imagePath, toolBarColor,
                                true, true, lightMode?"1":"0", "");
                        ThemeFragment themeFragment = findThemeFragment();
                        if (themeFragment != null) {
                            themeFragment.addCustomTheme(themeInfo);
                        }

                        ThemeManager.getInstance().getStorage().addCustomTheme(themeInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns pager scrolling and tab selection on or off together. TabLayout's first child is cast
     * to the LinearLayout holding the tab views, and each tab view is set so taps match the
     * enabled state. If that cast fails, the exception is only logged, after the pager and
     * TabLayout have already been updated.
     */
    public void setTabsEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);

        try {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                if (child != null) {
                    child.setEnabled(enabled);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the theme page with edit mode active, back only leaves edit mode and keeps the screen
     * open. On the background page, or outside edit mode, the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        boolean more = false;
        if (viewPager.getCurrentItem() == 0) {
            ThemeFragment fragment = findThemeFragment();
            if (fragment != null && fragment.isEditMode()) {
                more = true;
                fragment.setEditMode(false);
            }
        }

        if (!more) {
            super.onBackPressed();
        }
    }
}
