/*
 * Bottom-bar variant that adds nothing to BaseBottombar except an onTabChanged that ignores the
 * tab and always calls updateButtonState with 1.
 */
package com.vs.browser.ui.bottombar;

import base.core.browser.model.tabs.tab.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar2 extends BaseBottombar {
    public StandardBottombar2(Context context) {
        super(context);
    }

    public StandardBottombar2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onTabChanged(Tab tab) {
        updateButtonState(1);
    }
}
