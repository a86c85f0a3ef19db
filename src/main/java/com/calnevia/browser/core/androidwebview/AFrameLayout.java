/*
 * Hosts a non-swipeable ViewPager that shows one page at a time from a caller-owned list, moving
 * between pages only through goPrevious, goNext and showLastPage. The list is shared by reference.
 * After the caller adds or removes pages, it must call refreshPages or showLastPage to notify the
 * adapter, which then rebuilds every page.
 */
package com.calnevia.browser.core.androidwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnevia.commonview.viewpager.NoScrollViewPager;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自定义控件封装ViewPager
 */
public class AFrameLayout extends FrameLayout {

    public Context context;
    public NoScrollViewPager pager;
    public PageAdapter pagerAdapter;
    /**
     * A raw list whose elements must be PageHolder.Page objects; the adapter casts each one when
     * building and matching page views.
     */
    public ArrayList pages;

    public interface OnPageScrollListener {
    }

    public AFrameLayout(Context context) {
        this(context, null, 0);
    }

    public AFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AFrameLayout(Context context,
                        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor creates the pager and adapter; the other three leave pager,
     * pagerAdapter and pages null, so the navigation methods need this one.
     */
    public AFrameLayout(Context context, ArrayList pages) {
        this(context, null, 0);
        this.context = context;
        this.pages = pages;
        initPager();
        initAdapter();
    }

    public void setPageScrollListener(OnPageScrollListener l) {
    }

    public void onPageScrolled() {
    }

    public void goPrevious() {
        int index = pager.getCurrentItem();
        if (index > 0) {
            pager.setCurrentItem(index - 1);
        }
    }

    public void goNext() {
        int index = pager.getCurrentItem();
        // Stops at the last index: with 3 pages, a call at index 2 leaves the pager where it is.
        if (index < pages.size() - 1) {
            pager.setCurrentItem(index + 1);
        }
    }

    public final void initPager() {
        pager = new NoScrollViewPager(context);
        // A limit this large keeps every page attached instead of removing off-screen pages, so
        // each page's view stays in the container while other pages are shown.
        pager.setOffscreenPageLimit(Integer.MAX_VALUE / 2);
        // Turns off finger swiping, leaving navigation to the methods in this class.
        pager.setCanScroll(false);
        addView(pager);
    }

    //ViewPager适配器
    public final void initAdapter() {
        pagerAdapter = new PageAdapter();
        pager.setAdapter(pagerAdapter);
    }


    public void refreshPages() {
        pagerAdapter.notifyDataSetChanged();
    }

    public void showLastPage() {
        // With 4 pages this jumps to index 3 without animation; notifying first makes the adapter
        // count include pages just appended.
        int index = pages.size() - 1;
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(index, false);
    }
    /**
     * ViewPager适配器
     */
    public class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPages(AFrameLayout.this).size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is re-instantiated on notifyDataSetChanged, so removed or reordered pages
            // are picked up.
            return POSITION_NONE;
        }

        //初始化后的Item的view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageHolder.Page page =
                    (PageHolder.Page) getPages(AFrameLayout.this).get(position);
            View pageView = page.view;
            if (pageView != null) {
                // A View can have only one parent, and addView throws if it already has one, so
                // the page is first detached from wherever it was last shown.
                ViewGroup parent = (ViewGroup) pageView.getParent();
                if (parent != null) {
                    parent.removeView(pageView);
                }
                container.addView(pageView);
            }
            // The Page itself is the key object; isViewFromObject and destroyItem map it back to
            // its view by identity.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((PageHolder.Page) object).view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PageHolder.Page) object).view;
        }
    }

    public static ArrayList getPages(AFrameLayout fl){
        return fl.pages;
    }
}
