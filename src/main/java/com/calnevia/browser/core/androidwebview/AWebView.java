/*
 * A WebView subclass that applies fixed settings at construction, turns pinch zoom on only while
 * more than one finger is down, and tears itself down in destroy. Once destroy sets isDestroyed,
 * touch events are consumed without reaching WebView and scroll callbacks are no longer forwarded.
 */
package com.calnevia.browser.core.androidwebview;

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

import component.AppComponent;

import web.OnTouchEventListener;
import web.ScrollChangedListener;

/**
 * 自定义WebView
 */
public class AWebView extends WebView {
    /**
     * Set once in destroy and never cleared; the touch and scroll overrides check it.
     */
    public boolean isDestroyed = false;
    public final WebSettings settings;

    public AWebView(Context context) {
        this(context, null);
    }

    public AWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings = getSettings();
        settings.setDisplayZoomControls(false);//不显示缩放按钮
        // Compatibility mode sits between always allowing and never allowing HTTP subresources
        // inside HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //按设置支持第三方Cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(this,
                !AppComponent.getInstance().getAppController().blockThirdPartyCookies());
        // Autofill importance exists only from API 26 (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    //销毁Webview
    @Override
    public void destroy() {
        isDestroyed = true;
        // Any exception in teardown is logged and swallowed, and the steps after the failing one
        // do not run.
        try {
            // The view leaves the hierarchy first, then its clients and listeners are cleared, and
            // super.destroy runs last.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViews();
            setVisibility(View.GONE);
            //停止加载当前页面
            stopLoading();

            settings.setJavaScriptEnabled(false);
            setWebChromeClient(null);
            setWebViewClient(null);
            setOnTouchEventListener(null);
            setOnScrollChangedListener(null);
            setOnLongClickListener(null);
            setDownloadListener(null);

            //释放内存
            freeMemory();

            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
    }

    public void setOnScrollChangedListener(ScrollChangedListener l) {
    }

    /**
     * Exposes the protected computeVerticalScrollRange so code outside the view can read the total
     * scrollable content height in pixels.
     */
    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (! isDestroyed) {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the event, so a destroyed view still swallows touches instead of
        // letting them reach WebView's handling.
        if (isDestroyed)
            return true;
        // getAction keeps the pointer index bits, which is why the numbered constants are listed.
        // A second finger going down gives ACTION_POINTER_2_DOWN (0x105), and its pointer count of
        // 2 turns zoom on; ACTION_POINTER_DOWN equals the first-pointer variant.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN://有两个手指按下
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_3_DOWN:
                //多点触控，
                if (event.getPointerCount() > 1) {
                    settings.setBuiltInZoomControls(true);//support Build-in zoom
                    settings.setSupportZoom(true);
                } else {
                    settings.setBuiltInZoomControls(false);
                    settings.setSupportZoom(false);
                }

                //处于顶部时向下滚动1像素
                int webScrollY = getScrollY();
                if (webScrollY <= 0) {
                    scrollTo(0, 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_UP:
                // Any finger lifting turns zoom off again, so zoom stays available only while the
                // multi-finger gesture continues.
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(false);
                break;
        }

        return super.onTouchEvent(event);
    }
}
