/*
 * Binds each OfflinePage to a list row showing its file name, its creation date and its formatted
 * file size, plus a checkbox that appears only in select mode. The adapter-wide flags and color
 * are read again on every bind. So setSelectMode redraws the whole list at once, while
 * setNightMode and setTextColor only affect rows bound after the call. Taps on the row checkbox go
 * through the base adapter's child-click mechanism rather than a listener set here.
 */
package com.calnevia.browser.downloadprovider.offline;

import compat.ColorUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.database.OfflinePage;

import java.text.DateFormat;
import java.util.Date;

import res.ResColor;
import res.ResId;

import utils.FileSizeUtils;

/**
 * 离线页面列表适配器
 */
public class OfflinePageAdapter extends BaseQuickAdapter<OfflinePage, OfflinePageAdapter.PageViewHolder> {
  public final Context context;
  public final DateFormat dateFormat;
  public boolean selectMode;
  public boolean nightMode;
  public int textColor;

  public OfflinePageAdapter(Context context, @LayoutRes int layoutResId) {
    super(layoutResId);
    this.context = context;
    // Created once and shared by every bind, so each row formats its date in the same medium,
    // locale-dependent style.
    this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
    notifyDataSetChanged();
  }

  public void setNightMode(boolean nightMode) {
    this.nightMode = nightMode;
  }

  public void setTextColor(@ColorInt int color) {
    textColor = color;
  }

  @Override
  public void convert(PageViewHolder holder, OfflinePage item) {
    // The tint is set on every bind because a recycled row may still carry the tint from the other
    // mode.
    if (nightMode) {
      CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorUtils.getColorStateList(context, ResColor.selector_color_checkbox_default_night));
    } else {
      CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorUtils.getColorStateList(context, ResColor.selector_color_checkbox_default));
    }

    holder.titleView.setTextColor(textColor);
    holder.infoView.setTextColor(textColor);
    holder.stateView.setTextColor(textColor);
    holder.titleView.setText(item.getFileName());
    // getCreated is passed to Date as milliseconds since the epoch, so it must hold that unit for
    // the date to be right.
    holder.stateView.setText(dateFormat.format(new Date(item.getCreated())));
    holder.infoView.setText(FileSizeUtils.formatSize(context, item.getFileSize()));
    holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    // The checked state comes only from the item, so a toggle must update the item and rebind, or
    // a recycled row shows the old state.
    holder.checkBox.setChecked(item.isChecked());
    // Registering the checkbox id lets the adapter's child-click listener receive checkbox taps
    // for this position.
    holder.addOnClickListener(ResId.checkbox);
  }

  public static class PageViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView stateView;
    public TextView infoView;
    public AppCompatCheckBox checkBox;

    /**
     * The views are looked up once per holder, so the row layout must contain all four ids.
     */
    public PageViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(ResId.title);
      infoView = itemView.findViewById(ResId.info);
      stateView = itemView.findViewById(ResId.state);
      checkBox = itemView.findViewById(ResId.checkbox);
    }
  }
}
