/*
 * Binds bookmarks to grid rows, each showing the title with the favicon as a compound drawable.
 * The favicon goes on the right when the layout direction is right-to-left and on the left
 * otherwise. Favicon bytes are decoded once and cached on the bookmark. Rows without bytes share
 * one default icon that is loaded lazily. The text colour is held in a field and changed through
 * setTextColor, which rebinds every row.
 */
package com.calnevia.browser.ui.homeview.mostvisit;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.db.Bookmark;

import theme.ThemeManager;

import res.ColorRes;
import res.IdRes;
import res.IconRes;

import util.DensityUtils;
import utils.DeviceUtils;

public class MostVisitAdapter extends BaseQuickAdapter<Bookmark, MostVisitAdapter.TitleViewHolder> {

    public final Context context;
    public final int iconSize;
    /**
     * Same as iconSize; both serve as width and height of the favicon bounds, so icons are square.
     */
    public final int faviconSize;

    public int textColor;
    public Drawable defaultFavicon;

    /**
     * Computed once in the constructor; a later change of layout direction does not affect an
     * adapter that already exists.
     */
    public boolean iconOnRight;

    public MostVisitAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        iconSize = DensityUtils.dpToPx(context, 22f);
        faviconSize = iconSize;
        // Default colour until setTextColor is called.
        textColor = ColorUtils.getColor(context, ColorRes.default_text_color);
        iconOnRight = DeviceUtils.isRtl(ThemeManager.getInstance().getSettings().getLayoutDirection());
    }

    @Override
    public void convert(TitleViewHolder holder, Bookmark bookmark) {
        holder.titleView.setText(bookmark.getTitle());
        byte[] data = bookmark.getFavicon();
        if (data != null) {
            // The decoded bitmap is cached on the bookmark, so rebinding does not decode again.
            // Any failure here, including running out of memory, clears the row's favicon and
            // still applies the text colour.
            try {
                Bitmap bitmap = bookmark.getFaviconBitmap();
                if (bitmap == null) {
                    // Decoding happens only when nothing is cached on the bookmark.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    bookmark.setFaviconBitmap(bitmap);
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // before the drawable is attached.
                drawable.setBounds(0, 0, faviconSize, iconSize);
                if (iconOnRight) {
                    holder.titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    holder.titleView.setCompoundDrawables(drawable, null, null, null);
                }
                holder.titleView.setTextColor(textColor);
            } catch (Exception | OutOfMemoryError ignore) {
                holder.titleView.setCompoundDrawables(null, null, null, null);
                holder.titleView.setTextColor(textColor);
            }
        } else {
            // One default drawable is created on first use and shared by every row that has no
            // favicon bytes.
            if (defaultFavicon == null) {
                defaultFavicon = ColorUtils.getDrawable(context, IconRes.ic_default_favicon);
                defaultFavicon.setBounds(0, 0, faviconSize, iconSize);
            }
            if (iconOnRight) {
                holder.titleView.setCompoundDrawables(null, null, defaultFavicon, null);
            } else {
                holder.titleView.setCompoundDrawables(defaultFavicon, null, null, null);
            }
            holder.titleView.setTextColor(textColor);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, which is how convert applies the new colour to rows
     * already on screen.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    /**
     * Caches the title view lookup once per row view.
     */
    public static class TitleViewHolder extends BaseViewHolder {
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(IdRes.title);
        }
    }
}
