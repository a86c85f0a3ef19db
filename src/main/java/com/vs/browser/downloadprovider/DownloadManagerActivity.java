/*
 * Hosts a two-page download screen: a DownloadListFragment page and an OfflinePageFragment page,
 * both built with the night-mode flag read from the launching Intent. onCreate reads the extras,
 * then looks up views, wires the toolbar, builds the pager and applies the theme, in that order,
 * since each later step uses fields set by findViews. Page changes reported through the
 * ViewPager.OooOOO overrides turn the swipe-back gesture on only for the first page.
 * setInteractionEnabled lets callers freeze paging and tab taps together.
 */
package com.vs.browser.downloadprovider;

import OooO0O0.OooOOO0.OooO0Oo.Oooo0;

import app.browser.common.utils.ActivityUtils;
import app.browser.common.utils.DisplayUtils;
import app.browser.common.utils.TabLayoutUtils;
import app.browser.modules.downloads.Colors;
import app.browser.modules.downloads.Drawables;
import app.browser.modules.downloads.Ids;
import app.browser.modules.downloads.Layouts;
import app.browser.modules.downloads.Strings;
import app.browser.modules.downloads.list.DownloadListFragment;
import app.browser.modules.downloads.offline.OfflinePageFragment;
import app.browser.modules.theme.ThemeManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

public class DownloadManagerActivity extends BaseSwipeBackActivity  implements ViewPager.OooOOO{
    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public DownloadPagerAdapter pagerAdapter;
    public View toolbar;
    public TextView title, done;
    public boolean nightMode;

    /**
     * Pager adapter with a fixed count of two, where position 0 maps to the download list and
     * every other position to the offline pages, for both fragments and titles.
     */
    public static class DownloadPagerAdapter extends Oooo0 {

        public final Context context;
        public final boolean nightMode;

        /**
         * The context is used only to resolve tab titles, while nightMode is handed to each
         * fragment it creates.
         */
        public DownloadPagerAdapter(Context context, FragmentManager manager, boolean nightMode) {
            super(manager);
            this.context = context;
            this.nightMode = nightMode;
        }


        @Override
        public Fragment OooOo0O(int position) {
            if (position == 0) {
                return DownloadListFragment.newInstance(nightMode);
            } else {
                return OfflinePageFragment.newInstance(nightMode);
            }
        }

        @Override
        public int OooO0o0() {
            return 2;
        }

        @Override
        public CharSequence OooO0oO(int position) {
            if (position == 0) {
                return context.getString(Strings.download);

            } else {
              return context.getString(Strings.offline_page);
            }
        }
    }

    public final void findViews(){
        toolbar=findViewById(Ids.toolbar);
        title =findViewById(Ids.title);
        done =findViewById(Ids.done);
        tabLayout = findViewById(Ids.tablayout);
        viewPager = findViewById(Ids.viewpager);
    }

    public final void handleIntent(Intent intent){

    }

    public final void setupViewPager() {
        // nightMode must already hold the Intent extra here, so onCreate calls this only after
        // parsing it.
        pagerAdapter = new DownloadPagerAdapter(getApplicationContext(), Oooo0oO(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's titles, so the adapter has to be attached before
        // setupWithViewPager.
        tabLayout.setupWithViewPager(viewPager);
        // Passes this activity, whose OooOOoo override toggles swipe-back, to the pager.
        viewPager.OooO0OO(this);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Applies the flag to paging, the TabLayout and every tab view; the tab strip is taken as the
     * TabLayout's first child cast to LinearLayout, and if that throws, the error is printed and
     * only the first two settings remain applied.
     */
    public void setInteractionEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);
        try {
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View child = tabStrip.getChildAt(i);
                if (child != null) {
                    child.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setupToolbar(){
        // One listener serves both views, and handleClick tells them apart by identity.
        View.OnClickListener clickListener=view -> {
            handleClick(view);
        };
        title.setOnClickListener(clickListener);
        done.setVisibility(View.VISIBLE);
        Drawable drawable = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0o0(context, Drawables.toolbar_more_selector);
        // Bounds must be set by hand because setCompoundDrawables draws the drawable at its own
        // bounds, here a 24dp square converted to pixels.
        int imageSize = DisplayUtils.dpToPx(context, 24);
        drawable.setBounds(0,0,imageSize,imageSize);
        done.setCompoundDrawables(null,null,drawable,null);
        done.setOnClickListener(clickListener);
        // Activated state mirrors nightMode, as applyTheme does for the title.
        done.setActivated(nightMode);
    }

    /**
     * Tapping the title finishes the activity; tapping done opens DownloadMoreMenu with the
     * current night flag.
     */
    private void handleClick(View view){
        if (view == title){
            finish();
        }else if (view == done){
            app.browser.modules.downloads.menu.DownloadMoreMenu.show(DownloadManagerActivity.this,nightMode);
        }
    }

    /**
     * Night mode always uses fixed night resources. Otherwise a null, default or user-added theme
     * falls back to the stock toolbar and content resources, and any other theme supplies its own
     * status bar colour, toolbar colour and background drawable.
     */
    public void applyTheme(boolean nightMode) {
        title.setActivated(nightMode);
        if (nightMode) {
            ActivityUtils.applyStatusBar(this, true);
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            viewPager.setBackgroundResource(Colors.content_bg_night);
            title.setTextColor(nightTextColor);
        }else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeConfig().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault()||themeInfo.getUserAdd()){
                ActivityUtils.applyStatusBar(this, false);
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                viewPager.setBackgroundResource(Colors.content_bg);
            }else {
                ActivityUtils.applyStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                viewPager.setBackground(themeInfo.getThemeDrawable(context));
                int themeColor= themeInfo.getDefaultTextColor();
                // A text colour of 0 counts as unset, leaving the title and tab text colours
                // untouched.
                if (themeColor != 0) {
                    title.setTextColor(themeColor);
                    TabLayoutUtils.setTabTextColor(tabLayout,themeColor);
                }
            }
        }

    }

    @Override
    public void OooOO0(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void OooOOOO(int position) {

    }

    // Swipe-back is only allowed while the first page is shown
    @Override
    public void OooOOoo(int position) {
        setSwipeGestureEnabled(position == 0);
    }

    @Override
    public int getLayoutResId() {
        return Layouts.activity_downloadmanager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras give day mode and -1, which the range check below treats as no page to
        // select.
        nightMode = intent.getBooleanExtra("nightMode", false);
        int selectedPage = intent.getIntExtra("selectedPage", -1);
        findViews();
        setupToolbar();
        setupViewPager();
        applyTheme(nightMode);
        // The page is selected only after setupViewPager has attached the adapter.
        if (selectedPage >= 0 && selectedPage < 3) {
           viewPager.setCurrentItem(selectedPage);
        }
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing is shown when every permission was granted; a denial for request code 2 shows
        // the denied dialog, and other codes are ignored.
        if (app.browser.permission.check.PermissionHelper.isAllGranted(grantResults)) {
            return;
        }
        switch (requestCode) {
            case 2:
                app.browser.permission.check.PermissionHelper.showDeniedDialog(DownloadManagerActivity.this, nightMode);
                break;
            default:
                break;
        }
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
        // Passes this activity to Oooo0O0 on the pager, the same object given to OooO0OO in
        // setupViewPager.
        viewPager.Oooo0O0(this);
    }
}
