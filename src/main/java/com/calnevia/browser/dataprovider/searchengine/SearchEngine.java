package com.calnevia.browser.dataprovider.searchengine;

/**
 * A search engine: searchUrl holds {searchTerms} where the query goes; searchLogo (home search
 * bar) and searchIcon (lists) are "assets://" paths or http(s) addresses.
 */
public class SearchEngine {

    private String name;
    private String searchUrl;
    private String searchLogo;
    private String searchIcon;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSearchUrl() { return searchUrl; }
    public void setSearchUrl(String searchUrl) { this.searchUrl = searchUrl; }
    public String getSearchLogo() { return searchLogo; }
    public void setSearchLogo(String searchLogo) { this.searchLogo = searchLogo; }
    public String getSearchIcon() { return searchIcon; }
    public void setSearchIcon(String searchIcon) { this.searchIcon = searchIcon; }
}
