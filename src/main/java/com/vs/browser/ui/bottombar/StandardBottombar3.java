/*
 * BaseBottombar subclass whose only override reacts to a tab change by calling
 * updateButtonState(1), without looking at the tab it is given.
 */
package com.vs.browser.ui.bottombar;

import base.core.browser.model.tabs.tab.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar3 extends BaseBottombar {
    public StandardBottombar3(Context context) {
        super(context);
    }

    public StandardBottombar3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onTabChanged(Tab tab) {
        updateButtonState(1);
    }
}
