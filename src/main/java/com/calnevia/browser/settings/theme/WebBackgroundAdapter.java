/*
 * Lists web page background choices. Each item's path is turned into a drawable by
 * BackgroundDrawables, and the row matching the web settings' current background value gets a
 * selected mark. The settings object is fetched once in the constructor and queried on every bind.
 */
package com.calnevia.browser.settings.theme;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.impl.settings.IWebSettings;

import component.AppComponent;

import webbackground.BackgroundDrawables;

import pure.lite.browser.R;

@Keep
public class WebBackgroundAdapter extends BaseQuickAdapter<WebBackgroundAdapter.WebBackgroundItem,
        WebBackgroundAdapter.WebBackgroundHolder> {

    public static class WebBackgroundItem {
        public String path;
    }

    private final IWebSettings mWebSettings;

    public WebBackgroundAdapter(int layoutResId) {
        super(layoutResId);

        mWebSettings = AppComponent.getInstance().getWebSettings();
    }

    @Override
    public void convert(WebBackgroundHolder helper, WebBackgroundItem item) {
        try {
            Drawable drawable = BackgroundDrawables.create(item.path);
            helper.backgroundView.setBackground(drawable);

            // The mark shows only when getBackgroundColor() equals the item's path exactly. A null
            // setting throws here and is only logged, after the background has already been set.
            int visibility = mWebSettings.getBackgroundColor().equals(item.path)
                    ? View.VISIBLE : View.GONE;
            helper.selectedView.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up its two views once when created, so each bind reuses them.
     */
    @Keep
    public static class WebBackgroundHolder extends BaseViewHolder {

        View backgroundView;
        View selectedView;

        public WebBackgroundHolder(View view) {
            super(view);

            backgroundView = view.findViewById(R.id.icon_background);
            selectedView = view.findViewById(R.id.selected);
        }
    }
}
