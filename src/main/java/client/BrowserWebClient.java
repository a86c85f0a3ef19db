package client;

import component.AppComponent;
import app.webview.api.AuthRequest;
import web.KWebChromeClient;
import web.KWebViewClient;
import web.WebViewWrapper;
import app.webview.BrowserWebView;
import com.calnevia.browser.adblock.AdblockFilter;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import executor.BackgroundExecutor;
import lib.browser.core.module.component.resource.media.MediaResourceStore;
import lib.browser.core.module.component.resource.media.MediaTypeHelper;
import resource.ResourceItem;
import tab.BrowserTab;
import util.UrlUtils;
import zoom.ForceZoomHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards WebView callbacks to the listener. Every forwarder dereferences the listener without a
 * null check, so setListener must be called before the view loads anything.
 *
 * Made with an activity and a tab, it is that listener and the chrome client of a page: it feeds
 * the page's title, progress, favicon, security level (1 valid https, 3 certificate error, 4
 * insecure resources on https), errors and file chooser to the tab.
 */
public class BrowserWebClient extends WebViewClient implements KWebViewClient, KWebChromeClient {

    public final WebViewWrapper controller;
    public final boolean openThirdApp;
    public KWebViewClient listener;

    public BrowserWebClient(WebViewWrapper controller) {
        this.controller = controller;
        // Read once here. Changing the preference later does not affect this client.
        this.openThirdApp = AppComponent.getInstance()
                .getWebSettings().isOpenThirdApp();
    }

    public static final int REQUEST_FILE_CHOOSER = 51;

    public Activity activity;
    public BrowserTab tab;
    public String url;
    public String title;
    public Bitmap favicon;
    public int securityLevel;
    public int urlType;
    public boolean titleVisible;
    public boolean desktopMode;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback<Uri[]> filePathCallback;

    public BrowserWebClient(Activity activity, BrowserTab tab, WebViewWrapper controller) {
        this(controller);
        this.activity = activity;
        this.tab = tab;
    }

    public KWebViewClient getListener() {
        return listener;
    }

    /**
     * Only BrowserWebView controllers get the page URL. Any other controller is silently ignored.
     */
    public final void dispatchPageUrl(String url) {
        if (controller instanceof BrowserWebView) {
            ((BrowserWebView) controller).updatePageUrl(url);
        }
    }

    public void setListener(KWebViewClient listener) {
        this.listener = listener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener.onUpdateVisitedHistory(url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        listener.onLoadResource(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        listener.onPageCommitVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener hears of the finish before the controller's URL is updated.
        listener.onPageFinished(url);
        dispatchPageUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // On start the order is reversed: the controller's URL is updated first, then the listener
        // is told.
        dispatchPageUrl(url);
        listener.onPageStarted(url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(controller, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // Only API 23 and up are forwarded here, and only with a non-null request and error. The +
        // "" turns the description into a String and turns null into the text "null".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (req != null && rerr != null)
                listener.onReceivedError(controller, rerr.getErrorCode(), rerr.getDescription() + "", req.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        listener.onReceivedHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        listener.onReceivedSslError(handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        listener.onScaleChanged(oldScale, newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Concatenation turns the Uri into its string form for the listener.
            return listener.shouldInterceptRequest(request.getUrl() + "");
        } else return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return listener.shouldInterceptRequest(url);
    }

    /** As a page's listener: a request the ad-block rules match gets an empty response. */
    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return AdblockFilter.intercept(this.url, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return listener.shouldOverrideKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Reduces to the String overload, so both overloads share one decision; a link the
            // user tapped (no redirect) then goes to the listener.
            String url = request.getUrl() + "";
            return shouldOverrideUrlLoading(view, url)
                    || request.hasGesture() && !request.isRedirect() && listener.shouldOverrideUrlLoading(url);
        } else return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cast assumes the controller is a BrowserWebView. Any other type throws
        // ClassCastException here.
        if (openThirdApp) {
            return ((BrowserWebView) controller).handleUrlLoading(url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * As a page's listener, for a web link the user tapped: it opens where the open-links setting
     * says, 1 in a new tab and 2 in a background tab, each of this tab's kind; 0 loads it here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        int mode = WebSettingsManager.getInstance().getOpenLinkMode();
        if (tab == null || mode == 0 || !UrlUtils.isWebUrl(url)) {
            return false;
        }
        tab.getModel().openTab(url, mode == 1 ? TabModel.TabLaunchType.FROM_LINK
                : TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, tab.isIncognito());
        return true;
    }

    /** Force zoom, when set, applies from the first page on. */
    public void onInit() {
        if (WebSettingsManager.getInstance().isForceZoom()) {
            ForceZoomHelper.apply(activity, controller, true);
        }
    }

    /** 1 for a search engine's result page, 0 for any other address. */
    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    /** Until a page is asked for, getTitle shows the address. */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setDesktopMode(boolean desktopMode) {
        this.desktopMode = desktopMode;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    /** A full-screen view of the page (video) is showing. */
    public boolean isVisible() {
        return customView != null;
    }

    /** The address the page callbacks reported last, else the web view's own. */
    public String getUrl() {
        return url != null ? url : controller.getUrl();
    }

    /** The page title; before one arrives, the search terms of a result page or the address. */
    public String getTitle() {
        if (titleVisible && !TextUtils.isEmpty(title)) {
            return title;
        }
        String url = getUrl();
        return urlType == 1 ? UrlUtils.toDisplayUrl(url) : url;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    private void setSecurityLevel(int level) {
        securityLevel = level;
        if (tab != null) {
            tab.onSecurityChanged(level);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    public void release() {
        onHideCustomView();
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        tab = null;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        this.url = url;
        this.title = null;
        this.favicon = favicon;
        MediaResourceStore.clear();
        if (tab != null) {
            tab.onPageStarted(url);
        }
        setSecurityLevel(url != null && url.startsWith("https://") ? 1 : 0);
    }

    @Override
    public void onPageFinished(String url) {
        this.url = url;
        if (tab != null) {
            tab.onPageFinished(url);
        }
        if (url != null && (tab == null || !tab.isIncognito()) && (url.startsWith("http://") || url.startsWith("https://"))) {
            BookmarkDao.getInstance().addHistory(url, title, favicon);
        }
        if (WebSettingsManager.getInstance().isForceZoom()) {
            ForceZoomHelper.apply(activity, controller, true);
        }
    }

    @Override
    public void onUpdateVisitedHistory(String url, boolean isReload) {
        if (!TextUtils.equals(this.url, url)) {
            this.url = url;
            if (tab != null) {
                tab.onUrlChanged(url);
            }
        }
    }

    /** Plain http resources on an https page lower the level to 4; audio and video are collected. */
    @Override
    public void onLoadResource(String url) {
        if (securityLevel == 1 && url.startsWith("http://")) {
            setSecurityLevel(4);
        }
        String type = MediaTypeHelper.getType(url);
        if (type != null) {
            ResourceItem item = new ResourceItem(Uri.parse(url).getLastPathSegment(), url, type, this.url);
            if (MediaResourceStore.add(item)) {
                BackgroundExecutor.getInstance().execute(item::readContentLength);
            }
        }
    }

    /** An error of the page itself becomes its title. */
    @Override
    public void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl) {
        if (failingUrl != null && failingUrl.equals(getUrl())) {
            title = description;
            if (tab != null) {
                tab.onTitleChanged(description);
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(AuthRequest request) {
        request.cancel();
    }

    /** The SSL warning setting decides: 1 loads the page anyway, anything else stops it. */
    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        setSecurityLevel(3);
        if (WebSettingsManager.getInstance().getSslWarningMode() == 1) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (tab != null) {
            tab.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        this.title = title;
        if (tab != null) {
            tab.onTitleChanged(title);
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        favicon = icon;
        if (tab != null) {
            tab.onFaviconChanged(icon);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        onHideCustomView();
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Wraps the platform handler for the listener. The pending request waits until exactly one of
     * proceed or cancel is called.
     */
    public static class HttpAuthRequest implements AuthRequest {

        public String host;
        public HttpAuthHandler handler;
        public String realm;

        public HttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public String getRealm() {
            return realm;
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }

}
