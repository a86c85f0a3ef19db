/*
 * Wraps one downloader DownloadInfo as a list row for a multi-type adapter.
 */
package app.download.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadItemEntity implements MultiItemEntity {

    public DownloadInfo  downloadInfo;

    public DownloadItemEntity( DownloadInfo info ){
        this.downloadInfo = info;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Type 1 separates these rows from text rows.
     */
    @Override
    public int getItemType() {
        // 返回 detail 类型
        return 1;
    }
}
