/*
 * Entity for one row of the ad-block whitelist. BookmarkDao builds each row through the full
 * constructor with a null id, the current time and a host taken from the URL. The generated
 * mapping fills and reads it through the setters and getters.
 */
package com.calnevia.browser.core.db;

/** One row of the ADBLOCK_WHITELIST table; source 0 = added by the user, 1 = remote config. */
public class AdblockWhitelist {

    private Long id;
    /**
     * The URL's host, or the whole URL when Uri finds no host; rows from
     * insertAdblockWhitelistHost hold the same text here and in url.
     */
    private String host;
    private String url;
    /**
     * Milliseconds since the epoch at insertion; getAdblockWhitelists lists the newest first by
     * this value.
     */
    private long time;
    /**
     * clearRemoteAdblockWhitelist deletes only rows with 1 here, so rows added by the user survive
     * a refresh of the remote list.
     */
    private int source;
    private String reserved;
    private String reserved2;

    public AdblockWhitelist() {
    }

    public AdblockWhitelist(Long id, String host, String url, long time, int source, String reserved, String reserved2) {
        this.id = id;
        this.host = host;
        this.url = url;
        this.time = time;
        this.source = source;
        this.reserved = reserved;
        this.reserved2 = reserved2;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getReserved2() { return reserved2; }
    public void setReserved2(String reserved2) { this.reserved2 = reserved2; }
}
