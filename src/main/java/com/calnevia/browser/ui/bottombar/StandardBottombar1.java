/*
 * Standard bottom bar whose applyTab only calls the inherited updateNavState(1) without reading
 * the tab; everything else comes from BaseBottombar.
 */
package com.calnevia.browser.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;

import tab.BrowserTab;

public class StandardBottombar1 extends BaseBottombar {

    public StandardBottombar1(Context context) {
        super(context);
    }

    public StandardBottombar1(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void applyTab(BrowserTab tab) {
        updateNavState(1);
    }

}
