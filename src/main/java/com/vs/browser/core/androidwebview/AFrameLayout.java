/*
 * Hosts a shared list of pages and shows each page's WebView as one page of a non-swipeable
 * NoScrollViewPager that fills this layout. Only the constructor that takes a page list builds the
 * pager and adapter, so the navigation and refresh methods need that constructor to have run. The
 * adapter reads the same list object each time it is queried. The current page changes only
 * through goPrevious, goNext and showLastPage.
 */
package com.vs.browser.core.androidwebview;

import app.browser.core.kernel.page.PageStack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vs.commonview.viewpager.NoScrollViewPager;

import java.util.ArrayList;

//重叠webview容器
public class AFrameLayout extends FrameLayout {

    /**
     * The same list instance the caller passed in. Changes made to it by its holder are what the
     * adapter sees.
     */
    public ArrayList<PageStack.Page> pages;
    public Context context;
    public WebPagerAdapter adapter;

    public NoScrollViewPager pager;

    public AFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Context and pages must be stored before initPager and initAdapter run, because the pager is
     * built from the context and the adapter counts pages.
     */
    public AFrameLayout(Context context, ArrayList<PageStack.Page> pages) {
        this(context, null, 0);


        this.context = context;
        this.pages = pages;

        initPager();
        initAdapter();

    }

    /**
     * Returns the layout's own list, not a copy.
     */
    public static ArrayList getPages(AFrameLayout layout) {
        return layout.pages;
    }

    public void reset() {

    }

    /**
     * At index 0 this does nothing, so it never moves below the first page.
     */
    public void goPrevious() {
        int idx = pager.getCurrentItem();
        if (idx > 0) {
            pager.setCurrentItem(idx - 1);
        }
    }

    /**
     * The upper bound comes from the list size. With 3 pages at index 2, 2 < 2 fails and the pager
     * stays put.
     */
    public void goNext() {
        int idx = pager.getCurrentItem();
        if (idx < pages.size() - 1) {
            pager.setCurrentItem(idx + 1);
        }
    }


    public final void initPager(){
        pager = new NoScrollViewPager(context);
        pager.setOffscreenPageLimit(Integer.MAX_VALUE);//把所有WebView设为预加载
        pager.setCanScroll(false);//禁止滑动
        // The pager is the only child this method adds, so every WebView ends up inside the pager.
        addView(pager);
    }

    public final void initAdapter() {
        adapter = new WebPagerAdapter();
        pager.setAdapter(adapter);
    }

    /**
     * Calls the adapter's inherited OooOO0o; the adapter's count is read from the list on each
     * call.
     */
    public void refresh(){
        adapter.OooOO0o();
    }



    public class WebPagerAdapter extends OooO0O0.OooOoO.OooO00o.OooO00o_2 {

        @Override
        public int OooO0o0() {
            // The count is always the live list size, so appended or removed pages are picked up.
            return getPages(AFrameLayout.this).size();
        }

        @Override
        public boolean OooOO0O(@NonNull View arg0, @NonNull Object arg1) {
            // The page object is the item key, and a view matches when it is that page's webView.
            return arg0 == ((PageStack.Page) arg1).webView;
        }

        @NonNull
        @Override
        public Object OooOO0(@NonNull ViewGroup container, int position) {
            PageStack.Page page = (PageStack.Page) getPages(AFrameLayout.this).get(position);
            WebView resourceView = page.webView;
            // A page with no WebView is still returned as an item, but no view is added for it.
            if (resourceView != null) {
                ViewParent parent = resourceView.getParent();
                // A View can have only one parent, so a WebView still attached elsewhere is
                // detached first. Otherwise addView would throw.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(resourceView);
                }
                container.addView(resourceView);
            }
            return page;
        }


        @Override
        public void OooO0O0(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the WebView; it is not destroyed and can be re-added later.
            container.removeView(((PageStack.Page) object).webView);
        }


        // -2: every item is recreated when the data set changes
        @Override
        public int OooO0o(@NonNull Object object) {
            return -2;
        }
    }

    /**
     * With an empty list, idx is -1.
     */
    public void showLastPage(){
        int idx = pages.size() - 1;
        adapter.OooOO0o();
        pager.Oooo0oO(idx, false);
    }

    public void setPageScrollListener(PageScrollListener l) {
    }

    public interface PageScrollListener {

    }
}
