/*
 * Holds one host's marked element-hiding rules as a single row handled by AdblockMarkAdDao. The id
 * is a nullable Long, so a new entity has no key until the DAO assigns one on insert. time, block
 * and total are primitives that map to NOT NULL columns.
 */
package com.calnevia.browser.database;

/** Element-hiding rules the user marked on a host (a JSON array) and how often they blocked. */
public class AdblockMarkAd {

    private Long id;
    private String host;
    private String rules;
    private long time;
    private int block;
    private int total;


    /**
     * The DAO uses this empty constructor before filling the fields from a cursor.
     */
    public AdblockMarkAd() {
    }

    public AdblockMarkAd(Long id, String host, String rules, long time, int block, int total) {
        this.id = id;
        this.host = host;
        this.rules = rules;
        this.time = time;
        this.block = block;
        this.total = total;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getRules() { return rules; }
    public void setRules(String rules) { this.rules = rules; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getBlock() { return block; }
    public void setBlock(int block) { this.block = block; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
