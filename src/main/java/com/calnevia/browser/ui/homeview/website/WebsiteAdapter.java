/*
 * Binds each Website row into a draggable grid cell: the title, an icon whose form is chosen from
 * the icon URL prefix, a delete badge in edit mode and an ad badge. The edit-mode flag and text
 * color are shared state that every bind reads. Drag moves go through canSwap, which vetoes any
 * move touching a non-editable item. saveSort writes list positions back as sort numbers and
 * persists them through the website DAO. setEditMode toggles the delete badges of visible cells
 * directly, while setTextColor rebinds every cell.
 */
package com.calnevia.browser.ui.homeview.website;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.calnevia.browser.database.Website;
import com.calnevia.commonview.recyclerview.FixedGridLayoutManager;

import java.util.List;

import theme.ThemeManager;

import res.IdRes;

import image.IconLoader;
import util.DensityUtils;
import image.ImageLoader;

public class WebsiteAdapter extends BaseItemDraggableAdapter<Website, WebsiteAdapter.WebsiteViewHolder>{


    public final Context context;
    public boolean editMode;
    public int textColor;
    /**
     * Icon size is 24dp converted to pixels; it is the target width and height for local "/data"
     * icons.
     */
    public final int iconSize;


    public WebsiteAdapter(Context context, int layoutResId) {
        // The list starts as null; the grid view supplies the data later through setNewData.
        super(layoutResId, null);
        this.context = context;
        iconSize = DensityUtils.dp2px(context, 24f);
    }

    @Override
    public void convert(WebsiteViewHolder websiteViewHolder, Website item) {
        String title = item.getTitle();
        websiteViewHolder.titleView.setText(title);
        // Zero means no color was set, so the layout's own text color stays.
        if (textColor != 0) {
            websiteViewHolder.titleView.setTextColor(textColor);
        }
        String iconUrl = item.getIconUrl();
        //针对图标的处理
        if (!TextUtils.isEmpty(iconUrl)) {
            websiteViewHolder.iconForegroundTextView.setVisibility(View.GONE);
            websiteViewHolder.iconForegroundIconView.setVisibility(View.VISIBLE);
            websiteViewHolder.iconForegroundTextView.setText("");
            websiteViewHolder.iconForegroundTextView.setBackground(null);
            // Asset paths starting with "website" and "http" URLs use the full-size large icon.
            // Any other path, such as a "/data" file, shows a small icon over the background.
            if (iconUrl.startsWith("website") || iconUrl.startsWith("http")) {
                websiteViewHolder.largeIconView.setVisibility(View.VISIBLE);
                websiteViewHolder.iconForegroundIconView.setVisibility(View.GONE);
                websiteViewHolder.iconBackgroundView.setVisibility(View.GONE);
            } else {
                websiteViewHolder.largeIconView.setVisibility(View.GONE);
                websiteViewHolder.iconForegroundIconView.setVisibility(View.VISIBLE);
                websiteViewHolder.iconBackgroundView.setVisibility(View.VISIBLE);
            }
            Bitmap bitmap = null;
            // The add tile also starts with "website", so it must be tested before that general
            // branch. It undoes the large-icon visibility set above and is drawn small and
            // centered on the background.
            if ("website/add.png".equals(iconUrl)) {
                //添加图标的处理
                websiteViewHolder.largeIconView.setVisibility(View.GONE);
                websiteViewHolder.iconBackgroundView.setVisibility(View.VISIBLE);
                websiteViewHolder.iconForegroundIconView.setVisibility(View.VISIBLE);
                websiteViewHolder.iconForegroundIconView.setScaleType(ImageView.ScaleType.CENTER);
                bitmap = IconLoader.loadAssetBitmap(context, iconUrl);
                websiteViewHolder.iconForegroundIconView.setImageBitmap(bitmap);
            } else if (iconUrl.startsWith("website")) {
                //生成大图标
                websiteViewHolder.iconForegroundIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                bitmap = IconLoader.loadAssetBitmap(context, iconUrl);
                websiteViewHolder.largeIconView.setImageBitmap(bitmap);
            } else if (iconUrl.startsWith("/data")) {
                //本地文件生成的小图标
                websiteViewHolder.iconForegroundIconView.setScaleType(ImageView.ScaleType.CENTER);
                // A local file is loaded into the small foreground view, sized to iconSize on each
                // side.
                ImageLoader.loadResized(context, iconUrl, iconSize, iconSize, websiteViewHolder.iconForegroundIconView);
            } else if (iconUrl.startsWith("http")) {
                //从网络加载的大图标
                websiteViewHolder.iconForegroundIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.load(context, iconUrl, websiteViewHolder.largeIconView);
            }
        } else {
            //无图标的处理
            websiteViewHolder.iconForegroundTextView.setVisibility(View.VISIBLE);
            websiteViewHolder.largeIconView.setVisibility(View.GONE);
            websiteViewHolder.iconBackgroundView.setVisibility(View.VISIBLE);
            websiteViewHolder.iconForegroundIconView.setVisibility(View.GONE);
            websiteViewHolder.iconForegroundIconView.setImageDrawable(null);
            if (!TextUtils.isEmpty(title)) {
                websiteViewHolder.iconForegroundTextView.setText(title.charAt(0) + "");
            }
            websiteViewHolder.iconForegroundTextView.setBackground(null);

        }
        //是否显示删除图标
        if (editMode && item.isDeleteable()) {
            websiteViewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            websiteViewHolder.deleteView.setVisibility(View.GONE);
        }
        if (item.isAd()) {
            websiteViewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            websiteViewHolder.adView.setVisibility(View.GONE);
        }
        // Registering the delete view as a child click target routes its taps to the item-child
        // click listener instead of the item click.
        websiteViewHolder.addOnClickListener(IdRes.delete);
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * A position outside the list counts as swappable. For example, an editable item at 2 with a
     * target of -1 returns true, so a move is blocked only when an in-range end is not editable.
     */
    public boolean canSwap(int from, int to) {
        boolean fromSwap, toSwap;
        List<Website> list = mData;
        if (from >= 0 && from < list.size()) {
            fromSwap = list.get(from).isEditable();
        } else {
            fromSwap = true;
        }
        if (to >= 0 && to < list.size()) {
            toSwap = list.get(to).isEditable();
        } else {
            toSwap = true;
        }
        return fromSwap && toSwap;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Skipping super leaves both the data and the views unchanged, so a locked tile is never
        // displaced.
        if (canSwap(source.getAdapterPosition(), target.getAdapterPosition())) {
            super.onItemDragMoving(source, target);
        }
    }

    /**
     * Sort numbers are 1-based list positions, so the order [A, B, C] stores 1, 2, 3. The whole
     * list is written in one DAO call.
     */
    public void saveSort() {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            Website website = mData.get(i);
            website.setSort(i + 1);
        }
        ThemeManager.getInstance().getWebsiteDao().updateWebsites(mData);
    }

    /**
     * The flag is stored first, so cells bound later pick it up in convert even when this method
     * returns early. The cast requires a FixedGridLayoutManager, which the grid view installs.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        RecyclerView recyclerView = getRecyclerView();
        FixedGridLayoutManager layoutManager = (FixedGridLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int size = mData.size();
        // Visible positions are -1 before layout, or past the end after the data shrinks; then no
        // badge is touched.
        if (first < 0 || first >= size || last < 0 || last >= size) {
            return;
        }
        for (int i = first; i <= last; ++i) {
            if (mData.get(i).isDeleteable()) {
                View v = getViewByPosition(i, IdRes.delete);
                if (v != null) {
                    v.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Rebinding every cell is what lets convert apply the new color.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated cell so that convert can reach the views
     * directly.
     */
    public static class WebsiteViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView deleteView;
        public AppCompatTextView adView;
        public View iconBackgroundView;
        public TextView iconForegroundTextView;
        public ImageView iconForegroundIconView;
        public ShapeableImageView largeIconView;

        public WebsiteViewHolder(View view) {
            super(view);
            titleView = view.findViewById(IdRes.title);
            deleteView = view.findViewById(IdRes.delete);
            adView = view.findViewById(IdRes.ad);
            iconBackgroundView = view.findViewById(IdRes.icon_background);
            iconForegroundTextView = view.findViewById(IdRes.icon_foreground_text);
            iconForegroundIconView = view.findViewById(IdRes.icon_foreground_icon);
            largeIconView = view.findViewById(IdRes.large_icon);
        }
    }
}
