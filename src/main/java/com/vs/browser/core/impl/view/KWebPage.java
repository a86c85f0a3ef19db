/*
 * Hosts one browser page as a drawer layout: a full-size container holds a pull-to-refresh layout,
 * which holds the view of an IWebView provider, and an end-side KResourceView drawer is added the
 * first time the resource panel is used. Almost every IWebView call is forwarded to that provider
 * and becomes a no-op or returns a default (null, 0, false or an empty string) until the provider
 * exists. The provider is built by createWebView, either straight from initWithUrl/initWithRequest
 * or, when deferred, on the first onResume. Either init method must run first because creation
 * reads activity, pageHost and pageRequest. A KWebClient subclass shares state with the page: it
 * stops the refresh spinner and supplies the URL, title, favicon and security level used by the
 * getters and the SSL dialog.
 */
package com.vs.browser.core.impl.view;

import browser.base.common.util.DensityUtils;
import browser.base.common.util.MainHandler;
import browser.base.common.util.UrlUtils;
import browser.base.core.kernel.R;
import browser.base.core.kernel.WebCore;
import browser.base.core.kernel.api.CacheChangeListener;
import browser.base.core.kernel.api.ChromeClient;
import browser.base.core.kernel.api.FindListener;
import browser.base.core.kernel.api.HitTestResult;
import browser.base.core.kernel.api.IWebView;
import browser.base.core.kernel.api.ResultCallback;
import browser.base.core.kernel.api.ScrollChangedListener;
import browser.base.core.kernel.api.TouchEventListener;
import browser.base.core.kernel.api.WebClient;
import browser.base.core.kernel.api.WebDownloadListener;
import browser.base.core.kernel.impl.client.KWebClient;
import browser.base.core.kernel.impl.download.DownloadHelper;
import browser.base.core.kernel.impl.media.room.RoomHelper;
import browser.base.core.kernel.impl.media.video.VideoItem;
import browser.base.core.kernel.impl.menu.ContextMenuData;
import browser.base.core.kernel.impl.menu.ContextMenuDialog;
import browser.base.core.kernel.impl.menu.ContextMenuHandler;
import browser.base.core.kernel.impl.page.IWebPage;
import browser.base.core.kernel.impl.page.PageHost;
import browser.base.core.kernel.impl.page.PageRequest;
import browser.base.core.kernel.impl.settings.BrowserSettings;
import browser.base.core.kernel.impl.ssl.SslUtils;
import compat.core.content.ResCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.commonview.swiperefresh.CustomSwipeToRefresh;

import java.util.List;

/**
 * Is itself an IWebView, so callers can use it like the provider; getView returns this layout, not
 * the provider's view.
 */
public class KWebPage extends DrawerLayout implements IWebView, IWebPage {
    public final Context context;
    /**
     * Full-size child that holds the refresh layout; initContainer must create it before
     * initSwipeRefresh adds to it.
     */
    public FrameLayout container;
    /**
     * Parent of the provider's view; its enabled state starts from the swipe setting and is
     * recomputed on every finished page.
     */
    public CustomSwipeToRefresh swipeRefresh;


    /**
     * Set as both web and chrome client of the provider; null until createWebView runs, which is
     * why the getters fall back to the cached url and title.
     */
    public KWebClient webClient;

    /**
     * Cached values, overwritten from webClient whenever getUrl/getTitle are called and returned
     * as stored while no client exists.
     */
    public String url;
    public String title;

    public final BrowserSettings appSettings;

    /**
     * Static, so shared by every page and passed as the context menu position; this class never
     * assigns them, so they keep whatever value was last written (0 by default).
     */
    public static int popupX;
    public static int popupY;

    public Activity activity;
    /**
     * Request loaded when the provider is created, and preloaded first in room mode.
     */
    public PageRequest pageRequest;
    /**
     * Registered in initDrawer and removed in destroy; the same instance must go to both calls.
     * Its OooO0OO callback loads the resource view's data.
     */
    public DrawerLayout.OooO0o drawerListener;
    /**
     * Created lazily by showResourcePanel; null until then.
     */
    public KResourceView resourceView;
    public PageHost pageHost;

    /**
     * Underlying web view; null until createWebView, and every delegating method checks it.
     */
    public IWebView provider;

    public KWebPage(Context context) {
        this(context, null);
    }

    public KWebPage(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Order matters: the drawer is locked and its listener added, and the container must exist
     * before initSwipeRefresh adds the refresh layout to it. No web view is made here; an init
     * method must follow.
     */
    public KWebPage(Context context, AttributeSet attr, int dStyle) {
        super(context, attr, dStyle);
        this.context = context;
        appSettings = BrowserSettings.getInstance();
        initDrawer();
        initContainer();
        initSwipeRefresh();
    }

    /**
     * Stores the page inputs and wraps url in a new PageRequest. With deferred true the web view
     * is only created by the next onResume, so an unshown page skips the cost of building it.
     */
    public void initWithUrl(String title, String url, Activity ac, PageHost host, boolean deferred) {
        this.title = title;
        this.url = url;
        this.pageRequest = new PageRequest(url);
        this.pageHost = host;
        this.activity = ac;
        if (!deferred) {
            createWebView();
        }
    }

    /**
     * Same as initWithUrl but keeps the caller's request object, so everything in it reaches
     * loadRequest; url is read from it.
     */
    public void initWithRequest(String title, PageRequest request, Activity ac, PageHost host, boolean deferred) {
        this.title = title;
        this.pageRequest = request;
        this.url = request.getUrl();
        this.pageHost = host;
        this.activity = ac;
        if (!deferred) {
            createWebView();
        }
    }

    public final void initSwipeRefresh() {
        // Pull distance to trigger a refresh is 96 dp converted by hand, e.g. 96 * 2.0 density
        // gives 192 px; the int cast drops any fraction.
        int endTarget = (int) (96 *
                getResources().getDisplayMetrics().density);
        swipeRefresh = new CustomSwipeToRefresh(context);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent12);
        // The progress spinner starts 50 dp from the top and ends at 100 dp.
        swipeRefresh.setProgressViewOffset(false, DensityUtils.dp2px(context, 50),
                DensityUtils.dp2px(context, 100));
        swipeRefresh.setDistanceToTriggerSync(endTarget);
        // Added with WRAP_CONTENT height, while the web view inside it is added later with
        // MATCH_PARENT.
        container.addView(swipeRefresh, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        swipeRefresh.setOnChildScrollUpCallback(this::canChildScrollUp);
        swipeRefresh.setEnabled(appSettings.isSwipeRefreshEnabled());
    }

    /**
     * Reloads the provider directly rather than through reload(), so pageHost.onReload is not
     * called for a pull-to-refresh.
     */
    private void onRefresh() {
        if (provider != null) {
            provider.reload();
        }
    }

    // Pull to refresh only starts when the page is scrolled to the top.
    private boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // With no web view this reports false, so the refresh layout treats the empty page as
        // being at the top.
        return getWebView() != null && getWebView().getScrollY() > 0;
    }

    public final void initContainer() {
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public final void initDrawer() {
        // Locked closed so the drawer cannot be opened by a swipe gesture; showResourcePanel is
        // the only path that moves it.
        KWebPage.super.setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        drawerListener = new DrawerLayout.OooO0o() {

            @Override
            public void OooO0OO(View drawerView) {
                // The resource view may still be null because only showResourcePanel creates it;
                // its data is loaded in this callback rather than when it is built.
                if (resourceView != null) {
                    resourceView.loadData();
                }
            }

            @Override
            public void OooO0Oo(View drawerView) {
            }

            @Override
            public void OooO0O0(View drawerView, float slideOffset) {
            }

            @Override
            public void OooO00o(int newState) {
            }
        };
        KWebPage.super.Oooo0(drawerListener);
    }

    public final void initResourceView() {
        resourceView = new KResourceView(context, appSettings.isNightMode());
        // The drawer is four fifths of the screen width, e.g. 1080 px gives 864 px with integer
        // division truncating; gravity END puts it on the end edge.
        LayoutParams childParams = new LayoutParams(DensityUtils.getScreenWidth(context) * 4 / 5, LayoutParams.MATCH_PARENT);
        childParams.OooO00o = Gravity.END;
        KWebPage.super.addView(resourceView, childParams);
        // The resource view's callback hides the panel through showResourcePanel(false).
        resourceView.setCallBack(this::closeSidePanel);
    }

    /**
     * Needs activity, pageHost and pageRequest, which an init method sets. Each call builds a new
     * provider and adds its view, so onResume only calls it while provider is null.
     */
    public final void createWebView() {
        // Black in night mode, else the configured colour when it is not the default; a colour
        // string Color.parseColor rejects is logged and leaves the background unchanged.
        if (appSettings.isNightMode()) {
            setBackgroundColor(Color.BLACK);
        } else if (!appSettings.isDefaultBackground()) {
            try {
                int color = Color.parseColor(appSettings.getBackgroundColor());
                setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        boolean isRoom = appSettings.isRoomMode();
        // The factory picks the implementation from the host's provider type and the room-mode
        // flag.
        IWebView webView = WebCore.getInstance().getWebViewFactory().create(activity, pageHost.getProviderType(), isRoom);
        webClient = new KWebClient(activity, pageHost, webView){

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    // Pull to refresh is re-enabled only when the setting allows it, the URL is
                    // non-null and it does not contain "map"; e.g. a URL containing "maps" turns
                    // it off until a later page finishes without that text.
                    swipeRefresh.setEnabled(appSettings.isSwipeRefreshEnabled() && url != null && !url.contains("map"));
                }
            }



            @Override
            public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (swipeRefresh != null) {
                    // An error only stops the spinner; the enabled state is left as it was.
                    swipeRefresh.setRefreshing(false);
                }
            }
        };
        webView.setWebViewClient(webClient);
        webView.setWebViewChromeClient(webClient);
        // Downloads and long presses go to this page's own handlers, which use activity and
        // provider.
        webView.setDownloadListener(this::startDownload);
        webView.setOnLongClickListener(this::handleLongClick);
        // In room mode cache changes are forwarded to pageHost and the request is preloaded;
        // otherwise the web settings are registered with appSettings. destroy calls unregister in
        // both cases.
        if (isRoom) {
            webView.setCacheChangeListener(this::onCacheChanged);
            webView.preload(pageRequest);
        } else {
            appSettings.register(webView.getSettings(), webClient);
        }
        // The client's incognito flag mirrors the provider's, read once here.
        boolean pending = webView.isIncognito();
        webClient.setIncognito(pending);
        // The inner web view is coloured here because provider was still null when the earlier
        // setBackgroundColor ran, so that call only reached this layout.
        if (appSettings.isNightMode()) {
            webView.getWebView().setBackgroundColor(Color.BLACK);
        } else {
            if (!appSettings.isDefaultBackground()) {
                try {
                    int color = Color.parseColor(appSettings.getBackgroundColor());
                    webView.getWebView().setBackgroundColor(color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Must be assigned before loadRequest, which returns early while provider is null.
        provider = webView;
        webClient.onAttached();
        loadRequest(pageRequest);
        // The provider's view is attached after loading starts and fills the refresh layout.
        swipeRefresh.addView(provider.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void onCacheChanged() {
        pageHost.onCacheChanged();
    }

    @Override
    public void destroy() {
        if (provider != null) {
            if (webClient != null) {
                webClient.destroy();
            }
            appSettings.unregister(provider.getSettings(), webClient);
            provider.destroy();
        }
        removeDrawerListener();
    }

    @Override
    public void stopLoading() {
        if (provider != null) {
            provider.stopLoading();
        }
    }

    @Override
    public void onResume() {
        // Builds and loads the web view for a page that was initialised with deferred true.
        if (provider == null) {
            createWebView();
        }
        if (provider != null) {
            provider.onResume();
        }
    }

    @Override
    public void findNext(boolean enabled) {
        if (provider != null) {
            provider.findNext(enabled);
        }
    }

    @Override
    public void injectScript(String script, boolean useFab) {
        if (provider != null) {
            provider.injectScript(script, useFab);
        }
    }

    @Override
    public void freeMemory() {
    }

    @Override
    public boolean isIncognito() {
        // False while no provider exists.
        return provider != null && provider.isIncognito();
    }

    @Override
    public void clearHistory() {
        if (provider != null) {
            provider.clearHistory();
        }
    }

    @Override
    public void reload() {
        // Unlike pull to refresh, this also notifies pageHost; before the provider exists nothing
        // happens at all.
        if (provider != null) {
            provider.reload();
            if (pageHost != null) {
                pageHost.onReload();
            }
        }
    }

    @Override
    public void showSslInfo() {
        // Shows a dialog about the current page's certificate; skipped when there is no provider
        // or the activity is finishing.
        if (provider != null && !activity.isFinishing()) {
            String url = provider.getUrl();
            SslCertificate cert = provider.getCertificate();
            int securityLevel = getSecurityLevel();
            // Counts as valid only if the security level is not 3 and SslUtils accepts the
            // certificate for this URL. Level 4 picks the info icon instead of the valid or
            // invalid one, but the title and message still follow valid.
            boolean valid = securityLevel != 3 && SslUtils.isCertificateValid(url, cert);
            boolean hasInfo = securityLevel == 4;
            View content = LayoutInflater.from(activity).inflate(R.layout.dlg_website_ssl_info, null);

            TextView title = content.findViewById(R.id.title);
            TextView url1 = content.findViewById(R.id.url);
            TextView message = content.findViewById(R.id.message);
            boolean night = appSettings.isNightMode();
            int textColor = ResCompat.getColor(context, night ? R.color.default_text_color_night : R.color.black);
            title.setTextColor(textColor);
            url1.setTextColor(textColor);
            message.setTextColor(textColor);
            int mainBg = 0;
            Drawable icon = null;
            // Night and day themes pick matching backgrounds and icons; the invalid warning icon
            // is shared by both.
            if (night) {
                mainBg = ResCompat.getColor(context, R.color.content_bg_night);
                if (hasInfo) {
                    icon = ResCompat.getDrawable(context, R.drawable.urlbar_website_info_night);
                } else {
                    if (valid) {
                        icon = ResCompat.getDrawable(context, R.drawable.urlbar_https_valid_night);
                    } else {
                        icon = ResCompat.getDrawable(context, R.drawable.urlbar_https_invalid_warning);
                    }
                }
            } else {
                mainBg = ResCompat.getColor(context, R.color.content_bg);
                if (hasInfo) {
                    icon = ResCompat.getDrawable(context, R.drawable.urlbar_website_info);
                } else {
                    if (valid) {
                        icon = ResCompat.getDrawable(context, R.drawable.urlbar_https_valid);
                    } else {
                        icon = ResCompat.getDrawable(context, R.drawable.urlbar_https_invalid_warning);
                    }
                }
            }
            content.setBackgroundColor(mainBg);
            int iconWidth = DensityUtils.dp2px(context, 32f);
            // The icon is forced to a 32 dp square and placed at the start of the title.
            icon.setBounds(0, 0, iconWidth, iconWidth);
            title.setCompoundDrawables(icon, null, null, null);
            int messageRes;
            if (valid) {
                title.setText(R.string.ssl_valid_title);
                messageRes = R.string.ssl_valid_message;
            } else {
                title.setText(R.string.ssl_invalid_title);
                messageRes = R.string.ssl_invalid_message;
            }
            message.setText(messageRes);

            // length of the scheme prefix to highlight
            int urlLength;
            if (url.startsWith("https")) {
                urlLength = 5;
            } else if (url.startsWith("http")) {
                urlLength = 4;
            } else {
                urlLength = 0;
            }
            if (urlLength > 0) {
                // The scheme is coloured green when valid and red otherwise.
                int color = ResCompat.getColor(context, valid ? R.color.green_0FBC6D : R.color.red_EB4335);
                SpannableString spannable = new SpannableString(url);
                spannable.setSpan(new ForegroundColorSpan(color), 0, urlLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                url1.setText(spannable);
            } else {
                url1.setText(url);
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            // The custom view is not wrapped in a scroll view; OooO0OO gets the same background
            // colour as the content.
            builder.customView(content, false);
            builder.OooO0OO(mainBg);
            builder.OooOo0o(R.string.cancel);
            builder.OooO0o0(true);
            builder.OooO0O0(false);
            // Every button press goes to onSslDialogAction with the certificate read when the
            // dialog was built.
            builder.OooOoOO((dialog, which) -> onSslDialogAction(cert, dialog, which));
            // The R.string.view_certificate action is only added when a certificate exists.
            if (cert != null) {
                builder.OooOoO0(R.string.view_certificate);
            }
            builder.OooOooo();
        }
    }

    /**
     * NEGATIVE dismisses the dialog and NEUTRAL opens the certificate details; any other action is
     * ignored.
     */
    private void onSslDialogAction(SslCertificate cert, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogAction.NEUTRAL) {
            SslUtils.showCertificateInfo(activity, cert, R.string.certificate_info_titile, -1, "");
        }
    }

    @Override
    public void pauseTimers() {
        if (provider != null) {
            provider.pauseTimers();
        }
    }

    @Override
    public void resumeTimers() {
        if (provider != null) {
            provider.resumeTimers();
        }
    }

    @Override
    public void clearCache(boolean enabled) {
        if (provider != null) {
            provider.clearCache(enabled);
        }
    }

    @Override
    public boolean canGoForward() {
        return provider != null && provider.canGoForward();
    }

    @Override
    public String getOriginalUrl() {
        // Empty string rather than null when no provider exists.
        if (provider != null) {
            return provider.getOriginalUrl();
        }
        return "";
    }

    @Override
    public void loadRequest(PageRequest request) {
        String url = request.getUrl();
        if (provider == null || TextUtils.isEmpty(url)) {
            return;
        }
        provider.loadRequest(request);
        this.url = url;
        webClient.setSecurityLevel(UrlUtils.isSecureUrl(url) ? 1 : 0);
        webClient.setLoadStarted(true);
    }

    @Override
    public void goBack() {
        // When o0OoOo0(GravityCompat.END) is true, back closes the side panel instead of
        // navigating.
        if (KWebPage.super.o0OoOo0(GravityCompat.END)) {
            closeSidePanel();
        } else if (provider != null) {
            provider.goBack();
        }
    }

    @Override
    public IKWebSettings getSettings() {
        return provider != null ? provider.getSettings() : null;
    }

    @Override
    public boolean canGoBack() {
        // Matches goBack: true while that same drawer check holds, so a back press can close the
        // panel even with no history.
        return KWebPage.super.o0OoOo0(GravityCompat.END) || (provider != null && provider.canGoBack());
    }

    @Override
    public void clearFormData() {
        if (provider != null) {
            provider.clearFormData();
        }
    }

    @Override
    public void goForward() {
        if (provider != null) {
            provider.goForward();
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getUrl() {
        // Follows the client once it exists, so the result tracks navigation; a null from the
        // client overwrites the cache. Before creation it returns the init URL.
        if (webClient != null) {
            url = webClient.getUrl();
        }
        return url;
    }

    @Override
    public int getProgress() {
        return provider != null ? provider.getProgress() : 0;
    }

    @Override
    public String getTitle() {
        // Same caching rule as getUrl, applied to the title.
        if (webClient != null) {
            title = webClient.getTitle();
        }
        return title;
    }

    @Override
    public Bitmap getFavicon() {
        return webClient == null ? null : webClient.getFavicon();
    }

    @Override
    public void preload(PageRequest request) {
    }

    @Override
    public void loadUrl(String url) {
        if (provider != null) {
            provider.loadUrl(url);
        }
    }

    @Override
    public AWebView getWebView() {
        return provider != null ? provider.getWebView() : null;
    }

    @Override
    public HitTestResult getHitTestResult() {
        return provider != null ? provider.getHitTestResult() : null;
    }

    @Override
    public int getSecurityLevel() {
        // 0 before the client exists, the same value loadRequest sets for a URL that is not
        // secure.
        return webClient == null ? 0 : webClient.getSecurityLevel();
    }

    @Override
    public int getContentHeight() {
        return provider != null ? provider.getContentHeight() : 0;
    }

    @Override
    public void setWebViewClient(WebClient client) {
        if (provider != null) {
            provider.setWebViewClient(client);
        }
    }

    @Override
    public void setWebViewChromeClient(ChromeClient chromeClient) {
        if (provider != null) {
            provider.setWebViewChromeClient(chromeClient);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void clearMatches() {
        if (provider != null) {
            provider.clearMatches();
        }
    }

    @Override
    public View getProviderWebView() {
        // Same object as getWebView, typed as a View.
        return provider != null ? provider.getWebView() : null;
    }

    @Override
    public void setDownloadListener(WebDownloadListener listener) {
        if (provider != null) {
            provider.setDownloadListener(listener);
        }
    }

    @Override
    public SslCertificate getCertificate() {
        if (provider != null) {
            return provider.getCertificate();
        }
        return null;
    }

    @Override
    public void requestFocusNodeHref(Message resultMsg) {
        if (provider != null) {
            provider.requestFocusNodeHref(resultMsg);
        }
    }

    @Override
    public void findAllAsync(String url) {
        if (provider != null) {
            provider.findAllAsync(url);
        }
    }

    @Override
    public void evaluateJavascript(String query, boolean forword, ValueCallback<String> action) {
        if (provider != null) {
            provider.evaluateJavascript(query, forword, action);
        }
    }

    @Override
    public int getVerticalScrollRange() {
        return provider != null ? provider.getVerticalScrollRange() : 0;
    }

    @Override
    public void setCacheChangeListener(CacheChangeListener listener) {
        if (provider != null) {
            provider.setCacheChangeListener(listener);
        }
    }

    @Override
    public void setDarkMode(boolean enabled) {
        if (provider != null) {
            provider.setDarkMode(enabled);
        }
    }

    @Override
    public String getUserAgentString() {
        // Empty string before the provider exists.
        return provider == null ? "" : provider.getSettings().getUserAgentString();
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener listener) {
        if (provider != null) {
            provider.setOnTouchEventListener(listener);
        }
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener lis) {
        if (provider != null) {
            provider.setOnScrollChangedListener(lis);
        }
    }

    @Override
    public void setDesktopMode(boolean desktop, boolean reload) {
        if (provider != null) {
            IWebSettings webSettings = WebCore.getInstance().getWebSettings();
            String userAgent = desktop ? webSettings.getDesktopUserAgent() : webSettings.getMobileUserAgent();
            provider.getSettings().setUserAgentString(userAgent);
            if (reload) {
                provider.reload();
            }
        }
    }

    @Override
    public void onPause() {
        if (provider != null) {
            provider.onPause();
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (provider != null) {
            provider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public boolean isDesktopMode() {
        if (provider != null) {
            String targetUa = provider.getSettings().getUserAgentString();
            String curUa = WebCore.getInstance().getWebSettings().getDesktopUserAgent();
            return curUa.equals(targetUa);
        }
        return false;
    }

    @Override
    public void setForceRoom(boolean enabled) {
        if (provider != null) {
            // RoomHelper gets the application context rather than the activity.
            RoomHelper.setForceRoom(activity.getApplicationContext(), provider, enabled);
        }
    }

    @Override
    public void onActivityResult(int RequestCode, int resultCode, Intent data) {
        if (webClient != null) {
            webClient.onActivityResult(RequestCode, resultCode, data);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (provider != null) {
            provider.setBackgroundColor(color);
        }
    }

    @Override
    public void setSwipeRefresh(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }

    public void setVideos(List<VideoItem> videos) {
    }

    @Override
    public void setFindListener(FindListener findListener) {
        if (provider != null) {
            provider.setFindListener(findListener);
        }
    }

    @Override
    public void evaluateScript(String query, boolean forword, ResultCallback<String> action) {
        if (provider != null) {
            provider.evaluateScript(query, forword, action);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (provider != null) {
            provider.setOnLongClickListener(listener);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (provider != null) {
            provider.addJavascriptInterface(object, name);
        }
    }

    @Override
    public List<VideoItem> getVideos() {
        return provider != null ? provider.getVideos() : null;
    }

    public View getProviderView() {
        return provider != null ? provider.getView() : null;
    }

    @Override
    public boolean isCustomViewShowing() {
        return webClient != null && webClient.isCustomViewShowing();
    }

    @Override
    public boolean isScrollable() {
        // True only when no custom view is showing and the scroll range exceeds the view height;
        // e.g. range 3000 against height 1800 gives true, and an equal range gives false.
        return provider != null && !KWebPage.this.isCustomViewShowing() && provider.getVerticalScrollRange() > provider.getView().getHeight();
    }

    @Override
    public void showResourcePanel(boolean show) {
        boolean created = false;
        if (resourceView == null) {
            initResourceView();
            created = true;
        }
        if (show) {
            resourceView.updateTheme(appSettings.isNightMode());
            if (created) {
                // a freshly added drawer is opened after it has been laid out
                MainHandler.postDelayed(() -> KWebPage.this.oo000o(Gravity.END), 50L);
            } else {
                KWebPage.super.oo000o(Gravity.END);
            }
        } else {
            KWebPage.super.Oooo0o0(Gravity.END);
        }
    }

    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download to DownloadHelper, passing null for the last two arguments.
        DownloadHelper.download(activity, url, userAgent, contentDisposition, mimetype, contentLength, null, null);
    }
    /**
     * Returns false so the long press is not consumed; the menu is built later by
     * showHitTestMenu's handler.
     */
    private boolean handleLongClick(View source) {
        if (provider != null) {
            HitTestResult hitTest = provider.getHitTestResult();
            showHitTestMenu(hitTest);
        }
        return false;
    }
    private void closeSidePanel() {
        showResourcePanel(false);
    }
    public final void removeDrawerListener() {
        KWebPage.super.o0ooOOo(drawerListener);
    }

    /**
     * No menu for a null result or for types 9 and 0. Otherwise the focused node's title, url and
     * src are requested, and the reply decides which menu opens at popupX/popupY.
     */
    public final void showHitTestMenu(HitTestResult hit) {
        if (hit == null) {
            return;
        }
        final int type = hit.getType();
        if (type == 9 || type == 0) {
            return;
        }
        // Captures type and hit, so the reply is matched to the press that asked for it; new
        // Handler() binds to the calling thread's looper.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle;
                String title = null;
                String url = null;
                String src = null;
                // When the reply carries no bundle all three values stay null, and the fallbacks
                // below use the hit result's extra.
                if ((bundle = msg.getData()) != null) {
                    title = bundle.getString("title");
                    url = bundle.getString("url");
                    src = bundle.getString("src");
                }
                switch (type) {
                    // Types 1 and 7 open a menu of kind 0 for the link, using the hit extra when
                    // the reply had no url.
                    case 1:
                    case 7:
                        if (TextUtils.isEmpty(url)) {
                            url = hit.getExtra();
                        }
                        ContextMenuDialog sheet = new ContextMenuDialog(activity,
                                ContextMenuData.create(0,
                                        getUrl(), url, title, "", src, title),
                                new ContextMenuHandler(pageHost, provider, activity));
                        sheet.show(KWebPage.this,
                                appSettings.isNightMode(), popupX, popupY, appSettings.getContextMenuMode());
                        break;
                    // Types 5 and 8 need an image source: 5 gets an empty link while 8 keeps the
                    // reply's url, and with no source from either the reply or the extra no menu
                    // is shown.
                    case 5:
                    case 8:
                        if (TextUtils.isEmpty(src)) {
                            src = hit.getExtra();
                        }
                        String link = type == 5 ? "" : url;
                        if (TextUtils.isEmpty(src)) {
                            return;
                        }
                        ContextMenuDialog imgSheet = new ContextMenuDialog(activity,
                                ContextMenuData.create(1,
                                        getUrl(), link, title, "", src, title),
                                new ContextMenuHandler(pageHost, provider, activity));
                        imgSheet.show(KWebPage.this,
                                appSettings.isNightMode(), popupX, popupY, appSettings.getContextMenuMode());
                }
            }
        };
        // The reply arrives later through the handler; with no provider the message is never sent
        // and no menu appears.
        requestFocusNodeHref(handler.obtainMessage());
    }
}
