/*
 * Home-screen grid of website shortcuts. It inflates its layout into a five-column grid, creates a
 * WebsiteAdapter and loads the websites from the DAO at construction. Starting a drag on an
 * editable item turns on edit mode and tells the delegate, and ending a drag saves the order. A
 * tap in edit mode opens the edit screen. Otherwise a tap opens the add screen, a URL, a market
 * page, a deep link or a web search. A tap on a delete badge removes the item from the adapter and
 * the DAO and deletes a local icon file.
 */
package com.calnevia.browser.ui.homeview.website;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnevia.browser.database.Website;
import com.calnevia.commonview.recyclerview.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import shortcut.ShortcutHelper;

import theme.ThemeManager;

import res.LayoutRes;

import delegate.BrowserDelegate;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import analytics.AnalyticsTracker;

import util.MarketOpener;
import util.DeepLinkHandler;
import util.UrlUtils;
import utils.UrlOpener;
import utils.PathChecker;

public class WebsiteView extends LinearLayout {
    public final Context context;
    public final RecyclerView recyclerView;
    public WebsiteAdapter adapter;
    /**
     * May be null, either after clearDelegate or before setDelegate, so each use is null-checked.
     */
    public BrowserDelegate delegate;

    public WebsiteView(Context context) {
        this(context, null);
    }

    public WebsiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebsiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.home_website_layout, this);
        this.context = context;
        recyclerView = findViewById(android.R.id.list);
        // The adapter's setEditMode casts to this layout manager type, so it must remain a
        // FixedGridLayoutManager.
        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, 5));
        recyclerView.setHasFixedSize(true);
        initAdapter();
        loadWebsites();
    }

    public void clearDelegate() {
        delegate = null;
    }

    public boolean isEditMode() {
        return adapter.getEditMode();
    }

    public void refresh() {
        loadWebsites();
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEditMode(boolean isEditMode) {
        adapter.setEditMode(isEditMode);
    }

    public void setTextColor(int textColor) {
        adapter.setTextColor(textColor);
    }

    public final void initAdapter() {
        adapter = new WebsiteAdapter(getContext().getApplicationContext(), LayoutRes.item_website);
        recyclerView.setAdapter(adapter);
        // Binding gives the adapter its RecyclerView and getViewByPosition, which its setEditMode
        // relies on.
        adapter.bindToRecyclerView(recyclerView);
        ItemDragAndSwipeCallback dragCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(recyclerView);
        // Drag is enabled for every item; the adapter's canSwap then refuses moves that involve
        // non-editable items.
        adapter.enableDragItem(helper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                List<Website> list = adapter.getData();
                // An out-of-range position also turns on edit mode; only an in-range non-editable
                // item leaves it off.
                if (pos < 0 || pos >= list.size() || list.get(pos).isEditable()) {
                    adapter.setEditMode(true);
                    if (delegate != null) {
                        delegate.onEditModeChanged(true);
                    }
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The order is saved on every drag end, even when the item did not move.
                adapter.saveSort();
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    public final void loadWebsites() {
        ArrayList<Website> list = ThemeManager.getInstance().getWebsiteDao().getWebsites();
        adapter.setNewData(list);

    }

    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<Website> list = this.adapter.getData();
        // Guards against stale or invalid positions from the click callback.
        if (position < 0 || position >= list.size()) {
            return;
        }
        Website item = list.get(position);
        if (this.adapter.getEditMode()) {
            //编辑模式
            WebsiteEditActivity.start(context, item.getId(), item.getTitle(), item.getUrl(), item.getBgColor(), item.getIconUrl());
        } else {
            // This sentinel URL marks the add tile, which opens the add-website screen instead of
            // a page.
            if ("v://add".equals(item.getUrl())) {
                ShortcutHelper.openAddWebsite(context);
                AnalyticsTracker.trackEvent("website", "add");
            } else {
                String url = item.getUrl();
                // Valid URLs are normalized first; ad items open through openUrlWithOptions with
                // all three flags false.
                if (UrlUtils.isValidUrl(url)) {
                    url = UrlUtils.formatUrl(url);
                    if (item.isAd()) {
                        UrlOpener.openUrlWithOptions(getContext(), url, false, false, false);
                    } else {
                        UrlOpener.openUrl(getContext(), url, false);
                    }

                    AnalyticsTracker.trackEvent("website", position + item.getReserved());
                } else if (url.startsWith("market://")) {
                    String packName = url.substring(9);
                    MarketOpener.openMarket(context, packName);
                    AnalyticsTracker.trackEvent("website", "launch_market_" + packName);
                } else if (!DeepLinkHandler.tryHandle(getContext(), url)) {
                    url = ThemeManager.getInstance().getSearchEngineManager().buildSearchUrl(ThemeManager.getInstance().getSettings().getSearchEngine(), url);
                    UrlOpener.openUrl(getContext(), url, false);
                }
            }
        }

    }

    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<Website> list = this.adapter.getData();
        if (position < 0 || position >= list.size()) {
            return;
        }
        Website website = list.get(position);
        if (this.adapter.getEditMode() && website.isDeleteable()) {
            // The item is removed from the adapter before the DAO, so the grid updates at once;
            // later items shift down one position.
            this.adapter.remove(position);
            ThemeManager.getInstance().getWebsiteDao().deleteWebsite(website);
            String iconUrl = website.getIconUrl();
            //删除图标
            if (iconUrl != null && iconUrl.startsWith("/data")) {
                PathChecker.deleteFile(iconUrl);
            }
        }
    }
}
