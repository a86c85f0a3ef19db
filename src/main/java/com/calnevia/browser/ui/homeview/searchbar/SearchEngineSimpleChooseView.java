/*
 * Shows the engine list for the home page, with each row giving an icon, a name and a mark on the
 * selected engine. It uses the same list layout as the other chooser but a different row layout
 * and adapter. applyTheme sets the background and passes the text color to the adapter. setEngines
 * gives the selected name and the data together. A row tap is turned into an engine name for the
 * OnChooseListener, and taps before a listener is set are ignored.
 */
package com.calnevia.browser.ui.homeview.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;
import com.calnevia.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.List;

import res.ColorRes;
import res.LayoutRes;

/** 首页搜索引擎列表展示/选择 */
public class SearchEngineSimpleChooseView extends LinearLayout {

    public final RecyclerView recyclerView;
    public final SimpleSearchEngineAdapter adapter;

    public OnChooseListener chooseListener;

    public void setOnChooseListener(OnChooseListener listener) {
        chooseListener = listener;
    }

    public interface OnChooseListener {
        void onChoose(String engineName);
    }

    public SearchEngineSimpleChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineSimpleChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineSimpleChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.view_search_engine_choose, this);

        recyclerView = findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        adapter = new SimpleSearchEngineAdapter(LayoutRes.item_search_engine_choose_simple);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onEngineItemClick(adapter, view, position));
    }

    /** 搜索引擎点击事件 */
    public final void onEngineItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<SearchEngine> list = adapter.getData();
        // Ignores positions at or past the data size; for example, with 4 engines, position 4 does
        // nothing.
        if(position < list.size()) {
            SearchEngine searchEngine = list.get(position);
            if(chooseListener!= null) {
                chooseListener.onChoose(searchEngine.getName());
            }
        }
    }

    public void applyTheme(boolean isDarkTheme, int textColor) {
        if(isDarkTheme) {
            // A color resource id used as a background; the view then fills with that color.
            setBackgroundResource(ColorRes.public_content_color_night);
        } else {
            setBackgroundResource(ColorRes.public_content_color);
        }
        // The adapter only stores the color, so it reaches the rows as they are bound next, for
        // example after setEngines.
        adapter.setTextColor(textColor);
    }

    public void setEngines(List<SearchEngine> searchEngines, String selectedEngineName) {
        // The selected name is set before the new data, so the rows bound from that data already
        // see the right selection.
        adapter.setSelectedName(selectedEngineName);
        adapter.setNewData(searchEngines);
    }
}
