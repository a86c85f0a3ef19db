/*
 * Shows a two-page screen, a download list and an offline-page list, in a swipe-back activity. The
 * toolbar title closes the screen and the action button opens download settings. onCreate reads
 * night mode and an optional start page from the launching intent, then binds views, wires clicks,
 * builds the pager and applies the theme. That order matters: setupViewPager creates the adapter
 * that the start-page check reads, and every later step uses views found by bindViews. The night
 * flag is passed to both pages and to the settings launcher.
 */
package com.calnevia.browser.downloadprovider;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import theme.ThemeManager;

import res.ResColor;
import res.ResDrawable;
import res.ResId;
import res.ResLayout;
import res.ResString;

import offline.OfflinePageFragment;

import download.DownloadSettingsLauncher;

import util.DensityUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import swipeback.SwipeBackHelper;

import downloads.DownloadListFragment;

public class DownloadManagerActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    public View toolbar;
    public TextView titleView;
    public TextView doneButton;
    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    public TabPagerAdapter pagerAdapter;
    public boolean nightMode;

    private void setupViewPager() {
        // The night flag is captured once here and handed to each page fragment as the adapter
        // creates it.
        pagerAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // There are only two pages, so a limit of 3 keeps both pages' views alive and switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void setupActions() {
        // One listener serves both views, and handleClick tells them apart by identity.
        View.OnClickListener listener = this::handleClick;
        titleView.setOnClickListener(listener);

        doneButton.setVisibility(View.VISIBLE);
        Drawable more = ColorUtils.getDrawable(applicationContext, ResDrawable.toolbar_more_selector);
        int moreSide = DensityUtils.dpToPx(applicationContext, 24.0F);
        // A compound drawable is drawn only once it has bounds. Here it is a 24 dp square, for
        // example 72 px per side at density 3.
        more.setBounds(0, 0, moreSide, moreSide);
        doneButton.setCompoundDrawables(null, null, more, null);
        doneButton.setOnClickListener(listener);
        // The button's activated state mirrors night mode, so state-based resources can select
        // from it.
        doneButton.setActivated(nightMode);
    }

    private void bindViews() {
        toolbar = findViewById(ResId.toolbar);
        titleView = findViewById(ResId.title);
        doneButton = findViewById(ResId.done);
        tabLayout = findViewById(ResId.tablayout);
        viewPager = findViewById(ResId.viewpager);
    }

    @Override
    public int getLayoutId() {
        return ResLayout.activity_downloadmanager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The page defaults to -1 when the extra is absent, meaning no page was requested.
        nightMode = intent.getBooleanExtra("nightMode", false);
        int selectedPage = intent.getIntExtra("selectedPage", -1);

        bindViews();
        setupActions();
        setupViewPager();
        applyTheme(nightMode);
        // getCount is 2, so only 0 or 1 is honoured. For example, 1 opens the offline page, while
        // -1 or 5 leaves the pager on the first page.
        if(selectedPage >= 0 && selectedPage < pagerAdapter.getCount()){
            viewPager.setCurrentItem(selectedPage);
        }
        handleIntent(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that setupViewPager added.
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public final void handleClick(View view){
        if(view == titleView){
            // The title acts as the back control.
            finish();
        }else if(view == doneButton){
            DownloadSettingsLauncher.launch(this, nightMode);
        }
    }

    /**
     * Locks or unlocks page changes both by swiping and by tapping tabs. The tab views sit inside
     * TabLayout's first child, a LinearLayout strip. If that cast fails, the exception is printed,
     * and the pager and TabLayout settings made before it still apply.
     */
    public void setPagingEnabled(boolean enabled){
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);
        try {
            ViewGroup tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Night mode uses fixed night resources. Otherwise, a current theme that is neither default
     * nor user-added supplies the status bar colour, toolbar colour and pager background. Any
     * other case falls back to the day resources.
     */
    public void applyTheme(boolean night){
        titleView.setActivated(night);
        if(night){
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(ResDrawable.toolbar_bg_night);
            viewPager.setBackgroundResource(ResColor.content_bg_night);
            titleView.setTextColor(defaultTextColorNight);
        }else{
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
            if(null != themeInfo && !themeInfo.isDefault() && !themeInfo.getUserAdd()){
                StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                viewPager.setBackground(themeInfo.getThemeDrawable(applicationContext));
                int defaultTextColor = themeInfo.getDefaultTextColor();
                // A transparent value means the theme sets no text colour, so the title and tab
                // text keep their current colours.
                if(defaultTextColor != Color.TRANSPARENT){
                    titleView.setTextColor(defaultTextColor);
                    ViewTintUtils.setTabTextColor(tabLayout, defaultTextColor);
                }
            }else{
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(ResDrawable.toolbar_bg);
                viewPager.setBackgroundResource(ResColor.content_bg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing more to do when the grant succeeded; the explanation dialog is shown only for
        // the storage request.
        if (SwipeBackHelper.isAllGranted(grantResults)) {
            return;
        }
        // A denied request with any other code is ignored.
        if (requestCode == SwipeBackHelper.REQUEST_STORAGE) {
            SwipeBackHelper.showRationale(this, nightMode);
        }
    }

    /**
     * Holds a fixed pair of pages. Position 0 is the download list and every other position is the
     * offline-page list. getPageTitle and getItem split positions the same way, so each tab label
     * matches its page.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        public final Context context;
        public final boolean nightMode;

        public TabPagerAdapter(Context ctx, FragmentManager fm, boolean night) {
            super(fm);
            this.context = ctx;
            this.nightMode = night;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return context.getString(ResString.download);
            }else{
                return context.getString(ResString.offline_page);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The night flag given to the adapter is passed into each new fragment.
         */
        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return DownloadListFragment.newInstance(nightMode);
            }else{
                return OfflinePageFragment.newInstance(nightMode);
            }
        }
    }
}
