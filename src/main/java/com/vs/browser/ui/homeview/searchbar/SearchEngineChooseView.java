/*
 * A vertical list of search engines in which each row shows only that engine's search logo;
 * SearchBar uses it as the content of its engine dialog. The caller fills it with
 * setSearchEngineData and registers a ChooseListener. A row tap looks up the engine at that
 * position and reports its name, and the listener handles saving the choice and closing the
 * dialog.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.core.common.image.AssetImages;
import app.core.common.image.UrlImageLoader;
import app.ui.home.res.Ids;
import app.ui.home.res.Layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.dataprovider.searchengine.SearchEngine;

import java.util.List;

public class SearchEngineChooseView extends LinearLayout {


    /**
     * Holds the row's icon view, so convert does not look it up on every bind.
     */
    public static class EngineViewHolder extends BaseViewHolder {

        public ImageView icon;

        public EngineViewHolder(View view) {
            super(view);
            icon = view.findViewById(Ids.icon);
        }
    }

    public static class EngineAdapter extends BaseQuickAdapter<SearchEngine, EngineViewHolder> {

        public EngineAdapter(int layoutResId) {
            super(layoutResId);

        }

        @Override
        public void convert(EngineViewHolder holder, SearchEngine engine) {
            String icon = engine.getSearchLogo();
            if (icon != null) {
                if (icon.startsWith("assets://")) {
                    String name = icon.substring(9);
                    Bitmap bitmap = AssetImages.decodeBitmap(mContext, name);
                    holder.icon.setImageBitmap(bitmap);
                } else if (icon.startsWith("http")) {
                    String iconUrl = icon;
                    UrlImageLoader.load(mContext, iconUrl, holder.icon);
                }
            }
        }
    }

    public RecyclerView recyclerView;


    public SearchEngineChooseView.EngineAdapter adapter;


    public SearchEngineChooseView.ChooseListener chooseListener;

    /**
     * Receives the chosen engine's name, which SearchBar stores as the search engine setting.
     */
    public interface ChooseListener{
        void onChoose(String id);
    }

    public SearchEngineChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Layouts.view_search_engine_choose, this);
        recyclerView = findViewById(android.R.id.list);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the data do not force it to re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchEngineChooseView.EngineAdapter(Layouts.item_search_engine_choose);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int pos) {
                List<SearchEngine> engines = adapter.getData();
                // A position beyond the current data is ignored, for example a tap that arrives
                // after setNewData has shrunk the list.
                if (pos < engines.size()) {
                    SearchEngine engine = engines.get(pos);
                    if (chooseListener != null) {
                        chooseListener.onChoose(engine.getName());
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops reporting.
     */
    public void setOnChooseListener(ChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setSearchEngineData(List<SearchEngine> engines) {
        adapter.setNewData(engines);
    }


}
