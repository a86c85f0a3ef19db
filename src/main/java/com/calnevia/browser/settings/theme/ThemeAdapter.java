/*
 * Binds each ThemeInfo to a cell on the theme page. loadThemeBackground paints the thumbnail. The
 * owning ThemeFragment's edit mode and current theme name decide whether a row shows a checkbox or
 * a selected mark. Checkbox clicks go through BaseQuickAdapter's child-click mechanism to whatever
 * child-click listener the adapter has.
 */
package com.calnevia.browser.settings.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.database.ThemeInfo;

import image.ImageLoader;

import pure.lite.browser.R;

@Keep
public class ThemeAdapter extends BaseQuickAdapter<ThemeInfo, BaseViewHolder> {

    /**
     * Queried on every bind, so a change to the fragment's edit mode or current theme appears only
     * after the rows are rebound.
     */
    private ThemeFragment mFragment;

    public ThemeAdapter(ThemeFragment fragment, int layoutResId) {
        super(layoutResId);

        mFragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, ThemeInfo item) {
        try {
            ImageView backgroundView = helper.itemView
                    .findViewById(R.id.background);

            ImageView selectedView = helper.itemView
                    .findViewById(R.id.selected);

            AppCompatCheckBox checkBox = helper.itemView
                    .findViewById(R.id.checkbox);
            loadThemeBackground(mFragment.getContext(), item, backgroundView);

            boolean editMode = mFragment.isEditMode();
            if (editMode) {
                // In edit mode only deletable themes show a checkbox, whose checked state follows
                // the item's selected flag. The selected mark is hidden on every row.
                checkBox.setVisibility(item.getDeleteAble() ? View.VISIBLE : View.GONE);
                selectedView.setVisibility(View.GONE);
                checkBox.setChecked(item.isSelected());
            } else {
                checkBox.setVisibility(View.GONE);
                selectedView.setVisibility(View.VISIBLE);

                // Outside edit mode the mark ends up visible only on the row whose name equals the
                // fragment's current theme name.
                String currentThemeName = mFragment.getCurrentThemeName();
                if (currentThemeName.equals(item.getName())) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
            }

            helper.addOnClickListener(R.id.checkbox);
        } catch (Exception e) {
        }
    }

    /**
     * A non-default theme with both middle colors set gets a top-to-bottom two-color gradient; if
     * either color fails to parse, the image is left unchanged. If a color is missing,
     * getMiddleRes is loaded through ImageLoader when it is non-empty. A null or default theme
     * shows the white color resource.
     */
    private void loadThemeBackground(Context context, ThemeInfo themeInfo, ImageView background) {
        if (themeInfo != null && !themeInfo.isDefault()) {
            String startColor = themeInfo.getMiddleStartColor();
            String endColor = themeInfo.getMiddleEndColor();

            String defaultImage = themeInfo.getMiddleRes();
            if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                try {
                    int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

                    background.setImageDrawable(drawable);
                } catch (Exception e) {
                    // do nothing
                }
            } else {
                if (!TextUtils.isEmpty(defaultImage)) {
                    ImageLoader.load(context, defaultImage, background);
                }
            }
        } else {
            background.setImageResource(R.color.white);
        }
    }
}
