/*
 * Fires the WebViewClient of a tab's WebView by hand and checks that page start, loaded resources,
 * certificate errors and load errors change the tab's security level and title. AppComponent is
 * set up and attached to a bare Activity before the tab model is asked to open a tab.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnevia.browser.core.impl.tabmodel.TabModel.TabLaunchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import component.AppComponent;
import tab.BrowserTab;

@RunWith(RobolectricTestRunner.class)
public class BrowserWebClientTest {
    private static final String PAGE = "https://a.example/";

    @Test
    public void securityLevelAndLoadErrorReachTheTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponent.init(activity);
        AppComponent.getInstance().attach(activity, 0);
        BrowserTab tab = AppComponent.getInstance().getTabModel().openTab(PAGE, TabLaunchType.FROM_LINK, null, false);
        WebView web = tab.getWebView();
        // The client is taken from the WebView shadow, so each callback runs on the test thread in
        // the order the test chooses.
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, PAGE, null);
        assertEquals(1, tab.getSecurityLevel());
        // An http resource loaded by the https page moves the level from 1 to 4.
        client.onLoadResource(web, "http://cdn.example/app.js");
        assertEquals(4, tab.getSecurityLevel());

        boolean[] cancelled = {false};
        // cancel() is recorded in a one-element array because an anonymous class can only capture
        // effectively final locals.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // An expired certificate moves the level to 3, and the handler must be cancelled.
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED,
                new SslCertificate("a.example", "CA", new Date(0), new Date(1))));
        assertEquals(3, tab.getSecurityLevel());
        assertTrue(cancelled[0]);

        // A failure for another address leaves the page URL as the title. Only an error for the
        // page's own URL replaces the title with the error description.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://ads.example/frame");
        assertEquals(PAGE, tab.getTitle());
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", tab.getTitle());
    }
}
