/*
 * Shows a flat list of Bookmark records as history search results, using the same row layout as
 * entry rows in the history list. Each bind colors the title and URL according to night mode, then
 * shows the favicon. The stored bytes are decoded into a bitmap the first time and cached on the
 * Bookmark, so later binds reuse it.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.history;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.db.Bookmark;

import res.Colors;
import res.ViewIds;
import res.Drawables;
import res.Layouts;

public class SearchHistoryAdapter extends BaseQuickAdapter<Bookmark, SearchHistoryAdapter.SearchViewHolder> {

    public final int defaultTextColor;      //默认字体颜色
    public final int nightTitleColor;       //标题夜色模式下颜色
    public final int grayUrlColor;          //灰色下网址URL
    public final int nightUrlColor;         //夜色下网址URl

    /**
     * Read on each bind, so changes apply only to rows bound afterwards.
     */
    public boolean nightMode;               //是否是夜间模式
    public int dayTitleColor;               //日间模式下标题颜色

    public SearchHistoryAdapter(Context context) {
        super(Layouts.item_history_data);
        defaultTextColor = ColorUtils.getColor(context, Colors.default_text_color);
        nightTitleColor = ColorUtils.getColor(context, Colors.default_text_color_night);
        grayUrlColor = ColorUtils.getColor(context, Colors.gray_B9B9B9);
        nightUrlColor = ColorUtils.getColor(context, Colors.default_text_color_night);
    }

    @Override
    public void convert(SearchViewHolder helper, Bookmark dataItem) {
        if (nightMode) {
            helper.titleView.setTextColor(nightTitleColor);
            helper.urlView.setTextColor(nightUrlColor);
        } else {
            helper.titleView.setTextColor(dayTitleColor);
            helper.urlView.setTextColor(grayUrlColor);
        }

        helper.titleView.setText(dataItem.getTitle());
        helper.urlView.setText(dataItem.getUrl());

        // A null byte array means there is no stored favicon, and the default icon is shown
        // directly.
        byte[] favicon = dataItem.getFavicon();
        if (favicon == null) {
            helper.faviconView.setImageResource(Drawables.ic_default_favicon);
        } else {
            // 从 byte 转到 bitmap, 只转换一次
            if (dataItem.getFaviconBitmap() == null) {
                try {
                    dataItem.setFaviconBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
                } catch (OutOfMemoryError | Exception exception) {
                    exception.printStackTrace();
                }
            }
            // handle null
            if (dataItem.getFaviconBitmap() == null) {
                helper.faviconView.setImageResource(Drawables.ic_default_favicon);
            } else {
                helper.faviconView.setImageBitmap(dataItem.getFaviconBitmap());
            }
        }

    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setDayTitleColor(int color) {
        this.dayTitleColor = color;
    }

    /**
     * Mirrors the history list's holder, since both inflate the entry row layout; ids missing from
     * it leave fields null.
     */
    public static class SearchViewHolder extends BaseViewHolder {

        public ImageView faviconView;
        public ImageView controlView;
        public TextView titleView;
        public TextView urlView;

        public SearchViewHolder(View view) {
            super(view);
            faviconView = view.findViewById(ViewIds.favicon);
            controlView = view.findViewById(ViewIds.control);
            titleView = view.findViewById(ViewIds.title);
            urlView = view.findViewById(ViewIds.url);
        }

    }
}
