/*
 * Standard bottom bar: applyTab ignores the tab's content and only calls updateNavState(1), with
 * all other behaviour inherited from BaseBottombar.
 */
package com.calnevia.browser.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;

import tab.BrowserTab;

public class StandardBottombar2 extends BaseBottombar {
    public StandardBottombar2(Context context) {
        super(context);
    }

    public StandardBottombar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTab(BrowserTab tab) {
        updateNavState(1);
    }
}
