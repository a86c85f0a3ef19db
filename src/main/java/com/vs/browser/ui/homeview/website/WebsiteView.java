/*
 * Hosts the home shortcut grid: a five-column RecyclerView filled from the website store, with
 * dragging driven by WebsiteDragCallback. Starting a drag switches the adapter to edit mode and
 * notifies the HomeDelegate, and ending one saves the new order. Outside edit mode a tap opens the
 * shortcut's target; in edit mode it opens WebsiteEditActivity. The delete badge removes an item
 * from the list and the store, and deletes its icon file when the icon is stored locally.
 */
package com.vs.browser.ui.homeview.website;

import app.browser.common.stats.StatsReporter;
import app.browser.common.util.FileUtils;
import app.browser.common.util.MarketUtils;
import app.browser.common.util.PageOpener;
import app.browser.common.util.SchemeUtils;
import app.browser.common.util.UrlUtils;
import app.browser.core.data.DataManager;
import app.browser.core.home.delegate.HomeDelegate;
import app.browser.core.home.delegate.drag.WebsiteDragCallback;
import app.browser.core.ui.website.WebsiteAddLauncher;
import app.res.browser.generated.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.List;

public class WebsiteView extends LinearLayout {

    public final Context context;
    public final RecyclerView recyclerView;
    public WebsiteAdapter adapter;
    public HomeDelegate delegate;

    public WebsiteView(Context context) {
        this(context, null);
    }

    public WebsiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: setupAdapter needs recyclerView assigned, and loadWebsites needs the
     * adapter it creates.
     */
    public WebsiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(Layouts.home_website_layout, this);
        this.context = context;
        recyclerView = findViewById(android.R.id.list);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.o000O0o0(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        setupAdapter();
        loadWebsites();
    }

    public final void setupAdapter() {
        adapter = new WebsiteAdapter(getContext().getApplicationContext(), Layouts.item_website);
        recyclerView.setAdapter(adapter);
        // bindToRecyclerView gives the adapter the list it reaches through getRecyclerView and
        // getViewByPosition in setEditMode.
        adapter.bindToRecyclerView(recyclerView);

        // The callback holds the adapter. The same helper object is attached to the list and
        // handed to enableDragItem.
        WebsiteDragCallback callback = new WebsiteDragCallback(adapter);
        OooO0O0.OooOOoo.o0OO00O.OooOO0 helper = new OooO0O0.OooOOoo.o0OO00O.OooOO0(callback);
        helper.OooOO0(recyclerView);
        adapter.enableDragItem(helper);

        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                adapter.setEditMode(true);
                if (delegate != null) {
                    delegate.onEditModeChanged(true);
                }
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder myViewHolder, int position) {
                // The order is saved on every drag end, even when nothing moved.
                adapter.saveSortOrder();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder,
                                         int pos0, RecyclerView.ViewHolder target, int pos1) {
            }
        });

        adapter.setOnItemClickListener((adapter1, view, position) ->
                onItemClick(adapter1, view, position));

        adapter.setOnItemChildClickListener((adapter1, view, position) ->
                onItemChildClick(adapter1, view, position));
        
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int pos) {
        List<Website> data = adapter.getData();
        if (pos < 0 || pos >= data.size()) {
            return;
        }
        Website website = data.get(pos);
        if (!adapter.isEditMode()) {
            String tag;
            if ("v://add".equals(website.getUrl())) {
                tag = "add";
                WebsiteAddLauncher.start(context);
            } else {
                String url = website.getUrl();

                if (UrlUtils.isValidUrl(url)) {
                    url = UrlUtils.fixUrl(url);
                    if (website.isAd()) {
                        PageOpener.openWithOptions(getContext(), url, false, false, false);
                    } else {
                        PageOpener.open(getContext(), url, false);
                    }
                    // The tag joins the position to the reserved value, so position 3 with "x"
                    // gives "3x".
                    tag = pos + website.getReserved();
                } else if (url.startsWith("market://")) {
                    tag = url.substring("market://".length());
                    MarketUtils.openMarket(context, tag);

                    tag = "launch_market_" + tag;
                } else if (SchemeUtils.tryHandle(getContext(), url)) {
                    return;
                } else {
                    // Text that is neither a URL nor a handled scheme is sent to the search engine
                    // currently chosen in the settings.
                    String requestUrl = DataManager.getInstance().getSearchManager()
                            .buildSearchUrl(DataManager.getInstance().getSettings().getSearchEngine(), url);
                    PageOpener.open(getContext(), requestUrl, false);
                    return;
                }

            }
            StatsReporter.report("website", tag);
        } else {
            WebsiteEditActivity.start(context, website.getId(), website.getTitle(), website.getUrl(),
                    website.getBgColor(), website.getIconUrl());
        }
    }

    /**
     * Edit mode and deletability are checked again because the delete child click is registered on
     * every cell. The item is removed from the adapter, then from the store. Only "/data" icon
     * paths are deleted from disk, matching the local-file icons the adapter loads.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View itemView, int pos) {
        List<Website> data = this.adapter.getData();
        if (pos < 0 || pos >= data.size()) {
            return;
        }
        Website website = data.get(pos);
        boolean editMode = this.adapter.isEditMode();
        if (!editMode || !website.isDeleteable()) {
            return;
        }

        this.adapter.remove(pos);
        DataManager.getInstance().getWebsiteStore()
                .delete(website);
        String iconUrl = website.getIconUrl();
        if (iconUrl != null && iconUrl.startsWith("/data")) {
            FileUtils.delete(iconUrl);
        }
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void reload() {
        loadWebsites();
    }

    /**
     * The adapter's data is replaced with a fresh list from the store; edit mode lives in the
     * adapter and survives a reload.
     */
    public final void loadWebsites() {
        ArrayList<Website> websites = DataManager.getInstance().getWebsiteStore()
                .getAll();
        adapter.setNewData(websites);
    }

    public void setTextColor(int textColor) {
        adapter.setTextColor(textColor);
    }

    public void setDelegate(HomeDelegate delegate) {
        this.delegate = delegate;
    }

    public void clearDelegate() {
        this.delegate = null;
    }

    /**
     * Unlike a drag start, this does not notify the delegate.
     */
    public void setEditMode(boolean edit) {
        adapter.setEditMode(edit);
    }
}
