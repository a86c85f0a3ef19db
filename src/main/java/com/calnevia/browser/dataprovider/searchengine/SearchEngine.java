package com.calnevia.browser.dataprovider.searchengine;

/**
 * A search engine: searchUrl holds {searchTerms} where the query goes; searchLogo (home search
 * bar) and searchIcon (lists) are "assets://" paths or http(s) addresses; suggestUrl, where set,
 * answers typed text with suggestions, {searchTerms} again standing for it.
 */
public class SearchEngine {

    private String name;
    private String searchUrl;
    private String searchLogo;
    private String searchIcon;
    private String suggestUrl;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSearchUrl() { return searchUrl; }
    public void setSearchUrl(String searchUrl) { this.searchUrl = searchUrl; }
    public String getSearchLogo() { return searchLogo; }
    public void setSearchLogo(String searchLogo) { this.searchLogo = searchLogo; }
    public String getSearchIcon() { return searchIcon; }
    public void setSearchIcon(String searchIcon) { this.searchIcon = searchIcon; }
    public String getSuggestUrl() { return suggestUrl; }
    public void setSuggestUrl(String suggestUrl) { this.suggestUrl = suggestUrl; }
}
