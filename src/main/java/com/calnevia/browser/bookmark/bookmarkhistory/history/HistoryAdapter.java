/*
 * Binds a two-level browsing-history list. Section header rows (type 0) expand or collapse their
 * child rows when tapped. History entry rows (type 1) show a title, URL and favicon. Colors come
 * from the night-mode flag and the day title color, which the caller sets before rows are bound.
 * Entry rows carry their item in the view tag, so one shared pair of click and long-click
 * listeners can recover the item and forward it to the registered OnHistoryActionListener.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.history;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import res.Colors;
import res.Drawables;
import res.Layouts;
import res.ViewIds;

import historyitem.HistorySectionItem;
import historyitem.HistoryDataItem;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HistoryAdapter.ItemViewHolder> {

    public final int defaultTextColor;  //默认字体颜色
    public final int nightTitleColor;   //夜间标题颜色
    public final int grayUrlColor;      //白天网址颜色
    public final int nightUrlColor;     //晚上网址颜色

    /**
     * Only convert reads this, so a change affects rows bound afterwards; rows already on screen
     * keep their colors until the adapter rebinds them.
     */
    public boolean nightMode;           //是否黑夜模式
    /**
     * Starts at 0 and is not filled from resources here; only setDayTitleColor supplies it.
     */
    public int dayTitleColor;           //白天模式下标题文本颜色

    /**
     * Receives taps on entry rows only; section rows handle their own taps and never reach it.
     */
    public interface OnHistoryActionListener {
        void onItemClick(HistoryDataItem item, boolean isControl);
        void onItemLongClick(HistoryDataItem item, View view);
    }

    public HistoryAdapter(Context context) {
        super(null);
        // convert casts type 0 items to HistorySectionItem and type 1 items to HistoryDataItem, so
        // each entity must report the type that matches its class.
        addItemType(0, Layouts.item_history_section);
        addItemType(1, Layouts.item_history_data);
        defaultTextColor = ColorUtils.getColor(context, Colors.default_text_color);
        nightTitleColor = ColorUtils.getColor(context, Colors.default_text_color_night);
        grayUrlColor = ColorUtils.getColor(context, Colors.gray_B9B9B9);
        nightUrlColor = ColorUtils.getColor(context, Colors.default_text_color_night);
    }

    public OnHistoryActionListener onItemActionListener;

    public void setActionListener(OnHistoryActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public void convert(final ItemViewHolder helper, MultiItemEntity item) {
        // Any other type value matches no case and leaves the row unbound.
        switch (item.getItemType()) {
            case 0: {
                HistorySectionItem sectionItem = (HistorySectionItem) item;
                // Exceptions while setting the header title are logged and swallowed, so the
                // expand icon and click handler below are still set.
                try {
                    if (nightMode) {
                        helper.titleView.setTextColor(nightTitleColor);
                    } else {
                        helper.titleView.setTextColor(dayTitleColor);
                    }
                    helper.titleView.setText(sectionItem.title);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 设置展开收起状态图标
                helper.setImageResource(ViewIds.value,
                        sectionItem.isExpanded() ? Drawables.history_expand_white : Drawables.history_collapse_white);

                // A fresh lambda per bind captures this holder and item, and onSectionClick reads
                // the position at tap time rather than bind time, since rows shift as sections
                // open and close.
                helper.itemView.setOnClickListener(v -> onSectionClick(helper, sectionItem, v));

                break;
            }
            case 1: {
                HistoryDataItem dataItem = (HistoryDataItem) item;
                if (nightMode) {
                    helper.titleView.setTextColor(nightTitleColor);
                    helper.urlView.setTextColor(nightUrlColor);
                } else {
                    helper.titleView.setTextColor(dayTitleColor);
                    helper.urlView.setTextColor(grayUrlColor);
                }

                helper.titleView.setText(dataItem.title);
                helper.urlView.setText(dataItem.url);
                Bitmap favicon = dataItem.favicon;

                if (favicon == null) {
                    helper.faviconView.setImageResource(Drawables.ic_default_favicon);
                } else {
                    helper.faviconView.setImageBitmap(dataItem.favicon);
                }

                // 绑定当前节点在列表中的位置
                dataItem.position = helper.getAdapterPosition();
                // onViewClick and onViewLongClick cast this tag back to HistoryDataItem.
                helper.itemView.setTag(dataItem);
                helper.itemView.setOnClickListener(onClickListener);
                helper.itemView.setOnLongClickListener(onLongClickListener);
                break;
            }
        }

    }
    // item 点击
    public final View.OnClickListener onClickListener = this::onViewClick;
    // item 长按
    public final View.OnLongClickListener onLongClickListener = this::onViewLongClick;

    public final void onViewClick(View view) {
        try {
            HistoryDataItem item = (HistoryDataItem) view.getTag();
            if (onItemActionListener != null) {
                // Taps arriving through this path always report isControl as false.
                onItemActionListener.onItemClick(item, false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Chooses the operation by the current state: an expanded header at position 3 gets
     * collapse(3), and a collapsed one gets expand(3). Both are the base adapter's expandable-item
     * operations.
     */
    public final void onSectionClick(ItemViewHolder helper, HistorySectionItem sectionItem, View v) {
        // 获取位置
        int position = helper.getAdapterPosition();
        if (sectionItem.isExpanded()) {
            // 收起节点
            collapse(position);
        } else {
            // 展开节点
            expand(position);
        }
    }

    /**
     * Returns true, consuming the long press, only when a listener is registered. With no
     * listener, or if the cast fails, it returns false so the view's default long-click handling
     * goes ahead.
     */
    public final boolean onViewLongClick(View view) {
        try {
            HistoryDataItem item = (HistoryDataItem) view.getTag();
            if (onItemActionListener != null) {
                onItemActionListener.onItemLongClick(item, view);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    //夜间模式
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setDayTitleColor(int color) {
        this.dayTitleColor = color;
    }

    /**
     * Looks up the child views once per holder; an id absent from the inflated layout leaves its
     * field null, and section rows use only titleView.
     */
    public static class ItemViewHolder extends BaseViewHolder {

        public ImageView faviconView;
        public ImageView controlView;
        public TextView titleView;
        public TextView urlView;

        public ItemViewHolder(View view) {
            super(view);
            faviconView = view.findViewById(ViewIds.favicon);
            controlView = view.findViewById(ViewIds.control);
            titleView = view.findViewById(ViewIds.title);
            urlView = view.findViewById(ViewIds.url);
        }

    }
}
