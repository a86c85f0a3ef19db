/*
 * Builds a horizontal strip of five prefix buttons, inflated from a layout into this LinearLayout,
 * and lets one click listener serve all of them. It also recolours the strip for day or night
 * themes. Every constructor ends in the three-argument form, which inflates the layout before
 * looking up the buttons, so the button fields are set before any other method can run.
 */
package com.calnevia.browser.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import utils.AppVersionUtils;

import pure.lite.browser.R;

public class UrlInputHelperView extends LinearLayout {

    public final Button prefixButton1;
    public final Button prefixButton2;
    public final Button prefixButton3;
    public final Button prefixButton4;
    public final Button prefixButton5;

    public UrlInputHelperView(Context context) {
        this(context, null);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlInputHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.view_urlinput_helper, this);

        prefixButton1 = findViewById(R.id.tv_url_prefix1);
        prefixButton2 = findViewById(R.id.tv_url_prefix2);
        prefixButton3 = findViewById(R.id.tv_url_prefix3);
        prefixButton4 = findViewById(R.id.tv_url_prefix4);
        prefixButton5 = findViewById(R.id.tv_url_prefix5);

        // Runs after the buttons are found, because it writes to the fifth one.
        applyRegionSuffix();
    }

    public final void applyRegionSuffix() {
        boolean isChinaRegion = AppVersionUtils.isChinaRegion(getContext());
        // The fifth button is relabelled only when the region check returns false; otherwise it
        // keeps the text from the layout.
        if (!isChinaRegion) {
            prefixButton5.setText(".cn");
        }
    }

    public void applyTheme(boolean isNightMode, int colorId) {
        if (isNightMode) {
            setBackgroundResource(R.color.public_bottombar_color_night);
        } else {
            setBackgroundResource(R.color.content_bg_gray);
        }
        prefixButton1.setTextColor(colorId);
        prefixButton2.setTextColor(colorId);
        prefixButton3.setTextColor(colorId);
        prefixButton4.setTextColor(colorId);
        prefixButton5.setTextColor(colorId);
    }

    /**
     * The listener goes to the five buttons rather than to this view, so clicks on the strip's
     * background are not reported, and the listener must tell the buttons apart by the view it
     * receives.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        prefixButton1.setOnClickListener(listener);
        prefixButton2.setOnClickListener(listener);
        prefixButton3.setOnClickListener(listener);
        prefixButton4.setOnClickListener(listener);
        prefixButton5.setOnClickListener(listener);
    }
}
