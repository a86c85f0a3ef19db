/*
 * Binds OfflinePage records to rows showing the file name, the creation date in medium date format
 * and the formatted file size, with a checkbox shown only in edit mode. Row appearance comes from
 * three mutable settings: editMode, titleColor and nightMode. Only setEditMode rebinds every row,
 * so titleColor and nightMode changes appear on rows as they are next bound.
 */
package com.vs.browser.downloadprovider.offline;

import OooO0O0.OooO0oo.OooOooo.o0000O;

import app.browser.common.utils.FileSizeUtils;
import app.browser.modules.downloads.Colors;
import app.browser.modules.downloads.Ids;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.OfflinePage;

import java.text.DateFormat;
import java.util.Date;

public class OfflinePageAdapter extends BaseQuickAdapter<OfflinePage, OfflinePageAdapter.OfflinePageViewHolder> {
    public final Context context;
    public final DateFormat dateFormat;
    public boolean editMode;
    public int titleColor;
    public boolean nightMode;

    public OfflinePageAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    }

    @Override
    public void convert(OfflinePageViewHolder helper, OfflinePage item) {
        if (nightMode) {
            o0000O.OooO0OO(helper.checkBox, OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0Oo(context, Colors.selector_color_checkbox_default_night));
        } else {
            o0000O.OooO0OO(helper.checkBox, OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0Oo(context, Colors.selector_color_checkbox_default));
        }

        helper.titleView.setTextColor(titleColor);
        helper.titleView.setText(item.getFileName());
        helper.stateView.setText(dateFormat.format(new Date(item.getCreated())));
        helper.infoView.setText(FileSizeUtils.formatFileSize(context, item.getFileSize()));
        helper.checkBox.setVisibility(editMode ?View.VISIBLE: View.GONE);
        helper.checkBox.setChecked(item.isChecked());
        // Registers the checkbox id so taps on it are reported through the adapter's child-click
        // listener.
        helper.addOnClickListener(Ids.checkbox);

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
    
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public static class OfflinePageViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView stateView;
        public TextView infoView;
        public AppCompatCheckBox checkBox;
        /**
         * Views are looked up once per holder, so convert does no view search on each bind.
         */
        public OfflinePageViewHolder(View itemView) {
            super(itemView);
            titleView =itemView.findViewById(Ids.title);
            infoView = itemView.findViewById(Ids.info);
            stateView = itemView.findViewById(Ids.state);
            checkBox =itemView.findViewById(Ids.checkbox);
        }
    }




}
