/*
 * Binds bookmark rows in a draggable list, showing each item either as a folder row (title only)
 * or as a link row (title, URL and favicon). convert reads the adapter's editMode and nightMode
 * flags on every bind to show or hide the checkbox, edit button and drag handle, and to pick day
 * or night colors and icons. setEditMode redraws all rows at once, while setNightMode and
 * setTitleColor only store values that take effect on the next bind. Decoded favicons are cached
 * on the Bookmark item, so a byte array that decodes is decoded once, and one that fails is
 * retried on later binds.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.bookmark;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.db.Bookmark;

import res.IconRes;
import res.IdRes;
import res.ThemeRes;

public class BookmarkAdapter extends BaseItemDraggableAdapter<Bookmark, BookmarkAdapter.BookmarkViewHolder> {

	public final int defaultTextColor;
	/**
	 * Not set by the constructor, so it stays 0 (fully transparent) until setTitleColor is called,
	 * and day-mode titles use it as is.
	 */
	public int titleColor;
	public final int nightTitleColor;
	public final int grayColor;
	public final int nightUrlColor;
	public boolean editMode;
	public boolean nightMode;

	public BookmarkAdapter(Context context, int layoutResId) {
		super(layoutResId, null);
		defaultTextColor = ColorUtils.getColor(context, ThemeRes.default_text_color);
		nightTitleColor = ColorUtils.getColor(context, ThemeRes.default_text_color_night);
		grayColor = ColorUtils.getColor(context, ThemeRes.gray_B9B9B9);
		nightUrlColor = ColorUtils.getColor(context, ThemeRes.default_text_color_night);
	}

	@Override
	public void convert(BookmarkAdapter.BookmarkViewHolder helper, Bookmark item) {

		// All three edit controls are shown or hidden together on every bind, so a recycled row
		// never keeps the other mode's visibility.
		if (editMode) {
			helper.checkBox.setVisibility(View.VISIBLE);
			helper.editButton.setVisibility(View.VISIBLE);
			helper.dragHandle.setVisibility(View.VISIBLE);
			// Check state is only pushed in edit mode, so a hidden checkbox may keep a recycled
			// row's old state until edit mode is turned on, which rebinds every row.
			helper.checkBox.setChecked(item.isChecked());
		} else {
			helper.checkBox.setVisibility(View.GONE);
			helper.editButton.setVisibility(View.GONE);
			helper.dragHandle.setVisibility(View.GONE);
		}

		// Tint, icons and text colors are set in both branches on every bind, because recycled
		// views would otherwise keep the previous mode's look.
		if (nightMode) {
			CompoundButtonCompat.setButtonTintList(helper.checkBox, ColorUtils.getColorStateList(mContext, ThemeRes.selector_color_checkbox_default_night));
			helper.editButton.setImageResource(IconRes.ic_bookmark_edit_night);
			helper.dragHandle.setImageResource(IconRes.ic_bookmark_drag_night);
			helper.title.setTextColor(nightTitleColor);
			helper.folderTitle.setTextColor(nightTitleColor);
			helper.url.setTextColor(nightUrlColor);

		} else {
			CompoundButtonCompat.setButtonTintList(helper.checkBox, ColorUtils.getColorStateList(mContext, ThemeRes.selector_color_checkbox_default));
			helper.editButton.setImageResource(IconRes.ic_bookmark_edit);
			helper.dragHandle.setImageResource(IconRes.ic_bookmark_drag);
			helper.title.setTextColor(titleColor);
			helper.folderTitle.setTextColor(titleColor);
			helper.url.setTextColor(grayColor);
		}
		// getType() == 1 selects the folder layout; any other type is drawn as a link with URL and
		// favicon.
		if (item.getType() == 1) {
			helper.title.setVisibility(View.GONE);
			helper.url.setVisibility(View.GONE);
			helper.folderTitle.setVisibility(View.VISIBLE);

			helper.folderTitle.setText(item.getTitle());
			helper.favicon.setImageResource(nightMode ? IconRes.ic_bookmark_folder_night : IconRes.ic_bookmark_folder);
		} else {
			helper.folderTitle.setVisibility(View.GONE);
			helper.title.setVisibility(View.VISIBLE);
			helper.url.setVisibility(View.VISIBLE);
			helper.title.setText(item.getTitle());
			helper.url.setText(item.getUrl());
			helper.favicon.setImageResource(IconRes.ic_default_favicon);
			byte[] data = item.getFavicon();
			if (data == null) {
				helper.favicon.setImageResource(IconRes.ic_default_favicon);
			} else {
				// The decoded bitmap is stored back on the item, so later binds reuse it instead
				// of decoding the bytes again.
				if (item.getFaviconBitmap() == null) {
					try {
						item.setFaviconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
					} catch (OutOfMemoryError | Exception e) {
						e.printStackTrace();
					}
				}

				// decodeByteArray returns null for bytes it cannot decode, so this check covers
				// both a failed decode and a thrown error.
				if (item.getFaviconBitmap() == null) {
					helper.favicon.setImageResource(IconRes.ic_default_favicon);
				} else {
					helper.favicon.setImageBitmap(item.getFaviconBitmap());
				}
			}
		}
		// Registers child clicks for the edit button and checkbox ids so the adapter's item-child
		// click handler receives those taps.
		helper.addOnClickListener(IdRes.edit);
		helper.addOnClickListener(IdRes.checkbox);

	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Rebinds every visible row so the edit controls appear or disappear immediately.
		notifyDataSetChanged();
	}

	public void setNightMode(boolean nightMode) {
		// No refresh happens here; the caller must trigger a rebind for the new colors to show.
		this.nightMode = nightMode;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * Looks up each child view once per inflated row so convert can reach them without repeated
	 * searches.
	 */
	public static class BookmarkViewHolder extends BaseViewHolder {

		public TextView title, folderTitle;
		public TextView url;
		public ImageView favicon;
		public ImageView editButton;
		public ImageView dragHandle;
		public AppCompatCheckBox checkBox;

		public BookmarkViewHolder(View view) {
			super(view);
			checkBox = view.findViewById(IdRes.checkbox);
			favicon = view.findViewById(IdRes.favicon);
			editButton = view.findViewById(IdRes.edit);
			dragHandle = view.findViewById(IdRes.drag);
			title = view.findViewById(IdRes.title);
			url = view.findViewById(IdRes.url);
			folderTitle = view.findViewById(IdRes.folder_title);
		}
	}

}
