/*
 * Collects the fields of one download through setters; DownloadQueue, in the same package, reads
 * the fields directly.
 */
package downloader.core.task;

/** What the download prompt hands to the queue. */
public class DownloadRequest {
    String url;
    boolean hls;
    String targetPath;
    String saveDir;
    String referer;
    String userAgent;
    String mimeType;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores into hls, which the queue copies into the row.
     */
    public void setM3u8(boolean hls) {
        this.hls = hls;
    }

    /** The full path of the file to write. */
    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Fills saveDir, the folder; the file's own name is taken from targetPath.
     */
    public void setDownloadPath(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
