/*
 * Turns a DownloadRequest into a pending row of the download engine's table, asks the engine's
 * manager to start, and returns the row. One shared instance serves the app.
 */
package downloader.core.task;

import com.calnevia.tools.downloader.DownloadManager;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.File;

import lib.downloader.engine.core.Downloads;

/** Adds downloads to the engine's table as pending rows and starts the queue. */
public class DownloadQueue {
    private static final DownloadQueue INSTANCE = new DownloadQueue();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    public DownloadInfo enqueue(DownloadRequest request) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(request.url);
        info.setHls(request.hls);
        info.setSaveDir(request.saveDir);
        // Only the last name part of the target path is kept; the folder comes from the separate
        // save directory.
        info.setFileName(new File(request.targetPath).getName());
        info.setReferer(request.referer);
        info.setUserAgent(request.userAgent);
        info.setMimeType(request.mimeType);
        info.setStatus(Downloads.Status.PENDING);
        // The creation time is the current wall-clock time in milliseconds.
        info.setCreateDate(System.currentTimeMillis());
        DownloadManager manager = DownloadManager.getInstance();
        // Insertion comes before start, so the new row is already in the table when the manager
        // starts.
        manager.getDao().insert(info);
        manager.start();
        return info;
    }
}
