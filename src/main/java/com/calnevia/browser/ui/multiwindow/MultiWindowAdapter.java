/*
 * Binds each TabItem to a tab-preview row in the multi-window list, and chooses day or night
 * styling per row from the nightMode flag. Colors are looked up once in the constructor. convert
 * then sets the theme, selected state, title, optional URL and favicon, and marks the close button
 * so the list's child-click listener receives its taps.
 */
package com.calnevia.browser.ui.multiwindow;

import compat.ColorUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import tabs.TabItem;

import pure.lite.browser.R;

public class MultiWindowAdapter extends BaseItemDraggableAdapter<TabItem, MultiWindowAdapter.ViewHolder> {

    /**
     * Resolved once to color ints so binding does no resource lookups. The night URL color is the
     * same as the night title color.
     */
    public final int titleColor;
    public final int urlColor;
    public final int titleColorNight;
    public final int urlColorNight;
    public boolean nightMode;

    public MultiWindowAdapter(Context context, int layoutId) {
        // Starts with null data, so the list is empty until setNewData is called.
        super(layoutId, null);
        titleColor = ColorUtils.getColor(context, R.color.default_text_color);
        titleColorNight = ColorUtils.getColor(context, R.color.default_text_color_night);
        urlColor = ColorUtils.getColor(context, R.color.gray_B9B9B9);
        urlColorNight = ColorUtils.getColor(context, R.color.default_text_color_night);
    }

    @Override
    public void convert(ViewHolder vh, TabItem item) {
        if (nightMode) {
            vh.itemView.setBackgroundResource(R.drawable.bg_multi_window_item_night);
            vh.title.setTextColor(titleColorNight);
            vh.url.setTextColor(urlColorNight);
            vh.close.setImageResource(R.mipmap.icon_menu_close_night);
        } else {
            vh.itemView.setBackgroundResource(R.drawable.bg_multi_window_item);
            vh.title.setTextColor(titleColor);
            vh.url.setTextColor(urlColor);
            vh.close.setImageResource(R.mipmap.icon_menu_close);
        }
        vh.itemView.setSelected(item.isSelected());
        vh.title.setText(item.getTitle());
        // Recycled holders may keep an earlier row's visibility and image, so both branches set
        // them explicitly. An empty URL hides the line instead of showing blank text.
        if (item.isUrlEmpty()) {
            vh.url.setVisibility(View.GONE);
        } else {
            vh.url.setVisibility(View.VISIBLE);
            vh.url.setText(item.getUrl());
        }
        if (item.getFavicon() == null) {
            vh.favicon.setImageResource(R.mipmap.ic_default_favicon);
        } else {
            vh.favicon.setImageBitmap(item.getFavicon());
        }
        // Makes taps on the close button go to the adapter's child-click listener rather than the
        // row click listener.
        vh.addOnClickListener(R.id.close);
    }

    public void setNightMode(boolean on) {
        // Only stores the flag and rebinds nothing, so visible rows change when they are next
        // bound.
        nightMode = on;
    }

    public static class ViewHolder extends BaseViewHolder {
        public ImageView favicon;
        public ImageView close;
        public TextView title;
        public TextView url;

        public ViewHolder(View itemView) {
            super(itemView);
            favicon = itemView.findViewById(R.id.favicon);
            close = itemView.findViewById(R.id.close);
            title = itemView.findViewById(R.id.title);
            url = itemView.findViewById(R.id.url);
        }
    }

}
