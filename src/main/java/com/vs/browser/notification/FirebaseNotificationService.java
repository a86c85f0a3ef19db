/*
 * Receives Firebase Cloud Messaging data messages and turns their key/value payload into a system
 * notification through NotificationHelper. When the payload carries an adIdKey, it first fetches
 * an id through AdIdHelper and appends the key and the id to the click URL before showing.
 * Otherwise the notification is shown at once with the URL unchanged. A message with an empty data
 * map shows nothing.
 */
package com.vs.browser.notification;

import app.browser.main.notification.AdIdHelper;
import app.browser.main.notification.NotificationHelper;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        handleToken(s);
    }

    public final void handleToken(String token) {

    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Any of these keys may be absent from the payload, and a missing key is passed on as
        // null.
        if(data.size() > 0) {
            String contentTitle = data.get("contentTitle");
            String contentText = data.get("contentText");
            String contentInfo = data.get("contentInfo");
            String bigContentTitle = data.get("bigContentTitle");
            String summaryText = data.get("summaryText");
            String ticker = data.get("ticker");
            String largeIcon = data.get("largeIcon");
            String bigPicture = data.get("bigPicture");
            String clickUrl = data.get("clickUrl");
            String adIdKey = data.get("adIdKey");

            if (!TextUtils.isEmpty(adIdKey)) {
                // The notification is shown from the callback, so it appears only once AdIdHelper
                // delivers a result; the lambda captures all the payload values.
                AdIdHelper.fetchAdId(getApplicationContext(), adId  -> showNotification(
                        clickUrl, adIdKey, contentTitle, contentText, contentInfo,
                        bigContentTitle, summaryText, ticker, largeIcon, bigPicture, adId));
            } else {
                NotificationHelper.show(getApplicationContext(), contentTitle, contentText, contentInfo, bigContentTitle, summaryText, ticker, largeIcon, bigPicture, clickUrl);
            }
        }
    }

    private void showNotification(
            String clickUrl,
            String adIdKey,
            String contentTitle,
            String contentText,
            String contentInfo,
            String bigContentTitle,
            String summaryText,
            String ticker,
            String largeIcon,
            String bigPicture,
            String adId) {
        // Plain concatenation with no separator: clickUrl "a", adIdKey "b" and adId "c" give
        // "abc". An empty or null adId keeps the click URL unchanged.
        String adIdClickUrl = clickUrl;
        if (!TextUtils.isEmpty(adId)) {
            adIdClickUrl = clickUrl + adIdKey + adId;
        }
        NotificationHelper.show(getApplicationContext(), contentTitle, contentText, contentInfo, bigContentTitle, summaryText, ticker, largeIcon, bigPicture, adIdClickUrl);
    }
}
