/*
 * Bottom-bar variant whose only behaviour is to respond to any tab change by calling the inherited
 * updateButtonState with 1, whatever the tab is.
 */
package com.vs.browser.ui.bottombar;

import base.core.browser.model.tabs.tab.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar1 extends BaseBottombar {
    public StandardBottombar1(Context context) {
        super(context);
    }

    public StandardBottombar1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onTabChanged(Tab tab) {
        updateButtonState(1);
    }
}
