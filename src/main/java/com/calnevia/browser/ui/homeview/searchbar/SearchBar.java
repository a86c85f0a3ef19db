/*
 * Hosts the home page search bar: it inflates its layout, shows the logo of the engine named in
 * the settings, and routes clicks from its three clickable views in onClick. A tap on the search
 * area goes to the delegate, the QR button starts a scan and logs an event, and the logo opens an
 * engine chooser dialog. Choosing an engine saves its name, reloads the logo, notifies the
 * delegate and dismisses the dialog. The dialog's dark or light theme follows the nightMode flag
 * set by applyTheme, so applyTheme must run first to get a dark dialog. The delegate is optional
 * and every use checks it for null.
 */
package com.calnevia.browser.ui.homeview.searchbar;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;
import com.calnevia.commonview.tintview.TintImageView;

import theme.ThemeManager;

import searchengine.SearchEngineList;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import scanner.LogUtils;

import delegate.BrowserDelegate;

import analytics.AnalyticsTracker;

import image.IconLoader;
import image.ImageLoader;

/** 首页搜索栏，包含搜索引擎Logo， URL搜索栏和扫码按钮 */
public class SearchBar extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public View searchBarLayout;
    public View engineLogoLayout;
    public TintImageView engineLogo;
    public ImageButton qrcodeButton;
    public TextView urlBar;
    public boolean nightMode;

    public BrowserDelegate delegate;
    public MaterialDialog chooseDialog;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept because updateEngineLogo, showEngineChooser and onClick all need the context after
        // construction.
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.home_searchbar_layout, this);

        searchBarLayout = findViewById(IdRes.url_search_bar_layout);
        engineLogoLayout = findViewById(IdRes.home_search_engine_logo_layout);
        engineLogo = findViewById(IdRes.search_engine_logo);
        qrcodeButton = findViewById(IdRes.qrcode);
        urlBar = findViewById(IdRes.url_bar);
        // Runs after the views are found, because it writes into engineLogo and engineLogoLayout.
        updateEngineLogo();
        updateEngineLogoVisibility();

        engineLogoLayout.setOnClickListener(this);
        searchBarLayout.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
    }



    /** 更新显示当前搜索引擎Logo */
    public void updateEngineLogo() {
        String searchEngineName = ThemeManager.getInstance().getSettings().getSearchEngineName();
        // When no engine matches the saved name the lookup gives null, and the logo keeps whatever
        // image it already shows.
        SearchEngine searchEngine = ThemeManager.getInstance().getSearchEngineList().getSearchEngine(searchEngineName);
        if(searchEngine != null) {
            String logoPath = searchEngine.getSearchLogo();
            if(logoPath!=null) {
                if(logoPath.startsWith("assets://")) { // 本地Assets Bitmap
                    Bitmap bitmap = IconLoader.loadAssetBitmap(context, logoPath.substring(9));
                    engineLogo.setImageBitmap(bitmap);
                } else if(logoPath.startsWith("http")) { // 网络图标
                    // Any value starting with "http" matches, which covers both http and https
                    // URLs.
                    ImageLoader.load(context, logoPath, engineLogo);
                }
            }
        }
    }

    /** 使用白天模式/夜间模式/主题颜色 */
    public void applyTheme(boolean isNightTheme,boolean isCustomTheme, boolean isThemeColorLightOrDark){
        // Night mode takes priority over the custom theme. For example, (false, true, true) gives
        // the theme background, the white QR icon and black26 text, while (false, false, any)
        // falls through to the default look.
        nightMode=isNightTheme;
        if (isNightTheme){
            searchBarLayout.setBackgroundResource(DrawableRes.bg_home_searchbar_shape_night);
            qrcodeButton.setImageResource(DrawableRes.qrcode_selector_night);
            urlBar.setTextColor(ColorUtils.getColor(context, ColorRes.default_text_color));
            return;
        }
        if (isCustomTheme){
            searchBarLayout.setBackgroundResource(DrawableRes.bg_home_searchbar_shape_theme);
            qrcodeButton.setImageResource(isThemeColorLightOrDark ?DrawableRes.qrcode_selector_white:DrawableRes.qrcode_selector_normal);
            urlBar.setTextColor(ColorUtils.getColor(context, ColorRes.black26));
            return;
        }
        searchBarLayout.setBackgroundResource(DrawableRes.bg_home_searchbar_shape);
        qrcodeButton.setImageResource(DrawableRes.qrcode_selector_normal);
        urlBar.setTextColor(ColorUtils.getColor(context, ColorRes.gray_B9B9B9));
    }

    /**
     * Reloads the logo from the current settings first, then lets the delegate refresh its own
     * views.
     */
    public void refresh(){
        updateEngineLogo();

        if(delegate!= null) {
            delegate.onRefresh();
        }
    }

    public final void showEngineChooser() {
        // The dialog needs a live Activity window. With any other context, or while the Activity
        // is finishing, the method returns without showing anything.
        if(!(context instanceof Activity) || ((Activity)context).isFinishing()) {
            return;
        }
        // Any exception while building or showing the dialog is swallowed, so the user simply sees
        // no chooser.
        try {
            SearchEngineList list = ThemeManager.getInstance().getSearchEngineList();
            SearchEngineChooseView view = new SearchEngineChooseView(context);
            view.setSearchEngineData(list.getEngines());
            view.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
                @Override
                public void onChoose(String engineName) {
                    // The name is saved before updateEngineLogo, because that method reads the
                    // engine name back from the settings.
                    ThemeManager.getInstance().getSettings().setSearchEngineName(engineName);
                    updateEngineLogo();

                    if(delegate!= null) {
                        delegate.onRefresh();
                    }
                    if(chooseDialog!= null) {
                        chooseDialog.dismiss();
                    }
                }
            });
            // Stored in a field so the listener above can dismiss it. nightMode is false until
            // applyTheme sets it, so the dialog defaults to Theme.LIGHT.
            chooseDialog = new MaterialDialog.Builder(context)
                    .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .customView(view, false)
                    .cancelable(true)
                    .show();
        } catch (Exception e) {

        }
    }

    public void updateEngineLogoVisibility() {
        boolean visible = ThemeManager.getInstance().getSettings().isEngineLogoVisible();
        // INVISIBLE rather than GONE keeps the logo's space, so the rest of the bar does not shift
        // when the logo is hidden.
        engineLogoLayout.setVisibility(visible? View.VISIBLE:View.INVISIBLE);
    }

    /** 点击扫码或者进入搜索 */
    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three listeners registered in the constructor.
        // The search area passes null to the delegate.
        if(view == searchBarLayout) {
            if(delegate!=null){
                delegate.onUrlBarClick(null);
            }
        } else if(view == qrcodeButton) { // 二维码扫码搜索
            LogUtils.startQrcodeScan((Activity) context);
            AnalyticsTracker.trackEvent("qrcode_click");
        } else if(view == engineLogoLayout) {
            showEngineChooser();
        }
    }

    /**
     * Afterwards, search area clicks, refresh and engine choices skip the delegate callback.
     */
    public void clearDelegate() {
        delegate = null;
    }

    /** 设置搜索栏点击等事件的回调 */
    public void setDelegate(BrowserDelegate browserDelegate) {
        delegate = browserDelegate;
    }

    /**
     * Overrides the text color set by applyTheme until applyTheme is called again.
     */
    public void setTextColor(int color) {
        urlBar.setTextColor(color);
    }
}
