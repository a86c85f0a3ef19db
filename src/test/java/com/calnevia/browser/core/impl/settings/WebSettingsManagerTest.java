/*
 * Checks that changes made through the app-wide settings interface reach the WebView of a tab
 * opened through the tab model, and stop reaching it once that tab is destroyed. The app component
 * is initialised and attached to a set-up activity before the settings and tab model are taken
 * from it.
 */
package com.calnevia.browser.core.impl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebSettings;

import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import component.AppComponent;
import tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class WebSettingsManagerTest {

    @Test
    public void changedSettingReachesTheWebViewOfAnOpenTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponent.init(activity);
        AppComponent.getInstance().attach(activity, 0);
        IWebSettings settings = AppComponent.getInstance().getWebSettings();
        BrowserTab tab = AppComponent.getInstance().getTabModel().openTab("https://a.example/", TabLaunchType.FROM_LINK, null, false);
        WebSettings web = tab.getWebView().getSettings();
        // JavaScript starts enabled, so turning it off below is a real change.
        assertTrue(web.getJavaScriptEnabled());

        settings.setJavaScriptEnabled(false);
        settings.setTextZoom(150);
        // User-agent type 3 is expected to put the manager's desktop user-agent string on the
        // WebView.
        settings.setUserAgentType(3);
        assertFalse(web.getJavaScriptEnabled());
        assertEquals(150, web.getTextZoom());
        assertEquals(WebSettingsManager.getInstance().getDesktopUserAgent(), web.getUserAgentString());

        // the settings screen's accept-cookies toggle once wrote the image setting
        settings.setAcceptCookies(false);
        assertTrue(web.getLoadsImagesAutomatically());

        tab.destroy();
        // After destroy the old WebView no longer follows the settings and keeps its zoom of 150.
        settings.setTextZoom(80);
        assertEquals(150, web.getTextZoom());
    }
}
