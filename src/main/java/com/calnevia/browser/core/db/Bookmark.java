/*
 * Entity shared by three kinds of row in one table, told apart by the bookmark flag and the type:
 * a bookmark, a folder, or a history entry. BookmarkEntityDao maps the fifteen stored fields by
 * position. The two transient fields are not among its properties, so they exist only in memory.
 */
package com.calnevia.browser.core.db;

import android.graphics.Bitmap;

/**
 * One row of the BOOKMARK table: a bookmark, a folder (type 1) or, with bookmark false, a history
 * entry whose visits feed the most-visited list.
 */
public class Bookmark {

    /**
     * Null until the row is inserted; BookmarkEntityDao.updateKeyAfterInsert then writes the new
     * row id here.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * 1 marks a folder and addHistory writes 0. The field is a nullable Integer, so code that
     * compares it, such as deleteBookmarks, checks for null before unboxing.
     */
    private Integer type;
    private long created;
    /**
     * For history rows this is the last visit time: addHistory moves it to now, and getHistory and
     * searchHistory sort on it, newest first.
     */
    private long modified;
    /**
     * True for bookmarks and folders and false for history rows. Every query in BookmarkDao
     * filters on this column, so the two kinds never mix in a result.
     */
    private boolean bookmark;
    /**
     * PNG bytes made by BookmarkDao.toBytes, or null when no icon was supplied.
     */
    private byte[] favicon;
    /**
     * Id of the containing folder, with 0 for the top level; history rows are always written with
     * 0.
     */
    private long parent;
    private String iconUrl;
    /**
     * Visit count for history rows: 1 on the first visit and one more on each later one.
     * getMostVisited ranks rows by it.
     */
    private int visits;
    /**
     * Index within the folder, set by updatePositions. Rows with equal positions are ordered by
     * created.
     */
    private int position;
    private String reserved;
    private String reserved2;
    private int reserved3;

    /**
     * Screen state such as a selection tick, never written to the table and lost when the row is
     * loaded again.
     */
    private transient boolean checked;
    private transient Bitmap faviconBitmap;

    public Bookmark() {
    }

    public Bookmark(Long id, String title, String url, Integer type, long created, long modified,
                    boolean bookmark, byte[] favicon, long parent, String iconUrl, int visits,
                    int position, String reserved, String reserved2, int reserved3) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
        this.created = created;
        this.modified = modified;
        this.bookmark = bookmark;
        this.favicon = favicon;
        this.parent = parent;
        this.iconUrl = iconUrl;
        this.visits = visits;
        this.position = position;
        this.reserved = reserved;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }
    public boolean getBookmark() { return bookmark; }
    public void setBookmark(boolean bookmark) { this.bookmark = bookmark; }
    public byte[] getFavicon() { return favicon; }
    public void setFavicon(byte[] favicon) { this.favicon = favicon; }
    public long getParent() { return parent; }
    public void setParent(long parent) { this.parent = parent; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getReserved2() { return reserved2; }
    public void setReserved2(String reserved2) { this.reserved2 = reserved2; }
    public int getReserved3() { return reserved3; }
    public void setReserved3(int reserved3) { this.reserved3 = reserved3; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public Bitmap getFaviconBitmap() { return faviconBitmap; }
    public void setFaviconBitmap(Bitmap faviconBitmap) { this.faviconBitmap = faviconBitmap; }
}
