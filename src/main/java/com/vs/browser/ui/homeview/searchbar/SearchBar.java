/*
 * A home-screen search bar that shows the logo of the search engine stored in settings, and sends
 * each tap to one of three places: the delegate, the QR scanner, or an engine-picker dialog.
 * loadSearchLogo reads the engine name from DataProvider each time it runs. When an engine is
 * picked in the dialog, the name is written to settings first, and only then is the logo reloaded
 * and the delegate notified. applyTheme stores nightMode, which the dialog reads later to choose a
 * dark or light theme. The delegate is optional and every use of it is null-checked, so
 * clearDelegate can detach the host at any time.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.core.common.image.AssetImages;
import app.core.common.image.UrlImageLoader;
import app.core.common.stats.EventTracker;
import app.core.main.data.DataProvider;
import app.core.main.data.search.SearchEngineProvider;
import app.core.main.home.delegate.SearchBarDelegate;
import app.core.main.scan.QrCodeScanner;
import app.ui.home.res.Colors;
import app.ui.home.res.Drawables;
import app.ui.home.res.Ids;
import app.ui.home.res.Layouts;
import support.core.content.ResourceColors;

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
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.commonview.tintview.TintImageView;

/**
 * 搜素栏view
 *
 */
public class SearchBar extends RelativeLayout implements View.OnClickListener {

    public View searchBarLayout;
    public View engineLogoLayout;
    public TintImageView engineLogo;
    public TextView urlBar;

    public ImageButton qrcodeButton;

    public Context context;
    /**
     * Host callback for bar taps and engine changes. It may be null, and every call through it
     * checks for that first.
     */
    public SearchBarDelegate delegate;

    /**
     * Holds the dialog most recently shown by showEngineChooser, so that the choose callback can
     * dismiss it. Each new show replaces it.
     */
    public MaterialDialog dialog;

    /**
     * Defaults to false, so the engine dialog is light until applyTheme has been called with night
     * true.
     */
    public boolean nightMode;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the parent attaches the children, so the findViewById calls
        // below find them directly.
        LayoutInflater.from(context).inflate(Layouts.home_searchbar_layout, this);

        searchBarLayout = findViewById(Ids.url_search_bar_layout);
        engineLogoLayout = findViewById(Ids.home_search_engine_logo_layout);
        engineLogo = findViewById(Ids.search_engine_logo);
        qrcodeButton = findViewById(Ids.qrcode);
        urlBar = findViewById(Ids.url_bar);
        // Logo and visibility are taken from settings only once, here. Later changes to settings
        // appear only after refresh or updateLogoVisibility is called.
        loadSearchLogo();
        updateLogoVisibility();
        engineLogoLayout.setOnClickListener(this);
        searchBarLayout.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
    }

    /**
     * Looks up the stored engine by name and sets its logo from an asset or a URL. If the engine
     * is missing, its logo is null, or the logo has neither prefix, nothing changes and the
     * previous image stays.
     */
    public void loadSearchLogo() {
        String id = DataProvider.getInstance().getSettings().getSearchEngineName();
        SearchEngine searchEngine = DataProvider.getInstance().getSearchEngineProvider().findByName(id);
        if (searchEngine != null) {
            String icon = searchEngine.getSearchLogo();
            if (icon != null) {
                if (icon.startsWith("assets://")) {
                    String name = icon.substring(9);
                    Bitmap bitmap = AssetImages.decodeBitmap(context, name);
                    engineLogo.setImageBitmap(bitmap);
                } else if (icon.startsWith("http")) {
                    String iconUrl = icon;
                    UrlImageLoader.load(context, iconUrl, engineLogo);
                }
            }
        }
    }

    /**
     * 主题色
     *
     * @param night
     */
    public void applyTheme(boolean night, boolean backgroundIsThemeColor, boolean isLightColor) {
        // Night overrides both other flags. isLightColor matters only when night is false and
        // backgroundIsThemeColor is true, where it picks the white QR icon instead of the normal
        // one.
        nightMode = night;
        if (night) {
            searchBarLayout.setBackgroundResource(Drawables.bg_home_searchbar_shape_night);
            qrcodeButton.setImageResource(Drawables.qrcode_selector_night);
            urlBar.setTextColor(ResourceColors.getColor(context, Colors.default_text_color));
        } else {
            if (backgroundIsThemeColor) {
                searchBarLayout.setBackgroundResource(Drawables.bg_home_searchbar_shape_theme);
                if (isLightColor) {
                    qrcodeButton.setImageResource(Drawables.qrcode_selector_white);
                } else {
                    qrcodeButton.setImageResource(Drawables.qrcode_selector_normal);
                }
                urlBar.setTextColor(ResourceColors.getColor(context, Colors.black26));
            } else {
                searchBarLayout.setBackgroundResource(Drawables.bg_home_searchbar_shape);
                qrcodeButton.setImageResource(Drawables.qrcode_selector_normal);
                urlBar.setTextColor(ResourceColors.getColor(context, Colors.gray_B9B9B9));
            }
        }
    }

    /**
     * The colour set here lasts only until the next applyTheme call, which sets its own text
     * colour.
     */
    public void setTextColor(int textColor) {
        urlBar.setTextColor(textColor);
    }

    /**
     * Reloads the logo from the current settings and notifies the delegate, for engine changes
     * made elsewhere. It does not update logo visibility.
     */
    public void refresh() {
        loadSearchLogo();
        if (delegate != null) {
            delegate.onSearchEngineChanged();
        }
    }

    public final void showEngineChooser() {
        // The dialog is built only for a live Activity context. Any other context makes this call
        // do nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                SearchEngineProvider searchEngineDatabase = DataProvider.getInstance().getSearchEngineProvider();
                SearchEngineChooseView chooser = new SearchEngineChooseView(context);
                chooser.setSearchEngineData(searchEngineDatabase.getSearchEngines());
                chooser.setOnChooseListener(new SearchEngineChooseView.ChooseListener() {
                    @Override
                    public void onChoose(String id) {
                        // The name must be saved before loadSearchLogo, because that method reads
                        // the engine back from settings.
                        DataProvider.getInstance().getSettings().setSearchEngineName(id);
                        loadSearchLogo();
                        if (delegate != null) {
                            delegate.onSearchEngineChanged();
                        }
                        // Taps come after show has returned and been assigned, so this dismisses
                        // the dialog that holds this chooser.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(context)
                        .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                        .customView(chooser, false)
                        .OooO0o0(true);


                // Keeps the shown dialog so the choose callback above can close it.
                dialog = materialDialog.show();
            } catch (Exception e) {
            }


        }
    }


    /**
     * Uses INVISIBLE rather than GONE, so the logo area keeps its space and the bar's layout does
     * not shift.
     */
    public void updateLogoVisibility() {
        boolean visible = DataProvider.getInstance().getSettings().isSearchEngineLogoShown();
        engineLogoLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == searchBarLayout) {
            if (delegate != null) {
                // The bar itself carries no text to pass, so the delegate receives null.
                delegate.onSearchBarClick(null);
            }
        } else if (v == qrcodeButton) {
            // Starts the scanner from the hosting Activity, then records a qrcode_click event.
            QrCodeScanner.start((Activity) context);
            EventTracker.track("qrcode_click");
        } else if (v == engineLogoLayout) {
            showEngineChooser();
        }
    }

    public void setDelegate(SearchBarDelegate delegate) {
        this.delegate = delegate;
    }

    public void clearDelegate() {
        delegate = null;
    }

}
