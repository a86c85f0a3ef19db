/*
 * Binds bookmarks to grid cells that show the title with a square favicon beside it: on the right
 * for right-to-left locales, on the left otherwise. Bookmarks without favicon bytes share one
 * default icon, created on first use. For the others, the bytes are decoded once and the bitmap is
 * stored on the Bookmark through setFaviconBitmap, so later binds reuse it. setTextColor stores a
 * new color and rebinds every row to apply it.
 */
package com.vs.browser.ui.homeview.mostvisit;

import app.core.browser.manager.BrowserManager;
import app.core.common.util.DisplayUtils;
import app.core.common.util.LocaleUtils;
import app.res.generated.values.Colors;
import app.res.generated.values.Icons;
import app.res.generated.values.Ids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.core.db.Bookmark;

public class MostVisitAdapter extends BaseQuickAdapter<Bookmark, MostVisitAdapter.TitleViewHolder> {

    public final Context context;
    public Drawable defaultFavicon;
    public final int iconWidth;
    public final int iconHeight;
    public boolean iconOnRight;
    public int textColor;

    public MostVisitAdapter(Context context, int layoutResId) {
        super(layoutResId);

        this.context = context;
        iconHeight = DisplayUtils.dp2px(context, 22.0f);
        // Width copies the height, so the icon is square at the pixel size dp2px gives for 22dp.
        iconWidth = iconHeight;
        textColor = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0OO(context, Colors.default_text_color);
        // The direction is read once, when the adapter is built. A later locale change does not
        // move the icons until a new adapter is created.
        iconOnRight = LocaleUtils.isRtl(BrowserManager.getInstance().getSettings().getLocale());
    }

    @Override
    public void convert(TitleViewHolder viewHolder, Bookmark item) {
        viewHolder.titleView.setText(item.getTitle());
        byte[] faviconBytes = item.getFavicon();
        if (faviconBytes == null) {
            // The default drawable is built once and shared by every row without a favicon.
            // setCompoundDrawables uses the drawable's own bounds, so setBounds must run before
            // the drawable is attached.
            if (defaultFavicon == null) {
                defaultFavicon = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0o0(context, Icons.ic_default_favicon);
                defaultFavicon.setBounds(0, 0, iconWidth, iconHeight);
            }
            if (iconOnRight) {
                viewHolder.titleView.setCompoundDrawables(null, null, defaultFavicon, null);
            } else {
                viewHolder.titleView.setCompoundDrawables(defaultFavicon, null, null, null);
            }
            viewHolder.titleView.setTextColor(textColor);
            // Returning here skips the decode path below.
            return;
        }

        try {
            Bitmap bitmap = item.getFaviconBitmap();
            // The decode runs only when the bookmark has no stored bitmap. The result is saved
            // back on the item, so a rebind after scrolling or setTextColor does not decode the
            // bytes again.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeByteArray(faviconBytes, 0, faviconBytes.length);
                item.setFaviconBitmap(bitmap);
            }
            // A new drawable is made on each bind but wraps the shared bitmap. It needs its own
            // bounds for the same reason as the default icon.
            Drawable favicon = new BitmapDrawable(context.getResources(), bitmap);
            favicon.setBounds(0, 0, iconWidth, iconHeight);
            if (iconOnRight) {
                viewHolder.titleView.setCompoundDrawables(null, null, favicon, null);
            } else {
                viewHolder.titleView.setCompoundDrawables(favicon, null, null, null);
            }
            viewHolder.titleView.setTextColor(textColor);
        } catch (Exception|OutOfMemoryError ignored) {
            viewHolder.titleView.setCompoundDrawables(null, null, null, null);
            viewHolder.titleView.setTextColor(textColor);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, and convert applies textColor to each one.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    public static class TitleViewHolder extends BaseViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(Ids.title);
        }
    }
}
