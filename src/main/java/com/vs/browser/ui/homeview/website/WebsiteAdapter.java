/*
 * Binds Website records to cells of a draggable grid. Each item gets either an image icon or a
 * one-letter text icon over a background tinted from its colour, plus a delete badge that shows
 * only in edit mode. Drag is blocked per item by replacing the cell's touch listener, and
 * handleTouch turns the touch release into an ordinary item click. The owning view switches
 * editMode through setEditMode, asks canSwap during drags and calls saveSortOrder afterwards to
 * renumber and persist the order.
 */
package com.vs.browser.ui.homeview.website;

import app.browser.common.util.AssetImages;
import app.browser.common.util.DensityUtils;
import app.browser.common.util.IconLoader;
import app.browser.core.data.DataManager;
import app.browser.core.data.color.ColorHelper;
import app.res.browser.generated.Ids;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.Website;

public class WebsiteAdapter extends BaseItemDraggableAdapter<Website,
        WebsiteAdapter.WebsiteViewHolder> {

    /**
     * iconSize is converted from 24 dp to pixels once at construction and used as both width and
     * height for icons loaded through IconLoader.
     */
    public final Context context;
    public final int iconSize;
    /**
     * editMode is read on every bind and by the owning view's click handling; textColor stays 0
     * until setTextColor is called.
     */
    public boolean editMode;
    public int textColor;

    public WebsiteAdapter(Context context, int layoutResId) {
        // The list starts empty; items arrive later through setNewData.
        super(layoutResId, null);
        this.context = context;
        iconSize = DensityUtils.dpToPx(context, 24.0F);
    }

    /**
     * Holders are recycled, so every bind resets both icon views: the image branch clears the
     * letter and its background, and the letter branch clears the drawable. This keeps a cell
     * reused from another item from showing the old icon.
     */
    @Override
    public void convert(final WebsiteViewHolder helper, Website item) {
        final String title = item.getTitle();
        helper.titleView.setText(title);
        helper.titleView.setTextColor(textColor);
        String iconUrl = item.getIconUrl();
        // The icon source is chosen by the prefix of iconUrl. "website…" loads a bundled asset
        // stretched to fill the view, except the add image, which is centred. "/data…" or
        // "http…" goes through IconLoader at iconSize
        // square, centred. Any other non-empty value starts no load.
        if (!TextUtils.isEmpty(iconUrl)) {
            helper.iconText.setVisibility(View.GONE);
            helper.iconImage.setVisibility(View.VISIBLE);
            helper.iconText.setText("");
            helper.iconText.setBackground(null);
            if ("website/add.png".equals(iconUrl)) {
                helper.iconImage.setScaleType(ImageView.ScaleType.CENTER);
            }
            if (iconUrl.startsWith("website")) {
                helper.iconImage.setScaleType("website/add.png".equals(iconUrl)
                        ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_XY);
                Drawable assetDrawable = AssetImages.loadDrawable(context, iconUrl);
                helper.iconImage.setImageDrawable(assetDrawable);
            } else if (iconUrl.startsWith("/data") || iconUrl.startsWith("http")) {
                helper.iconImage.setScaleType(ImageView.ScaleType.CENTER);
                IconLoader.load(context, iconUrl, iconSize, iconSize, helper.iconImage);
            }
        } else {
            // With no icon URL the first character of the title becomes the icon, so "News" shows
            // "N". An empty title sets no letter.
            helper.iconText.setVisibility(View.VISIBLE);
            helper.iconImage.setVisibility(View.GONE);
            helper.iconImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(title)) {
                helper.iconText.setText("" + title.charAt(0));
            }
            helper.iconText.setBackground(null);
        }
        helper.iconBackground.setBackground(ColorHelper.toBackground(item.getBgColor()));

        // The badge needs both edit mode and a deletable item. The child click on Ids.delete is
        // registered for every cell regardless, so the owning view's handler has to check both
        // conditions again.
        if (editMode && item.isDeleteable()) {
            helper.deleteView.setVisibility(View.VISIBLE);
        } else {
            helper.deleteView.setVisibility(View.GONE);
        }
        helper.addOnClickListener(Ids.delete);

        if (item.isEditable()) {
            helper.itemView.setOnTouchListener(null);
        } else {
            // kill drag
            helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(helper, v, event);
                }
            });
        }
    }

    /**
     * Returning true for ACTION_MOVE consumes the move events, which is what keeps these items
     * from being dragged. On release the item click is raised by hand, with the position
     * adjusted for header rows: layout position 3 with one header gives data index 2. The release
     * is then consumed so the view does not click again; a cancel is left to the view.
     */
    private boolean handleTouch(final WebsiteViewHolder helper, View itemView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                setOnItemClick(itemView, position);
                itemView.cancelLongPress();
                itemView.setPressed(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
            default:
                return false;
        }
        return true;
    }

    /**
     * The flag is stored for later binds, and badges on cells already on screen are updated
     * directly. The two values from the layout manager are treated as an inclusive index range
     * into mData. If either falls outside 0..size-1, no cell is touched here.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        GridLayoutManager layoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisible = layoutManager.o000o0o0();
        final int lastVisible = layoutManager.o000oOoo();
        final int size = mData.size();
        if (firstVisible < 0 || firstVisible >= size
                || lastVisible < 0 || lastVisible >= size) {
            return;
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            Website item = mData.get(i);
            if (!item.isDeleteable()) {
                continue;
            }
            // getViewByPosition can return null for a position with no bound view, hence the
            // check.
            View item_delete = getViewByPosition(i, Ids.delete);
            if (item_delete != null) {
                item_delete.setVisibility(edit ? View.VISIBLE : View.GONE);
            }
        }

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A position outside the data, such as -1, counts as swappable, so only a known non-editable
     * item blocks a move. On a 5-item list, canSwap(2, 7) depends only on item 2.
     */
    public boolean canSwap(int pos0, int pos1) {
        boolean can0 = true, can1 = true;
        if (pos0 >= 0 && pos0 < mData.size()) {
            can0 = mData.get(pos0).isEditable();
        }
        if (pos1 >= 0 && pos1 < mData.size()) {
            can1 = mData.get(pos1).isEditable();
        }
        return can0 && can1;
    }

    /**
     * Sort values are 1-based list positions, so the first cell gets 1. The whole list is saved,
     * not only the items that moved.
     */
    public void saveSortOrder() {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            Website website = mData.get(i);
            website.setSort(i + 1);
        }
        DataManager.getInstance().getWebsiteStore().saveAll(mData);
    }

    /**
     * convert is the only place textColor is applied, so every cell must be rebound.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    /**
     * The views are looked up once per holder and read through these fields in convert.
     */
    public static class WebsiteViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView deleteView;
        public View iconBackground;
        public TextView iconText;
        public ImageView iconImage;

        public WebsiteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Ids.title);
            deleteView = itemView.findViewById(Ids.delete);
            iconBackground = itemView.findViewById(Ids.icon_background);
            iconText = itemView.findViewById(Ids.icon_foreground_text);
            iconImage = itemView.findViewById(Ids.icon_foreground_icon);
        }
    }

}
