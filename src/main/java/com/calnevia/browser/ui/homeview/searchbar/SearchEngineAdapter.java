package com.calnevia.browser.ui.homeview.searchbar;

import android.graphics.Bitmap;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;
import com.calnevia.commonview.tintview.TintImageView;

import res.IdRes;

import image.IconLoader;
import image.ImageLoader;

/** 搜索引擎列表适配 */
public class SearchEngineAdapter extends BaseQuickAdapter<SearchEngine, SearchEngineAdapter.SearchEngineViewHolder> {
    public SearchEngineAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(SearchEngineViewHolder holder, SearchEngine searchEngine) {
        // A null logo, or one with neither prefix, leaves the row's image untouched.
        String icon = searchEngine.getSearchLogo();
        if(icon != null) {
            if(icon.startsWith("assets://")) { // 本地Assets Bitmap
                Bitmap bitmap = IconLoader.loadAssetBitmap(mContext, icon.substring(9));
                holder.logoView.setImageBitmap(bitmap);
            } else if(icon.startsWith("http")) { // 网络图标
                ImageLoader.load(mContext, icon, holder.logoView);
            }
        }
    }

    /**
     * Looks up the logo view once per row view so convert does not search the view tree each time.
     */
    public static class SearchEngineViewHolder extends BaseViewHolder {
        public TintImageView logoView;
        public SearchEngineViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(IdRes.icon);
        }
    }
}
