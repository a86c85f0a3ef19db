/*
 * Binds a flat list of section headers and download entries to a list view, with the library's
 * multi-item adapter picking a layout for each item type. convert casts each item according to its
 * type and colours its text. For entries it also hands off to the view holder's bind, which turns
 * the stored status into an icon, size text, state text and progress. Edit mode, text colour and
 * night mode are adapter state read on every bind. Only setEditMode redraws, so a change made
 * through setTextColor or setNightMode reaches visible rows only when they are next bound.
 */
package com.calnevia.browser.downloadprovider.downloaded;

import compat.ColorUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.DownloadStatusUtils;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.text.DateFormat;
import java.util.Date;

import res.ResColor;
import res.ResLayout;
import res.ResIcon;
import res.ResId;
import res.ResString;

import helpers.ResourceOpener;

import utils.FileSizeUtils;
import image.ImageLoader;

import downloads.DownloadItem;
import downloads.DownloadSectionItem;

public class DownloadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, DownloadAdapter.DownloadViewHolder> {

    public final Context context;
    public final DateFormat dateFormat;
    public boolean editMode;
    public int textColor;
    public boolean nightMode;

    public void setNightMode(boolean night) {
        this.nightMode = night;
    }

    public DownloadAdapter(Context context) {
        // Starts with no data; items are supplied later through the library's data methods.
        super(null);
        this.context = context;
        // Uses medium-length dates in the default locale, shown for completed entries.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // 0: section header, 1: download entry
        addItemType(0, ResLayout.item_file_download_section);
        addItemType(1, ResLayout.item_file_download);
    }

    public void setEditMode(boolean openEditMode) {
        editMode = openEditMode;
        // Rebinds every row so each entry shows or hides its checkbox.
        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void clearSelection(){

    }

    @Override
    public void convert(DownloadViewHolder helper, MultiItemEntity item) {
        int itemType = item.getItemType();
        if(itemType == 0){
            DownloadSectionItem downloadItem = (DownloadSectionItem) item;
            // A failure while setting a header's text is printed instead of propagated, so binding
            // continues.
            try {
                helper.titleView.setTextColor(textColor);
                helper.titleView.setText(downloadItem.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(itemType == 1){
            DownloadItem downloadItem = (DownloadItem) item;
            helper.titleView.setTextColor(textColor);
            helper.infoView.setTextColor(textColor);
            helper.stateView.setTextColor(textColor);
            // Selection is read from the DownloadInfo, not kept in the view, so a recycled holder
            // shows the right checked state.
            helper.bind(downloadItem.getDownloadInfo());
            if(editMode){
                helper.checkBox.setVisibility(View.VISIBLE);
                helper.checkBox.setChecked(downloadItem.getDownloadInfo().isSelected());
            }else{
                helper.checkBox.setVisibility(View.GONE);
            }
            // The tint is set on every bind in both modes, so a recycled holder never keeps the
            // other mode's tint.
            if(nightMode){
                AppCompatCheckBox checkBox = helper.checkBox;
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox,
                        ColorUtils.getColorStateList(context,
                                ResColor.selector_color_checkbox_default_night));
            }else{
                AppCompatCheckBox checkBox = helper.checkBox;
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox,
                        ColorUtils.getColorStateList(context,
                                ResColor.selector_color_checkbox_default));
            }
            // Taps on these ids are reported through the adapter's child-click listener, where the
            // caller tells the state icon from the checkbox by view id.
            helper.addOnClickListener(ResId.icon_download_state);
            helper.addOnClickListener(ResId.checkbox);
        }
    }


    /**
     * Declared as an inner class so bind can use the adapter's context and dateFormat.
     */
    public class DownloadViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView infoView;
        public TextView stateView;
        public ImageView downloadStateIcon;
        public AppCompatCheckBox checkBox;

        public DownloadViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResId.icon_file_type);
            titleView = view.findViewById(ResId.title);
            progressBar = view.findViewById(ResId.progress);
            infoView = view.findViewById(ResId.info);
            stateView = view.findViewById(ResId.state);
            downloadStateIcon = view.findViewById(ResId.icon_download_state);
            checkBox = view.findViewById(ResId.checkbox);
        }

        public void bind(DownloadInfo item) {
            // The mapped codes handled below are 1, 2, 4, 8, 16 and 32.
            int status = DownloadStatusUtils.mapStatus(item.getStatus());
            // 8: completed
            if (status == 8) {
                // Finished files get a thumbnail of the saved file; all others get a generic icon
                // chosen from the file name.
                ResourceOpener.loadThumbnail(context, item.getFullSaveFilePath(), iconView);
            } else {
                ImageLoader.loadResource(context, ResourceOpener.getFileIcon(item.getFileName()), iconView);
            }
            titleView.setText(item.getFileName());
            String currentSize = FileSizeUtils.formatSize(context, item.getCurrentBytes());
            String totalSize = FileSizeUtils.formatSize(context, item.getTotalBytes());
            // Shows the current size over the total size. Completed entries replace this with the
            // total alone further down.
            infoView.setText(currentSize + "/" + totalSize);
            // Each known status sets the visibility of the progress bar and state icon; a status
            // outside these codes changes neither the state text nor the progress.
            switch (status) {
                case 1: { // queued
                    stateView.setText(context.getString(ResString.download_queued));
                    downloadStateIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.getProgress());
                    break;
                }
                case 2: { // downloading
                    String speed = FileSizeUtils.formatSize(context, item.getSpeed());
                    // Shows the formatted bytes-per-second value with a "/s" suffix.
                    stateView.setText(String.format("%s/s", speed));
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    // The downloading row shows the pause icon through the image loader. The
                    // paused and error rows below set the start icon directly.
                    ImageLoader.loadResource(context, ResIcon.download_pause, downloadStateIcon);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.getProgress());
                    break;
                }
                case 4: { // paused
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    downloadStateIcon.setImageResource(ResIcon.download_start);
                    stateView.setText(context.getString(ResString.download_paused));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.getProgress());
                    break;
                }
                case 16: { // error
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    downloadStateIcon.setImageResource(ResIcon.download_start);
                    stateView.setText(context.getString(ResString.download_error));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.getProgress());
                    break;
                }
                case 32: { // retrying
                    stateView.setText(context.getString(ResString.download_retry));
                    downloadStateIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(item.getProgress());
                    break;
                }
                case 8: { // completed
                    progressBar.setVisibility(View.GONE);
                    downloadStateIcon.setVisibility(View.GONE);
                    // A finished row shows the record's creation date in place of a state, and
                    // hides the progress bar and the action icon.
                    stateView.setText(dateFormat.format(new Date(item.getCreateDate())));
                    // Once the download is complete, the current size would only repeat the total,
                    // so just the total is kept.
                    infoView.setText(totalSize);
                    break;
                }
            }
        }
    }
}
