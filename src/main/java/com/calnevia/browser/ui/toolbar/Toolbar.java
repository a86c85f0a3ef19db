/*
 * Drives the browser's top bar, which holds a URL text, a security/favicon button, refresh and
 * stop buttons, a progress bar and a video sniffer icon, all inflated from one layout. Tab state
 * comes in through bindTab or showTab, which set the URL text and the security icon, and then use
 * the data provider's current tab to choose between the refresh and stop buttons. Load events move
 * the progress bar and swap those two buttons. Clicks act on the provider's current tab or are
 * passed to the delegate. setToolbarDataProvider must be called before a tab is bound or a click
 * is handled, because both read the provider without a null check.
 */
package com.calnevia.browser.ui.toolbar;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.ui.toolbar.progressbar.ToolbarProgressBar;

import tab.BrowserTab;

import theme.ThemeManager;

import toolbar.ToolbarDataProvider;

import delegate.BrowserDelegate;

import pure.lite.browser.R;

public class Toolbar extends FrameLayout implements View.OnClickListener {
    public final Context context;

    public View urlBarLayout;
    public TextView urlBar;

    public ImageButton securityButton;
    public ImageButton refreshButton;
    public ImageButton stopButton;
    public ToolbarProgressBar progressBar;
    public ImageView snifferVideoDownload;

    public ToolbarDataProvider toolbarDataProvider;
    public BrowserDelegate delegate;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        // The views must be inflated before findViews, and both the listener setup and the
        // progress bar setup use the fields that findViews fills.
        findViews();
        setClickListeners();
        initProgressBar();
    }

    /**
     * Maps levels 1 and 3 to their drawable selectors; any other level returns 0, which
     * updateSecurityIcon takes as the sign to fall back to the favicon.
     */
    public static int getSecurityIconRes(int securityLevel) {
        switch (securityLevel) {
            case 1:
                return R.drawable.urlbar_https_valid_selector;
            case 3:
                return R.drawable.urlbar_https_invalid_selector;
            default:
                return 0;
        }
    }

    public void updateProgress(int progress) {
        // Progress is raised to at least 5 and scaled to a fraction, so 0 shows as 0.05 and 60 as
        // 0.6. Exactly 100 switches the bar to indeterminate and brings back the refresh button.
        progress = Math.max(progress, 5);
        progressBar.setProgress(progress / 100.0f);
        if (progress == 100) {
            progressBar.setIndeterminate(true);
            updateLoadingButton(1);
        }
    }

    public void setLoading(boolean loading) {
        progressBar.setIndeterminate(loading);
        updateLoadingButton(1);
    }

    public final void setClickListeners() {
        urlBar.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        securityButton.setOnClickListener(this);
    }

    public void initProgressBar() {
        // The offset is the toolbar height minus the progress bar height, for example 56 - 2 = 54
        // pixels.
        int offset = getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                - getResources().getDimensionPixelOffset(R.dimen.toolbar_progress_height);
        progressBar.setOffset(offset);
        progressBar.setControlContainer(Toolbar.this);
        progressBar.attach();
    }

    public void bindTab(BrowserTab tab) {
        if (tab == null) {
            return;
        }
        applyTabState(tab);
    }

    public final void findViews() {
        urlBarLayout = findViewById(R.id.urlbar_layout);
        urlBar = findViewById(R.id.url_bar);
        securityButton = findViewById(R.id.security_button);
        refreshButton = findViewById(R.id.btn_refresh);
        stopButton = findViewById(R.id.btn_stop);
        progressBar = findViewById(R.id.progress);
        snifferVideoDownload = findViewById(R.id.sniffer_video_download);
    }

    public void showTab(BrowserTab newTab) {
        if (newTab == null) {
            return;
        }
        applyTabState(newTab);
    }

    public void onLoadStarted() {
        // Checked first so that repeated load starts do not call show again.
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
        updateLoadingButton(2);
        // The sniffer icon is hidden at each load start, and nothing in this class makes it
        // visible again.
        snifferVideoDownload.setVisibility(View.GONE);
    }

    public void onUrlFocusChanged(boolean hasFocus) {
    }

    // 1 shows the refresh button, 2 shows the stop button
    public final void updateLoadingButton(int loading) {
        if (loading == 1) {
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        } else if (loading == 2) {
            stopButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        }
    }

    public void updateSecurityIcon(BrowserTab tab) {
        if (tab == null) {
            return;
        }
        int securityLevel = tab.getSecurityLevel();
        int icon = getSecurityIconRes(securityLevel);
        // When there is no lock icon, the favicon is used if present; otherwise the generic
        // site-info drawable is set and the button's visibility is left unchanged.
        if (icon == 0) {
            Bitmap bitmap = tab.getFavicon();
            if (bitmap != null) {
                securityButton.setImageBitmap(bitmap);
                securityButton.setVisibility(View.VISIBLE);
            } else {
                securityButton.setImageResource(R.drawable.urlbar_website_info_selector);
            }
        } else {
            securityButton.setVisibility(View.VISIBLE);
            securityButton.setImageResource(icon);
        }
    }

    public final void applyTabState(BrowserTab tab) {
        // The homepage keeps the URL bar's space with INVISIBLE and hides both buttons, but the
        // loading step below can show one of them again if the provider has a current tab.
        if (tab.isHomepage()) {
            urlBarLayout.setVisibility(INVISIBLE);
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        } else {
            urlBarLayout.setVisibility(VISIBLE);
        }
        setUrlText(tab.getUrl());
        updateSecurityIcon(tab);

        // The loading state comes from the provider's current tab, not from the tab passed in, so
        // binding another tab still shows the current tab's refresh or stop state.
        BrowserTab currentTab = toolbarDataProvider.getCurrentTab();
        if (currentTab != null) {
            updateLoadingButton(currentTab.isLoading() ? 2 : 1);
        }
    }

    public void setUrlText(String url) {
        urlBar.setText(url);
    }

    @Override
    public void onClick(View v) {
        BrowserTab currentTab = toolbarDataProvider.getCurrentTab();
        // Every click is dropped when there is no current tab, including a click on the URL bar.
        if (currentTab == null) {
            return;
        }
        if (v == urlBar) {
            if (delegate != null) {
                // The URL bar click is forwarded only when a delegate has been set, and it carries
                // the current tab's id.
                delegate.onUrlBarClicked(currentTab.getId());
            }
        } else if (v == refreshButton) {
            currentTab.reload();
        } else if (v == stopButton) {
            currentTab.stop();
        } else if (v == securityButton) {
            currentTab.showSecurityInfo();
        }
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    public void setNightMode(boolean nightMode) {
        if (nightMode) {
            setBackgroundResource(R.drawable.toolbar_bg_night);
            urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            urlBar.setTextColor(ColorUtils.getColor(context, R.color.default_text_color_night));
            refreshButton.setImageResource(R.mipmap.urlbar_refresh_night);
            stopButton.setImageResource(R.mipmap.urlbar_stop_night);
            progressBar.setForegroundColor(ColorUtils.getColor(context, R.color.progress_bar_foreground_night));
            progressBar.setBackgroundColor(ColorUtils.getColor(context, R.color.progress_bar_background_night));
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            // A theme's toolbar colour is used only for a non-default theme that the user did not
            // add; any other case, including no theme at all, uses the default drawables.
            if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
                setBackgroundColor(theme.getToolbarColor());
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);
            } else {
                setBackgroundResource(R.drawable.toolbar_bg);
                urlBarLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
            }
            urlBar.setTextColor(ColorUtils.getColor(context, R.color.default_text_color));
            refreshButton.setImageResource(R.mipmap.urlbar_refresh);
            stopButton.setImageResource(R.mipmap.urlbar_stop);
            progressBar.setForegroundColor(ColorUtils.getColor(context, R.color.progress_bar_foreground));
            progressBar.setBackgroundColor(ColorUtils.getColor(context, R.color.progress_bar_background));
        }
        // The activated state of these two views follows nightMode in both branches.
        securityButton.setActivated(nightMode);
        snifferVideoDownload.setActivated(nightMode);
    }

    public void setToolbarDataProvider(ToolbarDataProvider toolbarDataProvider) {
        this.toolbarDataProvider = toolbarDataProvider;
    }
}
