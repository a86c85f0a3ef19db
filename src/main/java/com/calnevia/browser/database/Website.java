/*
 * Holds one speed-dial row for WebsiteDao, which maps all ten fields to WEBSITE columns; the four
 * primitives default to 0 or false until set and are stored as NOT NULL integers.
 */
package com.calnevia.browser.database;

/** A speed-dial tile of the home page; sort gives its place. */
public class Website {

    private Long id;
    private String title;
    private String url;
    private String iconUrl;
    private String bgColor;
    /**
     * Stored in SORT as INTEGER NOT NULL, so a tile never given a sort carries 0.
     */
    private int sort;
    /**
     * deleteable, editable and ad each become 0 or 1 in their own NOT NULL column.
     */
    private boolean deleteable;
    private boolean editable;
    private boolean ad;
    private String reserved;


    public Website() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public boolean isDeleteable() { return deleteable; }
    public void setDeleteable(boolean deleteable) { this.deleteable = deleteable; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
}
