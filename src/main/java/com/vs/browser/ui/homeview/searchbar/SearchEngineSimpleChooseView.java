/*
 * An engine list whose rows show an icon, the engine name and a check mark on the current engine,
 * styled for day or night. setEngines sets the selected name before the data, so the first bind
 * already marks the right row. applyStyle stores the title colour, which convert applies to every
 * row bound after that call. A row tap goes through notifyItemChosen, which reports the engine's
 * name to the SimpleChooseListener. Moving the mark is up to the caller, who must call setEngines
 * again.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.core.common.image.AssetImages;
import app.core.common.image.UrlImageLoader;
import app.ui.home.res.Colors;
import app.ui.home.res.Ids;
import app.ui.home.res.Layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.List;

public class SearchEngineSimpleChooseView extends LinearLayout {


    /**
     * Holds one row's icon, title and selection mark.
     */
    public static class SimpleEngineViewHolder extends BaseViewHolder {

        public ImageView icon;
        public TextView titleView;
        public ImageView selectedMark;

        public SimpleEngineViewHolder(View view) {
            super(view);
            icon = view.findViewById(Ids.icon);
            titleView = view.findViewById(Ids.title);
            selectedMark = view.findViewById(Ids.selected);
        }
    }

    public static class SimpleEngineAdapter extends BaseQuickAdapter<SearchEngine, SimpleEngineViewHolder> {

        /**
         * textColor stays 0 until setTitleColor is called. A null selectedName marks no row.
         */
        public int textColor;
        public String selectedName;

        public SimpleEngineAdapter(int layoutResId) {
            super(layoutResId);

        }

        @Override
        public void convert(SimpleEngineViewHolder holder, SearchEngine engine) {
            // Reads getSearchIcon, not the getSearchLogo used by the other list, and handles
            // assets and URLs the same way.
            String icon = engine.getSearchIcon();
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
            holder.titleView.setTextColor(textColor);
            String name = engine.getName();
            holder.titleView.setText(name);
            // Matching is by exact name. A null selection hides every mark, and several engines
            // sharing the selected name would all be marked.
            if (selectedName != null && selectedName.equals(name)) {
                holder.selectedMark.setVisibility(VISIBLE);
            } else {
                holder.selectedMark.setVisibility(GONE);
            }

        }

        /**
         * Only stores the name; rows show it when they are next bound.
         */
        public void setSelectedName(String name) {
            this.selectedName = name;
        }

        /**
         * Only stores the colour; rows that are already bound keep their old colour until they are
         * bound again.
         */
        public void setTitleColor(int titleColor) {
            this.textColor = titleColor;
        }
    }

    public final RecyclerView recyclerView;


    public final SimpleEngineAdapter adapter;


    public SimpleChooseListener chooseListener;


    public interface SimpleChooseListener {
        void onChoose(String name);
    }

    public SearchEngineSimpleChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineSimpleChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineSimpleChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Layouts.view_search_engine_choose, this);
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        adapter = new SimpleEngineAdapter(Layouts.item_search_engine_choose_simple);
        recyclerView.setAdapter(adapter);

        // adapter1 is this same adapter, passed back by the library.
        adapter.setOnItemClickListener((adapter1, view, pos) -> notifyItemChosen(adapter1, view, pos));
    }

    /**
     * Copies the listener into a local, so the null check and the call use the same reference.
     */
    private void notifyItemChosen(BaseQuickAdapter adapter1, View view, int pos) {
        List<SearchEngine> engines = adapter1.getData();
        if (pos < engines.size()) {
            SearchEngine engine = engines.get(pos);
            SimpleChooseListener listener = chooseListener;
            if (listener != null) {
                listener.onChoose(engine.getName());
            }
        }
    }

    /**
     * The background takes a colour resource chosen by night mode, while titleColor is a resolved
     * colour int. Neither call refreshes existing rows.
     */
    public void applyStyle(boolean isNightMode, @ColorInt int titleColor) {
        int colorId = isNightMode ? Colors.public_content_color_night : Colors.public_content_color;
        setBackgroundResource(colorId);
        adapter.setTitleColor(titleColor);
    }

    /**
     * Setting the selection before the data lets the rebind from setNewData draw the mark. curName
     * may be null to mark nothing.
     */
    public void setEngines(List<SearchEngine> engines, String curName) {
        adapter.setSelectedName(curName);
        adapter.setNewData(engines);
    }

    /**
     * Replaces any earlier listener. Null stops reporting.
     */
    public void setOnChooseListener(SimpleChooseListener listener) {
        this.chooseListener = listener;
    }


}
