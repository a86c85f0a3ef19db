/*
 * A copy of the browser's bottom navigation bar, used in theme previews. The constructors inflate
 * preview_bottombar into this horizontal LinearLayout, and initViews caches its child views.
 * setTheme then swaps their icons between two resource sets. setTheme uses the fields that
 * initViews fills, so it only works once construction has finished.
 */
package com.calnevia.browser.settings.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pure.lite.browser.R;

public class PreviewBottombar extends LinearLayout {

    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public ImageButton homeButton;
    public View multitabsButton;
    public TextView multitabsTitle;

    public PreviewBottombar(Context context) {
        this(context, null);
    }

    public PreviewBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated with this view as its parent, so
     * initViews must run after the inflate; otherwise each findViewById would return null.
     */
    public PreviewBottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.preview_bottombar, this);
        initViews();
    }

    public final void initViews() {
        backButton = findViewById(R.id.nav_backward);
        forwardButton = findViewById(R.id.nav_forward);
        menuButton = findViewById(R.id.nav_menu);
        homeButton = findViewById(R.id.nav_home);
        multitabsButton = findViewById(R.id.nav_multitabs);
        multitabsTitle =  findViewById(R.id.nav_multitabs_title);
    }

    /**
     * True selects the *_white mipmap icons and false the selector drawables. The multitabs title
     * takes its icon as a background, not an image, so its text is still drawn over it.
     */
    public void setTheme(boolean isDay) {
        if (isDay) {
            backButton.setImageResource(R.mipmap.navbar_back_white);
            forwardButton.setImageResource(R.mipmap.navbar_forward_white);
            menuButton.setImageResource(R.mipmap.navbar_menu_white);
            homeButton.setImageResource(R.mipmap.navbar_home_white);
            multitabsTitle.setBackgroundResource(R.mipmap.nav_multitabs_white);
        } else {
            backButton.setImageResource(R.drawable.navbar_back_selector);
            forwardButton.setImageResource(R.drawable.navbar_forward_selector);
            menuButton.setImageResource(R.drawable.navbar_menu_selector);
            homeButton.setImageResource(R.drawable.navbar_home_selector);
            multitabsTitle.setBackgroundResource(R.drawable.navbar_multitabs_selector);
        }
    }
}
