/*
 * Scroll callback with the new and the old left and top positions.
 */
package web;

public interface ScrollChangedListener {
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
