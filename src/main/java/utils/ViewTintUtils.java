package utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;

/** Tints the texts of a screen with its theme's text colour. */
public class ViewTintUtils {

    /** Sets the text colour of every TextView in the tree under view. */
    public static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }

    /** Selected tab in the colour, the others faded. */
    public static void setTabTextColor(TabLayout tabLayout, int color) {
        tabLayout.setTabTextColors(ColorUtils.setAlphaComponent(color, 0xCC), color);
        tabLayout.setSelectedTabIndicatorColor(color);
    }
}
