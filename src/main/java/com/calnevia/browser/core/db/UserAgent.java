/*
 * Entity for one custom user agent. Rows are created through BookmarkDao.addUserAgent and read
 * back by UserAgentDao in time order.
 */
package com.calnevia.browser.core.db;

/** One row of the USER_AGENT table: a custom user agent and whether it is the chosen one. */
public class UserAgent {

    private Long id;
    private String title;
    private String userAgent;
    /**
     * getUserAgentString uses the first selected agent that has a non-empty string;
     * clearUserAgentSelection turns this off for every row.
     */
    private boolean selected;
    /**
     * Milliseconds since the epoch at creation; lists are sorted on it, oldest first.
     */
    private long time;

    public UserAgent() {
    }

    public UserAgent(Long id, String title, String userAgent, boolean selected, long time) {
        this.id = id;
        this.title = title;
        this.userAgent = userAgent;
        this.selected = selected;
        this.time = time;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
