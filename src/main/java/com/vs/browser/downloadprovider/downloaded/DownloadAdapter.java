/*
 * Renders a mixed list of section headers and download entries on BaseMultiItemQuickAdapter, which
 * picks a layout for each item type and calls convert for each row. convert casts each entity by
 * its type, and for download entries it hands the DownloadInfo to the view holder's bind. bind
 * maps the raw status through DownloadStatusMapper and sets the icon, sizes, state text and
 * progress. The adapter keeps display state that every row reads: checkMode, nightMode and
 * textColor. setCheckMode redraws all rows at once, while setTextColor and setNightMode only
 * affect rows bound after the call.
 */
package com.vs.browser.downloadprovider.downloaded;

import app.downloader.core.status.DownloadStatusMapper;
import app.browser.main.download.DownloadColors;
import app.browser.main.download.DownloadDrawables;
import app.browser.main.download.DownloadIds;
import app.browser.main.download.DownloadLayouts;
import app.browser.main.download.DownloadStrings;
import app.browser.main.download.file.FileIcons;
import app.download.ui.entity.DownloadItemEntity;
import app.download.ui.entity.TextItemEntity;
import app.browser.common.util.FileSizeUtil;
import app.browser.common.util.ImageLoader;

import lib.compat.content.ColorResUtils;
import lib.compat.widget.CheckBoxTint;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.text.DateFormat;
import java.util.Date;

public class DownloadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, DownloadAdapter.DownloadViewHolder> {
    public final Context context;
    public final DateFormat dateFormat;
    /**
     * When true, download rows show a checkbox that mirrors each DownloadInfo's selected flag;
     * change it through setCheckMode so visible rows are rebound.
     */
    public boolean checkMode;
    public boolean nightMode;
    public int textColor;


    public DownloadAdapter(Context context) {
        // No initial data list is passed, so the rows come from data set later on the base
        // adapter.
        super(null);
        this.context = context;
        // Medium-length date format in the default locale, used only for the creation date shown
        // on completed downloads.
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // item type 0 is a section header, 1 is a download entry
        addItemType(0, DownloadLayouts.item_file_download_section);
        addItemType(1, DownloadLayouts.item_file_download);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    @Override
    public void convert(DownloadViewHolder holder, MultiItemEntity entity) {
        int itemType = entity.getItemType();
        // Header rows only get the shared text color and their text; an exception thrown while
        // styling the title is printed and not propagated. Entities of any type other than 0 or 1
        // are left unbound.
        if (itemType == 0){
            TextItemEntity textItemEntity = (TextItemEntity) entity;
            try {
                holder.titleView.setTextColor(textColor);
                holder.titleView.setText(textItemEntity.text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemType == 1) {
            DownloadItemEntity itemEntity = (DownloadItemEntity) entity;
            holder.titleView.setTextColor(textColor);
            holder.bind(itemEntity.getDownloadInfo());
            // Visibility and checked state are set on every bind because holders are recycled, so
            // a reused holder does not keep the previous row's checkbox.
            if (checkMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(itemEntity.getDownloadInfo().isSelected());
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            CheckBoxTint.setButtonTint(nightMode ? holder.checkBox : holder.checkBox,
                    ColorResUtils.getColorStateList(context, nightMode ? DownloadColors.selector_color_checkbox_default_night : DownloadColors.selector_color_checkbox_default));
            // Registers these child view ids with the base adapter, so taps on the state icon and
            // the checkbox arrive through its child-click callback and not as a row click.
            holder.addOnClickListener(DownloadIds.icon_download_state);
            holder.addOnClickListener(DownloadIds.checkbox);

        }
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Full refresh so that every visible row runs convert again and shows or hides its
        // checkbox.
        notifyDataSetChanged();
    }

    public void release() {

    }

    /**
     * Inner (non-static) class, so bind can use the adapter's context and dateFormat; the views
     * are looked up once for each inflated row.
     */
    public class DownloadViewHolder extends BaseViewHolder {
        public ImageView iconFileType;
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView infoView;
        public TextView stateView;
        public ImageView downloadStateIcon;
        public AppCompatCheckBox checkBox;

        public DownloadViewHolder(View view) {
            super(view);
            iconFileType = view.findViewById(DownloadIds.icon_file_type);
            titleView = view.findViewById(DownloadIds.title);
            progressBar = view.findViewById(DownloadIds.progress);
            infoView = view.findViewById(DownloadIds.info);
            stateView = view.findViewById(DownloadIds.state);
            downloadStateIcon = view.findViewById(DownloadIds.icon_download_state);
            checkBox = view.findViewById(DownloadIds.checkbox);
        }

        public void bind(final DownloadInfo downloadInfo) {
            // status codes: 1 queued, 2 running, 4 paused, 8 completed, 16 error, 32 retry
            final int status = DownloadStatusMapper.map(downloadInfo.getStatus());

            // set file type icon or image
            if (status == 8) {
                FileIcons.loadFileThumb(context, downloadInfo.getFullSaveFilePath(), iconFileType);
            } else {
                String fileName = downloadInfo.getFileName();
                final int resIcon = FileIcons.fileTypeIcon(fileName);
                ImageLoader.load(context, resIcon, iconFileType);
            }

            titleView.setText(downloadInfo.getFileName());

            String current = FileSizeUtil.formatSize(context, downloadInfo.getCurrentBytes());
            String total = FileSizeUtil.formatSize(context, downloadInfo.getTotalBytes());
            // Shows progress as current/total, each formatted by FileSizeUtil; completed rows
            // later replace this with the total alone.
            String info = current + "/" + total;
            infoView.setText(info);

            // Each handled branch sets the state text, the state icon's visibility and the
            // progress bar's visibility, since a recycled holder may come from a row in another
            // state. Running shows the speed per second with the pause icon, while error and
            // paused show the start icon.
            switch (status) {
                case 1:
                    stateView.setText(context.getString(DownloadStrings.download_queued));
                    downloadStateIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    String speed = FileSizeUtil.formatSize(context, downloadInfo.getSpeed());
                    stateView.setText(String.format("%s/s", speed));
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(context, DownloadDrawables.download_pause, downloadStateIcon);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    downloadStateIcon.setImageResource(DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadStrings.download_error));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    downloadStateIcon.setImageResource(DownloadDrawables.download_start);
                    stateView.setText(context.getString(DownloadStrings.download_paused));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 32:
                    stateView.setText(context.getString(DownloadStrings.download_retry));
                    downloadStateIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // Completed rows return early: progress and the state icon are hidden, the state
                // shows the creation date, and the info shows only the total. Any unmapped status
                // also returns before setProgress and leaves the state views as they were.
                case 8:
                    progressBar.setVisibility(View.GONE);
                    downloadStateIcon.setVisibility(View.GONE);
                    stateView.setText(dateFormat.format(new Date(downloadInfo.getCreateDate())));
                    infoView.setText(total);
                    return;
                default:
                    return;
            }
            // Reached only by statuses 1, 2, 4, 16 and 32.
            progressBar.setProgress(downloadInfo.getProgress());
        }
    }

    /**
     * No refresh follows, so visible rows pick up the new checkbox tint on their next bind.
     */
    public void setNightMode(boolean mode) {
        this.nightMode = mode;
    }

}
