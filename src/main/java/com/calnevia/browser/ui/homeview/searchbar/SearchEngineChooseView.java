/*
 * Shows the search engines in a vertical RecyclerView and turns a row tap into the name of the
 * engine tapped. The owner supplies the rows with setSearchEngineData and gets the name through
 * OnChooseListener. Taps before a listener is set are ignored.
 */
package com.calnevia.browser.ui.homeview.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;

import java.util.List;

import res.LayoutRes;

/** 搜索引擎选择列表 */
public class SearchEngineChooseView extends LinearLayout {
    public RecyclerView recyclerView;
    public SearchEngineAdapter adapter;

    public OnChooseListener chooseListener;

    public void setOnChooseListener(OnChooseListener listener) {
        chooseListener = listener;
    }

    public interface OnChooseListener {
        void onChoose(String engineName);
    }

    public SearchEngineChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.view_search_engine_choose, this);

        recyclerView = findViewById(android.R.id.list);
        // The list's size does not depend on its contents, which lets RecyclerView skip a relayout
        // when the data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchEngineAdapter(LayoutRes.item_search_engine_choose);
        recyclerView.setAdapter(adapter);
        // The lambda's adapter parameter hides the field. It is the adapter the library passes in,
        // which here is the same instance.
        adapter.setOnItemClickListener((adapter, view, position) -> onEngineItemClick(adapter, view, position));
    }

    /** 搜索引擎点击事件 */
    public final void onEngineItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<SearchEngine> list = adapter.getData();
        // Ignores positions past the end of the data; for example, with 3 engines, position 3 does
        // nothing.
        if(position < list.size()) {
            SearchEngine searchEngine = list.get(position);
            if(chooseListener!= null) {
                chooseListener.onChoose(searchEngine.getName());
            }
        }
    }

    /**
     * Replaces all current rows with the given list.
     */
    public void setSearchEngineData(List<SearchEngine> engines) {
        adapter.setNewData(engines);
    }
}
