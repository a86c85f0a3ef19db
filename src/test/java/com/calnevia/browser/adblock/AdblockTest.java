/*
 * Checks ad blocking from request to settings screen. The tab's WebViewClient answers ad requests
 * with an empty response, lets whitelisted sites through and counts each block. The on/off switch
 * and reset on the ad-block settings screen must take effect on that client. The count is read
 * both from the web settings and from the number the screen shows, so the two must agree.
 */
package com.calnevia.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.settings.adblock.AdblockSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import component.AppComponent;
import pure.lite.browser.R;
import tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class AdblockTest {
    private static final String PAGE = "https://news.example/today";
    private static final String AD = "https://securepubads.g.doubleclick.net/tag/js/gpt.js";

    @Test
    public void adRequestGetsEmptyResponseUnlessSiteWhitelistedOrBlockingTurnedOff() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        IWebSettings settings = AppComponent.getInstance().getWebSettings();
        BrowserTab tab = browser.tabModel.getCurrentTab();
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);

        // A blocked request gets a non-null response whose stream is already at its end (read
        // returns -1). A non-null result is what WebView uses in place of fetching the address.
        WebResourceResponse blocked = client.shouldInterceptRequest(web, AD);
        assertNotNull(blocked);
        assertEquals(-1, blocked.getData().read());
        // The adserver path on an unrelated host is also blocked. The page's own script gets null
        // and loads normally, so two blocks give a count of 2.
        assertNotNull(client.shouldInterceptRequest(web, "https://cdn.example/adserver/unit.js"));
        assertNull(client.shouldInterceptRequest(web, "https://news.example/app.js"));
        assertEquals(2, settings.getAdblockCount());

        BookmarkDao.getInstance().addAdblockWhitelist("https://www.news.example/", 0);
        assertNull(client.shouldInterceptRequest(web, AD));
        BookmarkDao.getInstance().removeAdblockWhitelist("https://www.news.example/");
        assertNotNull(client.shouldInterceptRequest(web, AD));

        AdblockSettingsActivity screen = Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get();
        // The screen shows 3: the two first blocks plus the one after the whitelist entry was
        // removed.
        assertEquals("3", ((TextView) screen.findViewById(R.id.adblock_number)).getText().toString());
        // Clicking this row turns blocking off, after which the same ad request is let through.
        screen.findViewById(R.id.setting_adblock_layout).performClick();
        assertNull(client.shouldInterceptRequest(web, AD));

        // The done button asks for confirmation. The positive button resets the count to 0 in the
        // settings and on the screen.
        screen.findViewById(R.id.done).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, settings.getAdblockCount());
        assertEquals("0", ((TextView) screen.findViewById(R.id.adblock_number)).getText().toString());
    }
}
