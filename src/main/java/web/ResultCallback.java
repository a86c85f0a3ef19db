/*
 * Single-method callback that delivers one result value of type T.
 */
package web;

public interface ResultCallback<T> {
    void onResult(T result);
}
