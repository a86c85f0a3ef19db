/*
 * Find-in-page query field that turns Enter, F3 and Ctrl+G into find calls on its toolbar and
 * handles Back itself before the keyboard can consume it. setFindToolbar must be called before
 * these keys arrive, because findToolbar is used without a check.
 */
package com.vs.browser.ui.findinpage;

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
        // These keys are always consumed; the argument is true for a plain press and false when
        // Shift is held.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_F3
                || (keyCode == KeyEvent.KEYCODE_G && event.isCtrlPressed())) {
            // Shift searches backwards
            findToolbar.find(true ^ event.isShiftPressed());
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first down press is tracked. The toolbar is dismissed only on a tracked up
            // event that was not cancelled; repeats and other cases go to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);

                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);

                if (event.isTracking() && !event.isCanceled()) {
                    findToolbar.dismiss();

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
