/*
 * Feeds data messages straight into FirebaseNotificationService and reads what it posts through
 * the shadow NotificationManager. A local HttpServer on a free loopback port answers every path
 * with the same 4 by 4 PNG and records each requested path in order, which lets the first test
 * check that the large icon and big picture are downloaded. The handler runs on the server's
 * thread while the test reads the list, hence the CopyOnWriteArrayList.
 */
package com.calnevia.browser.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnevia.browser.BrowserActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final List<String> fetched = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String images;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port; the chosen one is read back into images after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        images = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void dataMessageShowsANotificationWhoseTapOpensItsUrlInTheBrowser() throws Exception {
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        service.onMessageReceived(message("contentTitle", "News", "contentText", "Read it",
                "largeIcon", images + "/icon.png", "bigPicture", images + "/picture.png", "clickUrl", "http://127.0.0.1/news.html"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        // The icon is fetched before the picture, and with a picture the notification uses the
        // big-picture style.
        assertEquals(Arrays.asList("/icon.png", "/picture.png"), fetched);
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));

        // Sending the content intent starts an activity; that intent given to a new
        // BrowserActivity makes its current tab load clickUrl.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, tap).setup().get();
        assertEquals("http://127.0.0.1/news.html", activity.tabModel.getCurrentTab().getUrl());
    }

    @Test
    public void emptyMessageShowsNothingAndAnIdKeyWithoutTokenKeepsTheUrl() throws Exception {
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        // A message with no keys posts nothing.
        service.onMessageReceived(message());
        assertTrue(notifications().isEmpty());

        // The token is asked for first, in the background; with no Firebase project there is none.
        service.onMessageReceived(message("contentTitle", "Offer", "clickUrl", "http://127.0.0.1/offer.html", "adIdKey", "&id="));
        // Polls at most 200 times at 10 ms, about two seconds, before reading the first
        // notification.
        for (int i = 0; i < 200 && notifications().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // With no token the "&id=" key adds nothing, so clickUrl reaches BrowserActivity
        // unchanged.
        assertEquals("http://127.0.0.1/offer.html", tap.getDataString());
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Reads the arguments as key, value pairs; no arguments give an empty bundle, and an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Returns every notification posted through the application's NotificationManager.
     */
    private static List<Notification> notifications() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
