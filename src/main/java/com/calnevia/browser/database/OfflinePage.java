/*
 * Plain holder for a saved page: OfflinePageDao copies the six stored fields to and from
 * OFFLINE_PAGE rows, while checked lives only in memory. created and fileSize are primitives, so a
 * page built with the no-arg constructor carries 0 for both until set, which fits their NOT NULL
 * columns.
 */
package com.calnevia.browser.database;

/** A page saved for offline reading; checked is the list selection, not stored. */
public class OfflinePage {

    private Long id;
    private String fileName;
    private String filePath;
    private String url;
    private long created;
    private long fileSize;

    /**
     * OfflinePageDao neither binds nor reads this, so it is false again whenever a page is
     * reloaded from the table.
     */
    private transient boolean checked;

    public OfflinePage() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
