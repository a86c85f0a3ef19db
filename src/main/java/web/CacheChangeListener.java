/*
 * Callback for a change to a web view's cache; it carries no details.
 */
package web;

public interface CacheChangeListener {
    void onCacheChanged();
}
