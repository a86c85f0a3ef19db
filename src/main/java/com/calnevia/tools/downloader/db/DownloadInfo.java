/*
 * A plain row object that DownloadManager and DownloadReceiver load, change and write back through
 * the DAO by id. Three values are derived rather than stored: the int id, the full file path and
 * the percent done.
 */
package com.calnevia.tools.downloader.db;

import java.io.File;

/** One row of the download table. */
public class DownloadInfo {
    /**
     * The key that DownloadManager and DownloadReceiver pass to dao.load.
     */
    private long id;
    private String url;
    private String referer;
    private String userAgent;
    private String mimeType;
    private String saveDir;
    private String fileName;
    private boolean hls;
    /**
     * Holds a raw Downloads.Status code; DownloadStatusUtils maps it to a UI flag.
     */
    private int status;
    /**
     * Set by DownloadManager.delete instead of removing the row; DownloadReceiver skips rows that
     * have it.
     */
    private boolean deleted;
    private long currentBytes;
    private long totalBytes;
    private long speed;
    private long createDate;
    /**
     * Counts automatic reconnects. DownloadReceiver adds one per retry up to MAX_RETRIES, and a
     * manual resume resets it to 0.
     */
    private int retries;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The narrowing cast keeps the low 32 bits, so 2147483648 becomes -2147483648.
     */
    public int getIdIntValue() {
        return (int) id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A saveDir of "/sdcard/Download" and a fileName of "a.apk" give "/sdcard/Download/a.apk". If
     * saveDir is null, the result is the file name alone.
     */
    public String getFullSaveFilePath() {
        return new File(saveDir, fileName).getPath();
    }

    public boolean getHls() {
        return hls;
    }

    public void setHls(boolean hls) {
        this.hls = hls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Multiplying before dividing keeps the whole percent: 512 of 2048 bytes gives 25. A total of
     * zero or less gives 0, which avoids dividing by zero.
     */
    public int getProgress() {
        return totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : 0;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
