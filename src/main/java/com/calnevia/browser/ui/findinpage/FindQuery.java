/*
 * Query field for find-in-page that turns keyboard shortcuts and the Back key into actions on its
 * FindToolbar. setFindToolbar must run before keys arrive, and FindToolbar.onFinishInflate does
 * this.
 */
package com.calnevia.browser.ui.findinpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class FindQuery extends AppCompatEditText {
    public FindToolbar findToolbar;
    public FindQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter, F3 or Ctrl+G jump to the next match; Shift searches backwards.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_F3
                || (keyCode == KeyEvent.KEYCODE_G && event.isCtrlPressed())) {
            findToolbar.findNext(!event.isShiftPressed());
            // Consuming the key keeps Enter from reaching the default editor handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Intercept the Back key so that we can hide the find toolbar on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press is tracked; repeated down events go to the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);
                // The bar hides only for a tracked, uncanceled press, so a Back press that began
                // elsewhere or was canceled does not close it.
                if (event.isTracking() && !event.isCanceled()) {
                    findToolbar.hide();
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
    public void setFindToolbar(FindToolbar findToolbar) {
        this.findToolbar = findToolbar;
    }
}
