/*
 * Touch-event hook for a web view, returning a boolean for each event.
 */
package web;

import android.view.MotionEvent;

public interface OnTouchEventListener {
    boolean onTouchEvent(MotionEvent event);
}
