/*
 * Holds one search keyword row for SearchHistoryDao; the full constructor takes id, keyword and
 * created in column order.
 */
package com.calnevia.browser.database;

/** A kept search keyword and when it was last searched. */
public class SearchHistory {

    private Long id;
    private String keyword;
    /**
     * Boxed, so an unknown time stays null and is stored as NULL.
     */
    private Long created;


    public SearchHistory() {
    }

    public SearchHistory(Long id, String keyword, Long created) {
        this.id = id;
        this.keyword = keyword;
        this.created = created;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public Long getCreated() { return created; }
    public void setCreated(Long created) { this.created = created; }
}
