/*
 * Binds Bookmark rows into a draggable list, switching each row between a folder layout and a link
 * layout, and between day and night styling. convert reads three values kept on the adapter:
 * editMode, nightMode and dayTextColor. Only setEditMode triggers a rebind, so the other two must
 * be set before rows are bound or be followed by a refresh. Favicon bytes are decoded once and
 * cached on the Bookmark itself, so later binds of the same item reuse the bitmap. The edit button
 * and checkbox are registered as child click targets for whoever listens to the adapter.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.bookmark.R;
import com.vs.browser.core.db.Bookmark;

public class BookmarkAdapter extends BaseItemDraggableAdapter<Bookmark, BookmarkAdapter.BookmarkViewHolder> {

    /**
     * When true, every row shows its checkbox, edit button and drag handle, and the checkbox
     * mirrors the item's checked flag.
     */
    public boolean editMode;
    /**
     * Stays 0, a fully transparent color, until setDayTextColor is called, so day-mode titles are
     * invisible without that call.
     */
    public int dayTextColor;
    public final int nightTextColor;
    public final int grayColor;
    public final int nightUrlColor;
    public boolean nightMode;

    public BookmarkAdapter(Context context, int layoutResId) {
        super(layoutResId, null);
        // 结果未使用，白天文字颜色通过 setDayTextColor 设置
        ContextCompat.getColor(context, R.color.default_text_color);
        nightTextColor = ContextCompat.getColor(context, R.color.default_text_color_night);
        grayColor = ContextCompat.getColor(context, R.color.gray_B9B9B9);
        // Uses the same resource as nightTextColor, so night rows draw title and URL in one color.
        nightUrlColor = ContextCompat.getColor(context, R.color.default_text_color_night);
    }

    @Override
    public void convert(BookmarkViewHolder helper, Bookmark item) {
        // The checked state is only written in edit mode; outside it the checkbox is hidden and
        // its stale state does not matter.
        if (editMode) {
            helper.checkBox.setVisibility(View.VISIBLE);
            helper.editButton.setVisibility(View.VISIBLE);
            helper.dragHandle.setVisibility(View.VISIBLE);
            helper.checkBox.setChecked(item.isChecked());
        } else {
            helper.checkBox.setVisibility(View.GONE);
            helper.editButton.setVisibility(View.GONE);
            helper.dragHandle.setVisibility(View.GONE);
        }


        // Both branches set every tint, icon and color, because recycled holders would otherwise
        // keep the previous row's styling.
        if (nightMode) {
            CompoundButtonCompat.setButtonTintList(helper.checkBox, ContextCompat.getColorStateList(mContext, R.color.selector_color_checkbox_default_night));
            helper.editButton.setImageResource(R.mipmap.ic_bookmark_edit_night);
            helper.dragHandle.setImageResource(R.mipmap.ic_bookmark_drag_night);
            helper.titleView.setTextColor(nightTextColor);
            helper.folderTitleView.setTextColor(nightTextColor);
            helper.urlView.setTextColor(nightUrlColor);
        } else {
            CompoundButtonCompat.setButtonTintList(helper.checkBox, ContextCompat.getColorStateList(mContext, R.color.selector_color_checkbox_default));
            helper.editButton.setImageResource(R.mipmap.ic_bookmark_edit);
            helper.dragHandle.setImageResource(R.mipmap.ic_bookmark_drag);
            helper.titleView.setTextColor(dayTextColor);
            helper.folderTitleView.setTextColor(dayTextColor);
            helper.urlView.setTextColor(grayColor);
        }

        // 类型 1 为文件夹
        if (item.getType().intValue() == 1) {
            helper.titleView.setVisibility(View.GONE);
            helper.urlView.setVisibility(View.GONE);

            //给文件夹设置标题
            helper.folderTitleView.setVisibility(View.VISIBLE);
            helper.folderTitleView.setText(item.getTitle());

            //设置文件夹图标
            if (nightMode) {
                helper.favicon.setImageResource(R.mipmap.ic_bookmark_folder_night);
            } else {
                helper.favicon.setImageResource(R.mipmap.ic_bookmark_folder);
            }
        } else {
            helper.folderTitleView.setVisibility(View.GONE);
            helper.titleView.setVisibility(View.VISIBLE);
            helper.urlView.setVisibility(View.VISIBLE);
            helper.titleView.setText(item.getTitle());
            helper.urlView.setText(item.getUrl());
            helper.favicon.setImageResource(R.mipmap.ic_default_favicon);

            byte[] fav = item.getFavicon();
            if (fav == null) {
                helper.favicon.setImageResource(R.mipmap.ic_default_favicon);
            } else {
                // Decoding happens only when no cached bitmap exists; the result is stored on the
                // item, so scrolling back to it does not decode again.
                if (item.getFaviconBitmap() == null) {
                    try {
                        // decodeByteArray yields null for bytes it cannot decode, and
                        // OutOfMemoryError is caught so an oversized favicon does not crash
                        // binding; in both cases the cache stays null and the default icon is used
                        // below.
                        item.setFaviconBitmap(BitmapFactory.decodeByteArray(fav, 0, fav.length));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (item.getFaviconBitmap() != null) {
                    helper.favicon.setImageBitmap(item.getFaviconBitmap());
                } else {
                    helper.favicon.setImageResource(R.mipmap.ic_default_favicon);
                }
            }
        }

        // These ids must match those looked up in BookmarkViewHolder for clicks on the edit button
        // and checkbox to be reported.
        helper.addOnClickListener(R.id.edit);
        helper.addOnClickListener(R.id.checkbox);
    }


    /**
     * Looks up all row views once when the holder is created, so convert only sets their state.
     */
    public static class BookmarkViewHolder extends BaseViewHolder {
        public AppCompatCheckBox checkBox;
        public TextView titleView;
        public TextView urlView;
        public ImageView favicon;
        public TextView folderTitleView;
        public ImageView editButton;
        public ImageView dragHandle;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            favicon = (ImageView) itemView.findViewById(R.id.favicon);
            editButton = (ImageView) itemView.findViewById(R.id.edit);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag);
            titleView = (TextView) itemView.findViewById(R.id.title);
            urlView = (TextView) itemView.findViewById(R.id.url);
            folderTitleView = (TextView) itemView.findViewById(R.id.folder_title);

        }
    }


    /**
     * Rebinds every visible row so the edit controls appear or disappear at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
    

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    /**
     * Does not notify; rows already on screen keep their old styling until the next rebind.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
