/*
 * A copy of the search bar shown inside the theme preview. The constructor inflates
 * preview_searchbar into this RelativeLayout and keeps the three views that setTheme later
 * recolors.
 */
package com.calnevia.browser.settings.theme;

import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pure.lite.browser.R;

public class PreviewSearchBar extends RelativeLayout {

    public View searchBarLayout;
    public ImageButton qrCodeButton;
    public TextView urlBar;

    public PreviewSearchBar(Context context) {
        this(context, null);
    }

    public PreviewSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.preview_searchbar, this);

        searchBarLayout = findViewById(R.id.url_search_bar_layout);
        qrCodeButton = findViewById(R.id.qrcode);
        urlBar = findViewById(R.id.url_bar);
    }

    /**
     * Both branches give the layout the same background, so only the QR code icon and the URL text
     * color depend on isDay. True gives ic_qrcode_white with white text; false gives
     * ic_qrcode_normal with black text.
     */
    public void setTheme(boolean isDay) {
        if (isDay) {
            searchBarLayout.setBackgroundResource(R.drawable.bg_home_searchbar_shape_theme);
            qrCodeButton.setImageResource(R.mipmap.ic_qrcode_white);
            urlBar.setTextColor(ColorUtils.getColor(getContext(), R.color.white));
        } else {
            searchBarLayout.setBackgroundResource(R.drawable.bg_home_searchbar_shape_theme);
            qrCodeButton.setImageResource(R.mipmap.ic_qrcode_normal);
            urlBar.setTextColor(ColorUtils.getColor(getContext(), R.color.black));
        }
    }
}
