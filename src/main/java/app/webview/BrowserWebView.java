/*
 * Shows web pages in an AWebView behind the WebViewWrapper interface and adapts the app's listener
 * and client types to the platform callbacks. The constructor wraps the view's WebSettings in an
 * inner Settings object and hands it to the shared WebSettingsManager. Settings forces caching and
 * the saving of passwords and form data off in a private tab, and picks the cache mode from
 * readLast. Page loads made through loadUrl, setUrlWrapper and loadHome record the requested
 * address, mark the view as loading and add a DNT header when that option is on. Links with
 * schemes the view does not handle itself are passed to other apps through handleUrlLoading.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnevia.browser.core.androidwebview.AWebView;
import com.calnevia.browser.core.apis.IKWebSettings;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import client.BrowserWebClient;
import lib.browser.core.module.component.resource.media.MediaResourceStore;
import tab.UrlWrapper;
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

/**
 * The web view of a page: an AWebView with the current web settings applied. The clients set on
 * it get the platform callbacks through a BrowserWebClient and a forwarding WebChromeClient.
 */
public class BrowserWebView implements WebViewWrapper {
    /**
     * Used only to start activities for links of other schemes.
     */
    private final Context context;
    private final AWebView webView;
    /**
     * Every settings change goes through this wrapper, so the private-tab and readLast rules also
     * apply to values that come from WebSettingsManager.
     */
    private final Settings settings;
    /**
     * Fixed at construction; Settings reads it on each call to turn off caching and the saving of
     * passwords and form data.
     */
    private final boolean incognito;
    /**
     * Read by Settings.setCacheEnabled to choose LOAD_CACHE_ELSE_NETWORK instead of LOAD_DEFAULT
     * while caching is on.
     */
    private final boolean readLast;
    /**
     * The address last requested through loadUrl or onHitTest; redirects do not change it.
     */
    private String loadUrl;
    /**
     * Set only through updatePageUrl; while it is null, getUrl falls back to the view's own
     * address.
     */
    private String pageUrl;
    /**
     * Set true by loadUrl and reload and false by stopLoading; the chrome client also sets it from
     * the progress, but only once one is installed.
     */
    private boolean loading;
    private CacheChangeListener cacheChangeListener;

    /** readLast: going back shows the kept page instead of loading it again. */
    public BrowserWebView(Context context, boolean incognito, boolean readLast) {
        this.context = context;
        // Both flags are assigned before Settings is created and before applySettings runs,
        // because the Settings methods read them during that call; assigned any later, they would
        // still hold their default false.
        this.incognito = incognito;
        this.readLast = readLast;
        webView = new AWebView(context);
        settings = new Settings(webView.getSettings());
        WebSettingsManager.getInstance().applySettings(settings, null);
    }

    /** The page's address as its start and finish report it. */
    public void updatePageUrl(String url) {
        pageUrl = url;
    }

    /**
     * Opens a link of another scheme (tel:, mailto:, intent:, market: …) in the app that takes it.
     * True when it was handled and the web view must not load it.
     */
    public boolean handleUrlLoading(String url) {
        // A URL with no scheme, such as "example.com", gives a null scheme and returns false, so
        // the web view loads it.
        String scheme = Uri.parse(url).getScheme();
        // String.matches has to match the whole scheme and ignores case, so "HTTPS" and "blob"
        // stay in the view while "tel", "mailto" or "intent" go on to an app.
        if (scheme == null || scheme.matches("(?i)https?|about|data|javascript|file|blob|content")) {
            return false;
        }
        try {
            // For intent: URIs, URI_INTENT_SCHEME reads the action, package and extras out of the
            // URI; any other scheme becomes a VIEW intent whose data is the URL.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With no component and no selector, the system picks the target by action, category
            // and data among browsable activities, not by a class the page names.
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting an activity from a Context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (!TextUtils.isEmpty(fallback)
                        && String.valueOf(Uri.parse(fallback).getScheme()).matches("(?i)https?")) {
                    loadUrl(fallback, false);
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URI falls through to false, so the web view tries the URL itself.
            e.printStackTrace();
        }
        // Also reached when no app takes the link and there is no usable fallback.
        return false;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void stopFind() {
        webView.clearMatches();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadWithCallback(String script, boolean zeroWidthSpace, ResultCallback resultCallback) {
        // Adapts ResultCallback to the platform ValueCallback; a null callback stays null, so the
        // script's result is dropped.
        webView.evaluateJavascript(script, resultCallback == null ? null : value -> resultCallback.onResult(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadWithListener(String script, boolean zeroWidthSpace, ValueCallback valueCallback) {
        webView.evaluateJavascript(script, valueCallback);
    }

    @Override
    public void find(String key) {
        webView.findAllAsync(key);
    }

    /** With "do not track" on, the request carries DNT: 1. */
    @Override
    public void loadUrl(String url, boolean newTab) {
        // Recorded before loading, so getLoadUrl returns the requested address even while
        // redirects run.
        loadUrl = url;
        loading = true;
        // When "do not track" is off, an empty map sends no extra headers.
        Map<String, String> headers = WebSettingsManager.getInstance().isDoNotTrack()
                ? Collections.singletonMap("DNT", "1") : Collections.emptyMap();
        webView.loadUrl(url, headers);
    }

    @Override
    public void reload() {
        // Keeps loadUrl unchanged; a reload does not count as a new request.
        loading = true;
        webView.reload();
    }

    @Override
    public void stopLoading() {
        loading = false;
        webView.stopLoading();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    /** Asks for the link and image under the last touch; the reply carries title, url and src. */
    @Override
    public void requestFocusNodeHref(Message message) {
        webView.requestFocusNodeHref(message);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String url) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, url);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void show() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        // Scroll-change listeners exist only from API 23; on older versions nothing is registered
        // and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(listener == null ? null
                    : (v, left, top, oldLeft, oldTop) -> listener.onScrollChanged(left, top, oldLeft, oldTop));
        }
    }

    @Override
    public void setOnTouchEventListener(OnTouchEventListener listener) {
        // The listener's boolean is returned to the platform, so true consumes the touch before
        // the view sees it.
        webView.setOnTouchListener(listener == null ? null : (v, event) -> listener.onTouchEvent(event));
    }

    @Override
    public void setWebViewClient(KWebViewClient listener) {
        // Each call installs a new client bound to this view. A null listener still replaces the
        // previous client.
        BrowserWebClient client = new BrowserWebClient(this);
        client.setListener(listener);
        webView.setWebViewClient(client);
    }

    /** Location requests follow the access-location setting: only "allow" (1) grants them. */
    @Override
    public void setWebViewChromeClient(KWebChromeClient client) {
        // Passing null removes the chrome client. Callbacks not overridden below keep the
        // platform's default behaviour.
        webView.setWebChromeClient(client == null ? null : new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 60 gives true and 100 gives false, so isLoading follows the page while
                // this client is installed.
                loading = newProgress < 100;
                client.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                client.onReceivedIcon(icon);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return client.onShowFileChooser(callback, params);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // A setting value of 1 grants location and any other value denies it. The false
                // third argument means the answer is not remembered, so the next request asks
                // again.
                callback.invoke(origin, WebSettingsManager.getInstance().getLocationAccess() == 1, false);
            }
        });
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        // Once set, the address from updatePageUrl wins over the view's own.
        return pageUrl != null ? pageUrl : webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    /** The address last asked for, before any redirect. */
    @Override
    public String getLoadUrl() {
        return loadUrl;
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    @Override
    public KHitTestResult getHitTestResult() {
        WebView.HitTestResult result = webView.getHitTestResult();
        // Copies the type and extra into a KHitTestResult; a null platform result gives null.
        return result == null ? null : new KHitTestResult(result.getType(), result.getExtra());
    }

    @Override
    public View getView() {
        return webView;
    }

    /** The audio and video files of the page loading last. */
    @Override
    public List<Object> getVideos() {
        // Returns a new list, so callers can change it without changing the store's collection.
        return new ArrayList<>(MediaResourceStore.getResources());
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        webView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void setFindListener(FindResultListener listener) {
        // A null listener removes the platform find listener.
        webView.setFindListener(listener == null ? null : listener::onFindResultReceived);
    }

    @Override
    public void setDownloadListener(KDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public boolean isDesktopMode() {
        // Counts as desktop only when the current user agent string equals the manager's desktop
        // one exactly; any other override does not.
        return WebSettingsManager.getInstance().getDesktopUserAgent().equals(webView.getSettings().getUserAgentString());
    }

    @Override
    public void setDarkMode(boolean flag) {
        settings.setDarkMode(flag);
    }

    @Override
    public void setCacheChangeListener(CacheChangeListener listener) {
        cacheChangeListener = listener;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        // The listener is told only after the cache is cleared.
        webView.clearCache(includeDiskFiles);
        if (cacheChangeListener != null) {
            cacheChangeListener.onCacheChanged();
        }
    }

    @Override
    public IKWebSettings getSettings() {
        return settings;
    }

    @Override
    public void setUrlWrapper(UrlWrapper urlWrapper) {
        // Goes through loadUrl, so the requested address, the loading flag and the DNT header all
        // apply.
        loadUrl(urlWrapper.getUrl(), false);
    }

    @Override
    public void loadHome(String url) {
        // Same path as setUrlWrapper: recorded, marked as loading and sent with the DNT rule.
        loadUrl(url, false);
    }

    /** Takes the wrapper's address as the one asked for, without loading it yet. */
    @Override
    public void onHitTest(UrlWrapper urlWrapper) {
        // Only records the address; unlike loadUrl, it neither sets loading nor loads anything.
        loadUrl = urlWrapper.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public AWebView getWebView() {
        return webView;
    }

    @Override
    public void goForward(boolean isBackForward) {
        webView.goForward();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    /**
     * The settings of this web view. In a private tab nothing is cached or saved, whatever the
     * settings say.
     */
    private class Settings implements IKWebSettings {
        /**
         * The platform settings of this view's AWebView; every setter writes straight through to
         * them.
         */
        private final WebSettings ws;

        Settings(WebSettings ws) {
            this.ws = ws;
        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {
            ws.setLoadsImagesAutomatically(flag);
        }

        @Override
        public void setTextZoom(int textZoom) {
            ws.setTextZoom(textZoom);
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            ws.setDomStorageEnabled(flag);
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            ws.setJavaScriptEnabled(flag);
        }

        @Override
        public boolean isDomStorageEnabled() {
            return ws.getDomStorageEnabled();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setSavePassword(boolean flag) {
            // In a private tab this is always false; flag true there still saves nothing.
            ws.setSavePassword(flag && !incognito);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setSaveFormData(boolean flag) {
            // Same rule as setSavePassword: form data is never saved in a private tab.
            ws.setSaveFormData(flag && !incognito);
        }

        @Override
        public void setUserAgentOverride(String userAgent) {
            ws.setUserAgentString(userAgent);
        }

        @Override
        public void setCacheEnabled(boolean flag) {
            // With flag true and no private tab, readLast true gives LOAD_CACHE_ELSE_NETWORK and
            // false gives LOAD_DEFAULT; a private tab or flag false gives LOAD_NO_CACHE.
            int mode = readLast ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT;
            ws.setCacheMode(flag && !incognito ? mode : WebSettings.LOAD_NO_CACHE);
        }

        @Override
        public boolean isLoadsImagesEnabled() {
            return ws.getLoadsImagesAutomatically();
        }

        @Override
        public void setDefaultTextEncoding(String encoding) {
            ws.setDefaultTextEncodingName(encoding);
        }

        @Override
        public void setMinFontSize(int minSize) {
            ws.setMinimumFontSize(minSize);
        }

        @Override
        public void setSupportZoom(boolean support) {
            ws.setSupportZoom(support);
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            ws.setBuiltInZoomControls(enabled);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setCachePath(String path) {
            ws.setAppCachePath(path);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setDatabasePath(String databasePath) {
            ws.setDatabasePath(databasePath);
        }

        @Override
        public void setAllowUniversalAccess(boolean allowed) {
            ws.setAllowUniversalAccessFromFileURLs(allowed);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            ws.setUseWideViewPort(use);
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            ws.setLoadWithOverviewMode(overview);
        }

        @Override
        public void setMediaPlaybackRequiresGesture(boolean require) {
            ws.setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public void setGeolocationEnabled(boolean enabled) {
            ws.setGeolocationEnabled(enabled);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setGeolocationDatabasePath(String path) {
            ws.setGeolocationDatabasePath(path);
        }

        @Override
        public void setMixedContentMode(int mode) {
            ws.setMixedContentMode(mode);
        }

        @Override
        public void setJavaScriptCanOpenWindows(boolean enabled) {
            ws.setJavaScriptCanOpenWindowsAutomatically(enabled);
        }

        @Override
        public void setSafeBrowsingEnabled(boolean enabled) {
            // Below API 26 the call is ignored and the view keeps its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ws.setSafeBrowsingEnabled(enabled);
            }
        }

        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
            // Maps by constant name. A name that WebSettings.LayoutAlgorithm lacks makes valueOf
            // throw IllegalArgumentException.
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(layoutAlgorithm.name()));
        }

        @Override
        public void setNeedInitialFocus(boolean enabled) {
            ws.setNeedInitialFocus(enabled);
        }

        @Override
        public String getUserAgentString() {
            return ws.getUserAgentString();
        }

        @Override
        public void setAllowContentAccess(boolean allowed) {
            ws.setAllowContentAccess(allowed);
        }

        @Override
        public void setAllowFileAccess(boolean allowed) {
            ws.setAllowFileAccess(allowed);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setDarkMode(boolean isDarkMode) {
            // API 33 and up use algorithmic darkening, API 29 to 32 use force dark, and older
            // versions leave the page unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ws.setAlgorithmicDarkeningAllowed(isDarkMode);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ws.setForceDark(isDarkMode ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
            }
        }
    }
}
