package downloads;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadItem implements MultiItemEntity {

    public DownloadInfo downloadInfo;

    public DownloadItem(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * The adapter tells rows apart by this value; keep it distinct from DownloadSectionItem's 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
