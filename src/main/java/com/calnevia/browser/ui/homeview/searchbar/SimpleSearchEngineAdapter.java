/*
 * Binds each SearchEngine to a row with its icon, its name in the configured text color, and a
 * mark that is shown only for the selected engine. selectedName and textColor are plain fields
 * that the owning view sets before it supplies the data. Until setTextColor is called, textColor
 * is 0, which as an ARGB color is fully transparent.
 */
package com.calnevia.browser.ui.homeview.searchbar;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;

import res.IdRes;

import image.IconLoader;
import image.ImageLoader;

public class SimpleSearchEngineAdapter extends BaseQuickAdapter<SearchEngine, SimpleSearchEngineAdapter.SearchEngineViewHolder> {
    public String selectedName;
    public int textColor;

    public SimpleSearchEngineAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(SearchEngineViewHolder holder, SearchEngine searchEngine) {
        // Uses the engine's search icon, not the search logo used by SearchEngineAdapter.
        String icon = searchEngine.getSearchIcon();
        // Clears the image first so a reused row does not keep the previous engine's icon when
        // this icon is null, has an unknown prefix, or is still loading.
        holder.iconView.setImageDrawable(null);
        if(icon != null) {
            if(icon.startsWith("assets://")) { // 本地Assets Bitmap
                Bitmap bitmap = IconLoader.loadAssetBitmap(mContext, icon.substring(9));
                holder.iconView.setImageBitmap(bitmap);
            } else if(icon.startsWith("http")) { // 网络图标
                ImageLoader.load(mContext, icon, holder.iconView);
            }
        }

        holder.titleView.setTextColor(textColor);
        String name = searchEngine.getName();
        holder.titleView.setText(name);

        // The comparison is exact and case-sensitive. A null selectedName marks no row, and if two
        // engines share the selected name, both are marked.
        if(selectedName!=null && selectedName.equals(name)) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }

    public void setTextColor(int color){
        textColor=color;
    }

    /**
     * Caches the icon, title and selection-mark views for each row.
     */
    public static class SearchEngineViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView selectedView;
        public SearchEngineViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.icon);
            titleView = itemView.findViewById(IdRes.title);
            selectedView = itemView.findViewById(IdRes.selected);
        }
    }
}
