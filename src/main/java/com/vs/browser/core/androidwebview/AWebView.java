/*
 * A WebView that applies fixed settings at construction and forwards scroll and touch events to
 * optional listeners. It enables zoom only while more than one finger is down. The destroyed flag
 * is shared state: destroy sets it first, and from then on onScrollChanged and onTouchEvent stop
 * all work, including the superclass calls.
 */
package com.vs.browser.core.androidwebview;

import app.browser.core.kernel.CoreManager;
import app.browser.core.kernel.listener.OnScrollChangedListener;
import app.browser.core.kernel.listener.OnTouchEventListener;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AWebView extends WebView {

    /**
     * Cached once in the constructor. destroy and onTouchEvent change settings through this field.
     */
    public WebSettings settings;
    /**
     * When null, scroll changes are not forwarded.
     */
    public OnScrollChangedListener scrollListener;
    /**
     * When set and returning true, this listener fully consumes a touch event before any zoom
     * handling.
     */
    public OnTouchEventListener touchListener;
    public boolean destroyed = false;       //已被销毁

    public AWebView(Context context) {
        this(context, null);
    }

    public AWebView(Context context, AttributeSet attrs) {
        // Uses the platform's default WebView style attribute, so the two shorter constructors get
        // the same base styling.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        settings = getSettings();
        settings.setDisplayZoomControls(false);     //隐藏ZoomControls
        // Mixed-content mode and per-WebView third-party cookie acceptance both need API 21, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);        //https页面实现混合模式加载
            // The preference is read once here. Changing it later does not affect WebViews that
            // already exist.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, !CoreManager.getInstance().getPreferences().isBlockThirdPartyCookies());
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // The autofill importance constant exists only from API 26.
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);        //设置自动填充
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);            //设置滚动条不占位置
    }

    @Override
    public void destroy() {
        // Set before teardown so that scroll and touch callbacks arriving during or after teardown
        // are ignored.
        destroyed = true;
        try {
            // Steps run in order: detach from the parent, then stop loading, then clear clients
            // and listeners, and call super.destroy last. An exception at any step skips every
            // later step, including super.destroy, and is only printed.
            ViewParent parent = getParent();
            if (parent != null ) {
                ((ViewGroup)parent).removeView(this);
            }
            removeAllViews();
            setVisibility(View.GONE);
            stopLoading();
            settings.setJavaScriptEnabled(false);
            setWebChromeClient(null);
            setWebViewClient(null);
            setDownloadListener(null);
            setOnTouchEventListener(null);
            setOnScrollChangedListener(null);
            setOnLongClickListener(null);

            freeMemory();

            super.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the protected scroll range public, so callers can compare it with the scroll position.
     */
    public int getVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!destroyed) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /**
     * 多指按下时开启缩放，抬起时关闭缩放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!destroyed) {
            if (touchListener != null) {
                if (touchListener.onTouchEvent(event)) {
                    return true;
                }
            }

            // getAction keeps the pointer index in the upper bits (index << 8). The second finger
            // down gives 5 | 256 = 261. These cases cover pointer indices 0 to 2, so a fourth
            // finger's event does not match.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN | 1 << 8:
                case MotionEvent.ACTION_POINTER_DOWN | 2<< 8:
                    // For example, two fingers down gives a pointer count of 2, which turns zoom
                    // on. A single ACTION_DOWN turns it off.
                    if (event.getPointerCount() > 1) {
                        settings.setBuiltInZoomControls(true);//不显示+-页面控制，双指操作
                        settings.setSupportZoom(true);//webview页面缩放
                    } else {
                        settings.setBuiltInZoomControls(false);//不显示+-页面控制，双指操作
                        settings.setSupportZoom(false);//webview页面缩放
                    }

                    // Any press while the page is at the top moves the scroll position to y = 1.
                    if (getScrollY() <= 0) {
                        scrollTo(0, 1);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_UP | 1 << 8:
                case MotionEvent.ACTION_POINTER_UP | 2<< 8:
                    settings.setBuiltInZoomControls(false);//不显示+-页面控制，双指操作
                    settings.setSupportZoom(false);//webview页面缩放
                    break;
            }

            return super.onTouchEvent(event);
        }
        // After destroy, every event is reported as consumed and is never passed to the WebView.
        return true;
    }

    /**
     * 设置滚动监听
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnTouchEventListener(OnTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }
}
