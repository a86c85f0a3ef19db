/*
 * Find-in-page results: active match ordinal, match count, and whether counting has finished.
 */
package web;

public interface FindResultListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
