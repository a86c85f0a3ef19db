/*
 * Binds suggestion items to rows of a quick adapter, colouring each title in one of two colours
 * and marking the first case-insensitive match of the current keyword. setKeyword and
 * setNormalColor only store values, while setHighlighted also triggers a full rebind, so the other
 * two take effect only on the next bind.
 */
package com.calnevia.browser.ui.searchinput;

import compat.ColorUtils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import entry.SuggestionItem;

import pure.lite.browser.R;

public class UrlSuggestionAdapter extends BaseQuickAdapter<SuggestionItem, UrlSuggestionAdapter.SuggestionViewHolder> {

    /**
     * Resolved once from the constructor's context, whereas normalColor stays 0 until
     * setNormalColor is called.
     */
    public final int highlightColor;
    public int normalColor;
    public String keyword;
    public boolean highlighted;

    public UrlSuggestionAdapter(Context context, int layoutId) {
        super(layoutId);
        highlightColor = ColorUtils.getColor(context, R.color.black_626768);
    }

    @Override
    public void convert(SuggestionViewHolder holder, SuggestionItem item) {
        // The highlighted flag picks one colour for every title in the list, not one per item.
        if (highlighted) {
            holder.titleView.setTextColor(highlightColor);
        } else {
            holder.titleView.setTextColor(normalColor);
        }
        highlightKeyword(holder.titleView, item.getTitle(), keyword);

        int type = item.getType();
        // Types 3 and 4 show the search icon and no subtitle
        if (type == 3 || type == 4) {
            holder.urlView.setVisibility(View.GONE);
            holder.thumbnailView.setImageResource(R.mipmap.url_enter_list_ico_search_sch);
        } else {
            holder.urlView.setVisibility(View.VISIBLE);
            holder.urlView.setText(item.getSubtitle());
            holder.thumbnailView.setImageResource(R.mipmap.url_enter_list_ico_history_sch);
        }
    }

    public final void highlightKeyword(TextView txtsugView, String text, String keyword) {
        try {
            // A null or empty text or keyword sets the title unstyled.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
                txtsugView.setText(text);
                return;
            }

            String low = text.toLowerCase();
            String lowKeyword = keyword.toLowerCase();

            // Matching works on lower-cased copies, but the span is applied to the original text:
            // for text "Weather Today" and keyword "today", start is 8 and end is 13, which
            // colours "Today".
            int start = low.indexOf(lowKeyword);
            if (start >= 0) {
                int end = start + keyword.length();

                SpannableString spanned = new SpannableString(text);
                spanned.setSpan(new ForegroundColorSpan(
                                ColorUtils.getColor(mContext, R.color.amber_500)),
                        start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                txtsugView.setText(spanned);
            } else {
                txtsugView.setText(text);
            }
        } catch (Exception e) {
            // Any exception while building the span falls back to the plain title.
            txtsugView.setText(text);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /**
     * Looks up the three row views once per holder, so convert can reuse them without searching
     * the row again.
     */
    public static class SuggestionViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView urlView;
        public ImageView thumbnailView;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
        }
    }
}
