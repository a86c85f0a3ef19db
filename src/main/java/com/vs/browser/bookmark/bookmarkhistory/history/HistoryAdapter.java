/*
 * Shows browsing history as expandable sections, each followed by the pages it holds. Section
 * headers are item type 0 (HistorySection) and page rows are type 1 (HistoryItem). The night and
 * URL colors are resolved once in the constructor, but the night flag and the day title color are
 * set from outside and read at each bind, so a change only shows on rows bound after it. A tap on
 * a header expands or collapses its section; taps and long taps on a page row find the entry
 * through the row's tag and go to the registered HistoryListener.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import app.browser.feature.bookmark.Colors;
import app.browser.feature.bookmark.Ids;
import app.browser.feature.bookmark.Layouts;
import app.browser.feature.bookmark.Mipmaps;
import app.browser.feature.bookmark.ui.history.HistoryItem;
import app.browser.feature.bookmark.ui.history.HistorySection;
import support.resources.color.ColorResolver;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HistoryAdapter.HistoryViewHolder> {

    public boolean nightMode;

    /**
     * Not set by the constructor: it stays 0 until setDayTextColor is called, and day-mode rows
     * use that value.
     */
    public int dayTextColor;
    public final int nightTextColor;
    public final int dayUrlColor;
    public final int nightUrlColor;

    public HistoryListener listener;

    /**
     * One shared pair of listeners for all page rows; they find their entry through the view tag
     * instead of capturing an item.
     */
    public final View.OnClickListener clickListener = v -> onItemClick(v);
    public final View.OnLongClickListener longClickListener = v -> onItemLongClick(v);


    public HistoryAdapter(Context context) {
        // Starts with no data. Type ids 0 and 1 must agree with the getItemType values that
        // convert checks before it casts to HistorySection or HistoryItem.
        super(null);
        addItemType(0, Layouts.item_history_section);
        addItemType(1, Layouts.item_history_data);

        // The result is not kept; the day text color is set through setDayTextColor.
        ColorResolver.getColor(context, Colors.default_text_color);
        nightTextColor = ColorResolver.getColor(context, Colors.default_text_color_night);
        dayUrlColor = ColorResolver.getColor(context, Colors.gray_B9B9B9);
        nightUrlColor = ColorResolver.getColor(context, Colors.default_text_color_night);
    }

    @Override
    public void convert(HistoryViewHolder holder, MultiItemEntity item) {
        int type = item.getItemType();
        if (type == 0) {
            final HistorySection section = (HistorySection) item;
            try {
                int textColor = nightMode ? nightTextColor : dayTextColor;
                holder.titleView.setTextColor(textColor);
                holder.titleView.setText(section.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The arrow icon reflects the expanded state at the time of binding.
            holder.setImageResource(Ids.value, section.isExpanded() ? Mipmaps.history_expand_white : Mipmaps.history_collapse_white);
            // Captures the holder rather than a position, so the position is read when the tap
            // happens.
            holder.itemView.setOnClickListener(v -> toggleSection(holder, section, v));
        } else if (type == 1) {
            final HistoryItem data = (HistoryItem) item;
            if (nightMode) {
                holder.titleView.setTextColor(nightTextColor);
                holder.urlView.setTextColor(nightUrlColor);
            } else {
                holder.titleView.setTextColor(dayTextColor);
                holder.urlView.setTextColor(dayUrlColor);
            }
            holder.titleView.setText(data.title);
            holder.urlView.setText(data.url);
            Bitmap favicon = data.favicon;
            if (favicon == null) {
                holder.favicon.setImageResource(Mipmaps.ic_default_favicon);
            } else {
                holder.favicon.setImageBitmap(favicon);
            }
            // Stores the row's current adapter position on the entry and tags the row with the
            // entry, which lets the shared listeners recover it.
            data.position = holder.getAdapterPosition();
            holder.itemView.setTag(data);
            // Bind click and long click handlers right there.
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    static public class HistoryViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView urlView;
        public ImageView favicon;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            favicon = (ImageView) itemView.findViewById(Ids.favicon);
            ImageView control = (ImageView) itemView.findViewById(Ids.control);
            titleView = (TextView) itemView.findViewById(Ids.title);
            urlView = (TextView) itemView.findViewById(Ids.url);
        }
    }

    /**
     * The position is read at tap time, so it stays right after sections above this one have
     * expanded or collapsed. collapse and expand come from the base adapter.
     */
    private void toggleSection(HistoryViewHolder viewHolder, HistorySection section, View v) {
        int position = viewHolder.getAdapterPosition();
        if (section.isExpanded()) {
            collapse(position);
        } else {
            expand(position);
        }
    }


    /**
     * A plain tap always reports longClick as false. A failed tag cast is caught and its stack
     * trace printed, and no callback is made.
     */
    private void onItemClick(View view) {
        try {
            HistoryItem data = (HistoryItem) view.getTag();
            if (listener != null) {
                listener.onHistoryClick(data, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, consuming the long press, only when a listener exists and the tag cast works;
     * otherwise it returns false and the press is left to the view's default handling.
     */
    private boolean onItemLongClick(View view) {
        try {
            HistoryItem data = (HistoryItem) view.getTag();
            if (listener != null) {
                listener.onHistoryLongClick(data, view);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks for taps on page rows; section headers are handled inside the adapter and never
     * reach it.
     */
    public interface HistoryListener {
        void onHistoryClick(HistoryItem data, boolean longClick);

        void onHistoryLongClick(HistoryItem data, View view);
    }
}
