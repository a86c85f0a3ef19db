/*
 * Wraps a browser engine in a FrameLayout so it can be placed like an ordinary view. On
 * construction it asks the core's factory for a new engine and applies the shared web settings. It
 * then creates one BrowserWebClient that serves as both page client and chrome client and adds
 * the engine's view to fill this layout. loadUrl routes to the engine, or to androidWebView when
 * no engine exists.
 */
package com.calnevia.browser.core.impl.view;

import component.AppComponent;
import web.WebViewWrapper;
import com.calnevia.browser.core.impl.settings.WebSettingsManager;
import tab.UrlWrapper;
import client.BrowserWebClient;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnevia.browser.core.androidwebview.AWebView;

public class KWebView extends FrameLayout {
    public AWebView androidWebView;
    public WebViewWrapper webEngine;
    public BrowserWebClient chromeClient;
    public Context context;
    public KWebView(Context context) {
        this(context, null);
    }

    public KWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public final void init(){
        webEngine = AppComponent.getInstance().getWebViewFactory().createWebView(context,false,false);
        WebSettingsManager.getInstance().applySettings(webEngine.getSettings(),chromeClient);
        // The context must be an Activity, or this cast throws.
        chromeClient = new BrowserWebClient((Activity) context,null,webEngine);
        webEngine.setWebViewClient(chromeClient);
        webEngine.setWebViewChromeClient(chromeClient);
        // MATCH_PARENT on both axes makes the engine's view fill the frame.
        addView(webEngine.getView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when neither the engine nor androidWebView is set.
     */
    public void loadUrl(String url){
        if(webEngine!=null){
            webEngine.setUrlWrapper(new UrlWrapper(url));
        }
        else{
            if(androidWebView != null){
                androidWebView.loadUrl(url);
            }
        }
    }
}
