/*
 * Hosts one browser page as a drawer layout: a frame container holds a swipe-to-refresh layout,
 * which holds the web view, and an end-side drawer holds a resource list. The constructor builds
 * the drawer, container and swipe layout. One of the init methods then stores the title, URL,
 * activity and tab, and initWebView reads those fields to create the web view and its client, so
 * init must come before the web view is built. Most interface methods forward to the wrapped web
 * view and do nothing, or return a default such as null, 0, "" or false, until it exists. The
 * title and URL are cached here and refreshed from the client whenever it is present.
 */
package com.calnevia.browser.core.impl.view;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.core.androidwebview.AWebView;
import com.calnevia.browser.core.apis.IKWebSettings;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import com.calnevia.commonview.swiperefresh.CustomSwipeToRefresh;

import java.util.List;

import res.Drawables;
import res.Strings;
import res.Layouts;
import res.Ids;
import component.AppComponent;
import res.Colors;

import tab.UrlWrapper;
import tab.BrowserTab;
import tab.IWebPage;

import client.BrowserWebClient;

import theme.ThemeManager;

import util.DensityUtils;
import util.UiThreadHelper;
import util.UrlUtils;

import swipeback.SwipeBackHelper;

import ssl.SslUtils;

import download.DownloadHelper;

import download.DownloadCallback;
import download.DownloadInfo;
import download.DownloadTask;

import zoom.ForceZoomHelper;

import web.CacheChangeListener;
import web.FindResultListener;
import web.KDownloadListener;
import web.KHitTestResult;
import web.KWebChromeClient;
import web.KWebViewClient;
import web.OnTouchEventListener;
import web.ResultCallback;
import web.ScrollChangedListener;
import web.WebViewWrapper;

public class KWebPage extends DrawerLayout implements WebViewWrapper, IWebPage {

    /**
     * Both static sizes are shared by every page and are passed unchanged to DownloadTask.start
     * from handleHitTest.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public final Context context;
    /**
     * Set in initWebView together with webView, so code that runs only with a non-null webView can
     * call it without a null check.
     */
    public BrowserWebClient webClient;
    /**
     * Stays null until initWebView runs, either from init or lazily from show(); each forwarding
     * method below checks it first.
     */
    public WebViewWrapper webView;
    /**
     * Hold the values passed to init until a client exists; getTitle and getUrl then overwrite
     * them with the client's values on each call.
     */
    public String title;
    public String url;
    public BrowserTab browserTab;
    /**
     * Created lazily by toggleResourceView and added as the drawer child.
     */
    public KResourceView resourceView;
    public CustomSwipeToRefresh swipeRefresh;
    public FrameLayout container;
    public UrlWrapper urlWrapper;
    public Activity activity;
    /**
     * Registered in initDrawer and removed again in destroy.
     */
    public DrawerLayout.DrawerListener drawerListener;
    public final WebSettingsManager settingsManager;

    public KWebPage(Context context) {
        this(context, null);
    }

    public KWebPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initSwipeRefresh adds its layout into the container, so initContainer
     * must run first. No web view is created here.
     */
    public KWebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        settingsManager = WebSettingsManager.getInstance();
        initDrawer();
        initContainer();
        initSwipeRefresh();
    }

    @Override
    public boolean isLoading() {
        return webView != null && webView.isLoading();
    }

    @Override
    public void show() {
        // Lazy creation relies on init having set activity, browserTab and urlWrapper, because
        // initWebView reads all three.
        if (webView == null) {
            initWebView();
        }

        if (webView != null) {
            webView.show();
        }
    }

    @Override
    public void hide() {
        if (webView != null) {
            webView.hide();
        }
    }

    @Override
    public void reload() {
        // Without a web view the method returns early, so the tab is only told about a reload that
        // actually happened.
        if (webView != null) {
            webView.reload();
        } else return;

        if (browserTab != null) {
            browserTab.onReload();
        }
    }

    @Override
    public void goBack() {
        // An open resource drawer takes priority, so a back action closes the drawer instead of
        // navigating.
        if (super.isDrawerOpen(Gravity.END)) {
            toggleResourceView(false);
        } else if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        // Reporting true while the drawer is open makes callers route the back action to goBack,
        // which then closes the drawer.
        if (super.isDrawerOpen(Gravity.END)) {
            return true;
        }
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goForward(boolean isBackForward) {
        if (webView != null) {
            webView.goForward(isBackForward);
        }
    }

    @Override
    public void loadUrl(String url, boolean newTab) {
        if (webView != null) {
            webView.loadUrl(url, newTab);
        }
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void setUrlWrapper(UrlWrapper urlWrapper) {
        // Nothing is stored when there is no web view or the URL is empty, so this.url keeps its
        // old value in those cases.
        String url = urlWrapper.getUrl();
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        webView.setUrlWrapper(urlWrapper);
        this.url = url;

        // The client gets type 1 for a URL that UrlUtils counts as a search URL and type 0
        // otherwise, and the title is made visible again.
        webClient.setUrlType(UrlUtils.isSearchUrl(url) ? 1 : 0);
        webClient.setTitleVisible(true);
    }

    @Override
    public boolean isResourceViewVisible() {
        return webClient != null && webClient.isVisible();
    }

    @Override
    public void loadWithCallback(final String url, boolean newTab, ResultCallback callback) {
        if (webView != null) {
            webView.loadWithCallback(url, newTab, callback);
        }
    }

    @Override
    public void stopFind() {
        if (webView != null) {
            webView.stopFind();
        }
    }

    @Override
    public void find(String text) {
        if (webView != null) {
            webView.find(text);
        }
    }

    @Override
    public void clearCache(boolean hard) {
        if (webView != null) {
            webView.clearCache(hard);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean isDesktopMode() {
        return webView != null && webView.isDesktopMode();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void setUserAgent(boolean desktop, boolean needRefresh) {
        // Nothing changes before the web view exists. When needRefresh is set, the current page
        // reloads so it is fetched with the new agent.
        if (webView != null) {
            // desktop true selects getDesktopUserAgent(), which is the value isDesktopUserAgent()
            // compares against. So setUserAgent(true, ...) makes that check return true.
            final String ua = desktop ? settingsManager.getDesktopUserAgent() : settingsManager.getDefaultUserAgent();
            webView.getSettings().setUserAgentOverride(ua);
            // The client's desktop flag is kept in step with the agent that was just applied.
            webClient.setDesktopMode(desktop);
            if (needRefresh) {
                webView.reload();
            }
        }
    }

    @Override
    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void toggleResourceView(boolean isShow) {
        // The resource view is created on first use, even when the call is to close it. Opening
        // the drawer on first creation is posted after 50 ms so the newly added drawer child is
        // laid out first. Later openings happen at once. Each opening lists the page's media.
        boolean isFirst = false;
        if (resourceView == null) {
            initResourceView();
            isFirst = true;
        }

        if (isShow) {
            resourceView.loadData();
            if (isFirst) {
                UiThreadHelper.postDelayed(this::openResourceView, 50);
            } else {
                super.openDrawer(Gravity.END);
            }
        } else {
            super.closeDrawer(Gravity.END);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webClient != null) {
            webClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        if (webView != null) {
            webView.requestFocusNodeHref(message);
        }
    }

    @Override
    public boolean canScrollVertical() {
        // True only when the content is taller than the view and the resource list is hidden; for
        // example, a range of 3000 px in an 1800 px view gives true, and 1500 px gives false.
        return webView != null && !isResourceViewVisible() && (webView.getVerticalScrollRange() > webView.getView().getHeight());
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String url) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, url);
        }
    }

    @Override
    public void showSslInfo() {
        // No dialog is shown while the hosting activity is finishing.
        if (webView == null || activity.isFinishing()) {
            return;
        }

        String url = webView.getUrl();
        final SslCertificate certificate = webView.getCertificate();

        // The level comes from the client and is 0 without one. Level 3 marks the page invalid
        // whatever the certificate check says, and level 4 selects the website-info icon instead
        // of the lock icons.
        int level = getSecurityLevel();
        boolean valid = level != 3 && SslUtils.isValidCertificate(url, certificate);
        boolean runResources = (level == 4);

        View dialogView = LayoutInflater.from(activity).inflate(Layouts.dlg_website_ssl_info, null);
        TextView titleTv = dialogView.findViewById(Ids.title);
        TextView urlTv = dialogView.findViewById(Ids.url);
        TextView messageTv = dialogView.findViewById(Ids.message);

        boolean isDarkMode = settingsManager.isNightMode();
        // Night mode picks the night text and background colours; all three text views share the
        // same text colour.
        int defaultColor = isDarkMode ? ColorUtils.getColor(context, Colors.default_text_color_night) : ColorUtils.getColor(context, Colors.black);
        titleTv.setTextColor(defaultColor);
        urlTv.setTextColor(defaultColor);
        messageTv.setTextColor(defaultColor);

        int bgColor;
        Drawable titleIcon;
        if (isDarkMode) {
            bgColor = ColorUtils.getColor(context, Colors.content_bg_night);
            if (runResources) {
                titleIcon = ColorUtils.getDrawable(context, Drawables.urlbar_website_info_night);
            } else {
                titleIcon = valid ? ColorUtils.getDrawable(context, Drawables.urlbar_https_valid_night) : ColorUtils.getDrawable(context, Drawables.urlbar_https_invalid_warning);
            }
        } else {
            bgColor = ColorUtils.getColor(context, Colors.content_bg);
            if (runResources) {
                titleIcon = ColorUtils.getDrawable(context, Drawables.urlbar_website_info);
            } else {
                titleIcon = valid ? ColorUtils.getDrawable(context, Drawables.urlbar_https_valid) : ColorUtils.getDrawable(context, Drawables.urlbar_https_invalid_warning);
            }
        }

        dialogView.setBackgroundColor(bgColor);

        // setCompoundDrawables uses the drawable's own bounds, so the icon is first sized to 32 dp
        // square or it would not be drawn at the intended size.
        int iconSize = DensityUtils.dp2px(context, 32);
        titleIcon.setBounds(0, 0, iconSize, iconSize);
        titleTv.setCompoundDrawables(titleIcon, null, null, null);

        if (valid) {
            titleTv.setText(Strings.ssl_valid_title);
            messageTv.setText(Strings.ssl_valid_message);
        } else {
            titleTv.setText(Strings.ssl_invalid_title);
            // A plain http page has no certificate to be invalid: its connection is not encrypted.
            messageTv.setText(url.startsWith("http://") ? Strings.ssl_unencrypted_message : Strings.ssl_invalid_message);
        }

        // Length of the scheme to color
        int offset = 0;
        if (url.startsWith("https")) offset = 5;
        else if (url.startsWith("http")) offset = 4;

        if (offset > 0) {
            // The scheme is green for a valid certificate and red otherwise.
            int color = valid ? ColorUtils.getColor(context, Colors.green_0FBC6D) : ColorUtils.getColor(context, Colors.red_EB4335);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            SpannableString spannableString = new SpannableString(url);
            spannableString.setSpan(span, 0, offset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            urlTv.setText(spannableString);
        } else {
            urlTv.setText(url);
        }
        // With autoDismiss off, pressing a button does not close the dialog by itself;
        // onSslDialogAction dismisses it only for Cancel, so viewing the certificate leaves it
        // open.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .customView(dialogView, false)
                .backgroundColor(bgColor)
                .negativeText(Strings.cancel)
                .cancelable(true)
                .autoDismiss(false)
                .onAny((dialog, which) -> onSslDialogAction(certificate, dialog, which));

        // The view-certificate button appears only when the page has a certificate to show.
        if (certificate != null) {
            builder.neutralText(Strings.view_certificate);
        }

        builder.show();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public boolean isDesktopUserAgent() {
        if (webView != null) {
            // The check is an exact string match against the configured desktop agent, so any
            // other agent, including a changed one, counts as not desktop.
            String userAgent = webView.getSettings().getUserAgentString();
            String desktopUserAgent = settingsManager.getDesktopUserAgent();
            return desktopUserAgent.equals(userAgent);
        }

        return false;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void loadHome(String url) {
        if (webView != null) {
            webView.loadHome(url);
        }
    }

    @Override
    public void onHitTest(UrlWrapper wrapper) {

    }

    @Override
    public void loadWithListener(String url, boolean doNothing, ValueCallback callback) {
        if (webView != null) {
            webView.loadWithListener(url, doNothing, callback);
        }
    }

    @Override
    public void destroy() {
        // The client is released and unbound from the settings before the web view is destroyed.
        // The drawer listener is removed even when no web view was created.
        if (webView != null) {
            if (webClient != null) webClient.release();
            settingsManager.removeClient(webView.getSettings(), webClient);
            webView.destroy();
        }
        unregisterDrawerListener();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView != null ? webView.getCertificate() : null;
    }

    @Override
    public int getContentHeight() {
        return webView != null ? webView.getContentHeight() : 0;
    }

    @Override
    public Bitmap getFavicon() {
        return webClient == null ? null : webClient.getFavicon();
    }

    @Override
    public KHitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    @Override
    public String getLoadUrl() {
        // Unlike most getters here, the URL getters fall back to an empty string rather than null.
        return webView != null ? webView.getLoadUrl() : "";
    }

    @Override
    public String getOriginalUrl() {
        return webView != null ? webView.getOriginalUrl() : "";
    }

    @Override
    public int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    public View getProviderView() {
        return webView != null ? webView.getView() : null;
    }

    @Override
    public View getProviderWebView() {
        return webView != null ? webView.getWebView() : null;
    }

    @Override
    public int getSecurityLevel() {
        return webClient == null ? 0 : webClient.getSecurityLevel();
    }

    @Override
    public IKWebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }

    @Override
    public String getTitle() {
        if (webClient != null) {
            // Each call refreshes the cached title from the client. Before the client exists, the
            // value passed to init is returned.
            title = webClient.getTitle();
        }
        return title;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getUrl() {
        if (webClient != null) {
            // Like getTitle, this refreshes the cached URL from the client on each call.
            url = webClient.getUrl();
        }
        return url;
    }

    @Override
    public String getUserAgentString() {
        return webView == null ? "" : webView.getSettings().getUserAgentString();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView != null ? webView.getVerticalScrollRange() : 0;
    }

    @Override
    public List<Object> getVideos() {
        return webView != null ? webView.getVideos() : null;
    }

    public void setVideos(List<Object> videos) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public AWebView getWebView() {
        return webView != null ? webView.getWebView() : null;
    }

    public final void initContainer() {
        // Holds the swipe-refresh layout, which in turn holds the web view once it is built.
        container = new FrameLayout(context);
        // The container is added first and becomes the drawer layout's content view.
        super.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * When isInitWebView is false the web view is built right away. When it is true, building
     * waits for the first show() call.
     */
    public void init(String title, String url, Activity activity, BrowserTab browserTab, boolean isInitWebView) {
        this.title = title;
        this.url = url;
        this.urlWrapper = new UrlWrapper(url);
        this.browserTab = browserTab;
        this.activity = activity;

        if (!isInitWebView) {
            initWebView();
        }
    }

    /**
     * Same as the other init, except the wrapper is kept as given and the URL is read from it.
     */
    public void init(String title, UrlWrapper urlWrapper, Activity activity, BrowserTab browserTab, boolean isInitWebView) {
        this.title = title;
        this.urlWrapper = urlWrapper;
        this.url = urlWrapper.getUrl();
        this.browserTab = browserTab;
        this.activity = activity;

        if (!isInitWebView) {
            initWebView();
        }
    }

    public final void initSwipeRefresh() {
        // The pull distance is 96 dp converted to pixels; at density 3.0 that is 288 px.
        float density = getResources().getDisplayMetrics().density;
        int triggerY = (int) (density * 96);

        swipeRefresh = new CustomSwipeToRefresh(context);
        swipeRefresh.setColorSchemeResources(Colors.colorAccent12);
        swipeRefresh.setProgressBackgroundColorSchemeResource(Colors.color_swipe_refresh_bg);
        // The spinner starts 50 dp down and travels to 100 dp.
        swipeRefresh.setProgressViewOffset(false, DensityUtils.dp2px(context, 50), DensityUtils.dp2px(context, 100));
        swipeRefresh.setDistanceToTriggerSync(triggerY);
        container.addView(swipeRefresh, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
        // The layout asks canScrollUp before starting a pull, so pulling down on a scrolled page
        // scrolls it instead of refreshing.
        swipeRefresh.setOnChildScrollUpCallback(this::canScrollUp);
        // The initial state follows the setting; onPageFinished and setSwipeRefresh may change it
        // later.
        swipeRefresh.setEnabled(settingsManager.isPullToRefreshEnabled());
    }

    public final void initResourceView() {
        // The list is created in the current night-mode state and does not follow later changes.
        resourceView = new KResourceView(context, settingsManager.isNightMode());
        // Four fifths of the screen width, for example 864 px on a 1080 px screen.
        int width = DensityUtils.getScreenWidth(context) * 4 / 5;
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // END gravity makes this child the drawer that toggleResourceView opens and closes.
        layoutParams.gravity = Gravity.END;
        super.addView(resourceView, layoutParams);
        // The list's callback closes the drawer through toggleResourceView(false).
        resourceView.setCallBack(this::closeResourceView);
    }

    public final void initWebView() {
        // At this point webView is still null, so the overridden setBackgroundColor colours only
        // this layout. An unparsable colour string throws IllegalArgumentException, which is
        // caught and leaves the previous background.
        if (settingsManager.isNightMode()) {
            setBackgroundColor(Color.BLACK);
        } else if (!TextUtils.isEmpty(settingsManager.getBackgroundColor())) {
            try {
                setBackgroundColor(Color.parseColor(settingsManager.getBackgroundColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        boolean cachingEnabled = settingsManager.isCacheEnabled();
        // The tab's settings key and the cache setting are passed to the factory that builds the
        // wrapped view.
        final WebViewWrapper newWebView = AppComponent.getInstance().getWebViewFactory()
                .createWebView(activity, browserTab.getSettingsKey(), cachingEnabled);

        // Both overrides stop the refresh spinner once loading ends, whether with an error or
        // normally.
        final BrowserWebClient client = new BrowserWebClient(activity, browserTab, newWebView) {
            @Override
            public void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (KWebPage.this.swipeRefresh != null) {
                    KWebPage.this.swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (KWebPage.this.swipeRefresh != null) {
                    KWebPage.this.swipeRefresh.setRefreshing(false);
                    // After each finished page, pull-to-refresh is enabled only if the setting is
                    // on and the URL is non-null and does not contain "map".
                    KWebPage.this.swipeRefresh.setEnabled(KWebPage.this.settingsManager.isPullToRefreshEnabled() && url != null && !url.contains("map"));
                }
            }
        };
        this.webClient = client;

        newWebView.setWebViewClient(client);
        newWebView.setWebViewChromeClient(client);
        newWebView.setDownloadListener(this::onDownload);
        newWebView.setOnLongClickListener(this::onLongClick);

        // With caching on, the view gets a cache listener and the current wrapper. Otherwise the
        // settings manager binds the client to the view's settings instead; destroy calls
        // removeClient in both cases.
        if (cachingEnabled) {
            newWebView.setCacheChangeListener(this::onCacheChanged);
            newWebView.onHitTest(urlWrapper);
        } else {
            settingsManager.bindClient(newWebView.getSettings(), client);
        }

        client.setDesktopMode(newWebView.isDesktopMode());

        // The same colour choice as above is applied to the inner web view, because it draws its
        // own background.
        if (settingsManager.isNightMode()) {
            newWebView.getWebView().setBackgroundColor(Color.BLACK);
        } else if (!TextUtils.isEmpty(settingsManager.getBackgroundColor())) {
            try {
                newWebView.getWebView().setBackgroundColor(Color.parseColor(settingsManager.getBackgroundColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // webView is assigned only after the client and listeners are attached. setUrlWrapper must
        // come after this assignment, since it returns early while webView is null.
        webView = newWebView;
        client.onInit();
        setUrlWrapper(urlWrapper);
        // The view is added to the layout last, after it is fully configured.
        swipeRefresh.addView(newWebView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void closeResourceView() {
        toggleResourceView(false);
    }

    public final boolean canScrollUp(SwipeRefreshLayout parent, View child) {
        // True while the page is scrolled away from its top, which stops the refresh gesture.
        return getWebView() != null && getWebView().getScrollY() > 0;
    }

    public final void onSwipeRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    public final void onDownload(String url, String useragent, String contentDisposition, String mimetype, long contentLength) {
        // The download starts first. The storage permission request is made only once: the stored
        // flag blocks later requests, even if the user denied it.
        DownloadHelper.startDownload(activity, url, useragent, contentDisposition, mimetype, contentLength, null, null);
        if (!ThemeManager.getInstance().getSettings().isStoragePermissionRequested()) {
            SwipeBackHelper.requestStoragePermission(activity);
            ThemeManager.getInstance().getSettings().setStoragePermissionRequested(true);
        }
    }

    public final void onSslDialogAction(SslCertificate certificate, MaterialDialog dialog, DialogAction which) {
        // There is no positive button. Cancel closes the dialog, and the neutral button opens the
        // certificate viewer on top of it.
        if (which == DialogAction.NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogAction.NEUTRAL) {
            SslUtils.showCertificate(activity, certificate, Strings.certificate_info_titile, -1, "");
        }
    }

    public final boolean onLongClick(View v) {
        if (webView != null) {
            KHitTestResult result = webView.getHitTestResult();
            handleHitTest(result);
        }
        // Returning false leaves the long click unconsumed, so other long-press handling still
        // runs.
        return false;
    }

    public final void onCacheChanged() {
        browserTab.onCacheChanged();
    }

    public final void openResourceView() {
        super.openDrawer(Gravity.END);
    }

    public final void unregisterDrawerListener() {
        super.removeDrawerListener(drawerListener);
    }

    /**
     * The web view fills the message's bundle with the "url", "title" and "src" of the touched
     * node and sends it to the handler; the handler then picks a download kind from the hit type
     * captured here.
     */
    public final void handleHitTest(KHitTestResult result) {
        if (result == null) return;
        final int type = result.getType();
        // Edit-text and unknown hits produce no download task.
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return;
        }

        // The handler is bound to the calling thread's looper, so this must run on a looper
        // thread, as the long-click path does.
        final Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String title = null;
                String url = null;
                String extra = null;
                BaseBundle data = msg.getData();
                if (data != null) {
                    title = data.getString("title");
                    url = data.getString("url");
                    extra = data.getString("src");
                }

                // Image hits create kind 1 with the image source URL, falling back to the hit
                // result's extra. Link hits create kind 0. Any other hit type, such as phone or
                // email, does nothing.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (TextUtils.isEmpty(extra)) extra = result.getExtra();
                    // For a plain image the link URL is blanked, while an image link keeps it. An
                    // image task is started only when some source URL was found.
                    url = type == WebView.HitTestResult.IMAGE_TYPE ? "" : url;
                    if (!TextUtils.isEmpty(extra)) {
                        DownloadInfo task = DownloadInfo.create(1, KWebPage.this.getUrl(), url, title, "", extra, title);
                        new DownloadTask(KWebPage.this.activity, task, new DownloadCallback(KWebPage.this.browserTab, KWebPage.this.webView, KWebPage.this.activity)).start(KWebPage.this, KWebPage.this.settingsManager.isNightMode(), defaultWidth, defaultHeight, KWebPage.this.settingsManager.getFileName());
                    }
                } else if (type == WebView.HitTestResult.ANCHOR_TYPE || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // When the bundle gives no link URL, the hit result's extra is used instead,
                    // and the task is started even if that is also empty.
                    if (TextUtils.isEmpty(url)) url = result.getExtra();
                    DownloadInfo task = DownloadInfo.create(0, KWebPage.this.getUrl(), url, title, "", extra, title);
                    new DownloadTask(KWebPage.this.activity, task, new DownloadCallback(KWebPage.this.browserTab, KWebPage.this.webView, KWebPage.this.activity))
                            .start(KWebPage.this, KWebPage.this.settingsManager.isNightMode(), defaultWidth, defaultHeight, KWebPage.this.settingsManager.getFileName());
                }
            }
        };

        Message msg = handler.obtainMessage();
        // requestFocusNodeHref does nothing while webView is null, so in that case the handler never
        // runs.
        requestFocusNodeHref(msg);
    }

    public final void initDrawer() {
        // Locked closed, users cannot swipe the drawer open; only the explicit openDrawer calls in
        // this class open it.
        super.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Each close reloads the list data, so the next opening shows current content.
                if (KWebPage.this.resourceView != null) {
                    KWebPage.this.resourceView.loadData();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        };
        super.addDrawerListener(drawerListener);
    }

    @Override
    public void setBackgroundColor(int color) {
        // This colours the layout and, once the web view exists, the web view too.
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setCacheChangeListener(CacheChangeListener l) {
        if (webView != null) {
            webView.setCacheChangeListener(l);
        }
    }

    @Override
    public void setDarkMode(boolean enabled) {
        if (webView != null) {
            webView.setDarkMode(enabled);
        }
    }

    @Override
    public void setDownloadListener(KDownloadListener l) {
        if (webView != null) {
            webView.setDownloadListener(l);
        }
    }

    @Override
    public void setFindListener(FindResultListener l) {
        if (webView != null) {
            webView.setFindListener(l);
        }
    }

    @Override
    public void setForceZoom(boolean enabled) {
        if (webView != null) {
            // The application context is passed instead of the activity.
            ForceZoomHelper.apply(activity.getApplicationContext(), webView, enabled);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        if (webView != null) {
            webView.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener l) {
        if (webView != null) {
            webView.setOnScrollChangedListener(l);
        }
    }

    @Override
    public void setOnTouchEventListener(OnTouchEventListener listener) {
        if (webView != null) {
            webView.setOnTouchEventListener(listener);
        }
    }

    @Override
    public void setSwipeRefresh(boolean enabled) {
        // The value set here holds only until the next page finishes, when onPageFinished sets it
        // again from the setting and the URL.
        swipeRefresh.setEnabled(enabled);
    }

    @Override
    public void setWebViewChromeClient(KWebChromeClient client) {
        if (webView != null) {
            webView.setWebViewChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(KWebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }
}
