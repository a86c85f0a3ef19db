/*
 * Plain data holder for one WEBSITE_RES row: a nullable id key, a site url, an icon url and a
 * background colour string, each filled in by the DAO through the empty constructor and the
 * setters.
 */
package com.calnevia.browser.database;

/** Icon and colour known for a site, matched by url. */
public class WebsiteRes {

    private Long id;
    private String url;
    private String iconUrl;
    private String bgColor;


    public WebsiteRes() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
}
