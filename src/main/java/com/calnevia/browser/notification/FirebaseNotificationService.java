/*
 * Turns incoming FCM data messages into system notifications through NotificationUtils.
 * onMessageReceived reads nine display fields and a click URL from the data map. When an "adIdKey"
 * entry is present, it first asks TokenProvider for a token and lets showNotification build the
 * final URL. Otherwise it sends the fields straight to NotificationUtils. A message with an empty
 * data map produces no notification.
 */
package com.calnevia.browser.notification;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import notify.NotificationUtils;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map data = message.getData();
        // Messages that carry only a notification block and no data entries skip all of this.
        if (data.size() > 0) {
            // Each value is cast to String; a missing key yields null, and that null is passed on
            // unchanged.
            String contentTitle = (String) data.get("contentTitle");
            String contentText = (String) data.get("contentText");
            String contentInfo = (String) data.get("contentInfo");
            String bigContentTitle = (String) data.get("bigContentTitle");
            String summaryText = (String) data.get("summaryText");
            String ticker = (String) data.get("ticker");
            String largeIcon = (String) data.get("largeIcon");
            String bigPicture = (String) data.get("bigPicture");
            String clickUrl = (String) data.get("clickUrl");

            // A null or empty key sends the message down the direct path, so the click URL is
            // never altered.
            String idKey = (String) data.get("adIdKey");
            if (!TextUtils.isEmpty(idKey)) {
                // A token is requested first so it can be appended to the click URL
                TokenProvider.requestToken(getApplicationContext(), token -> {
                    // The notification is shown from inside the token callback, so it appears only
                    // once TokenProvider delivers a token.
                    showNotification(clickUrl, idKey, contentTitle, contentText, contentInfo, bigContentTitle, summaryText, ticker, largeIcon, bigPicture, token);
                });
            }
            else {
                NotificationUtils.sendNotification(getApplicationContext(), contentTitle, contentText, contentInfo, bigContentTitle, summaryText, ticker, largeIcon, bigPicture, clickUrl);
            }
        }
    }

    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String s) {
        handleToken(s);
    }

    public final void handleToken(String s) {
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * Shows a notification for the received FCM data. When the token is not empty, the ID key
     * and the token are appended to the click URL.
     */
    public final void showNotification(String clickUrl, String idKey, String contentTitle, String contentText, String contentInfo, String bigContentTitle, String summaryText, String ticker, String largeIcon, String bigPicture, String token) {
        String sendUrl = clickUrl;
        // An empty or null token leaves the click URL exactly as received.
        if (!TextUtils.isEmpty(token)) {
            // The parts are joined with no separator: clickUrl "U", idKey "K" and token "T" give
            // "UKT".
            sendUrl = sendUrl + idKey + token;
        }
        NotificationUtils.sendNotification(getApplicationContext(), contentTitle, contentText, contentInfo, bigContentTitle, summaryText, ticker, largeIcon, bigPicture, sendUrl);
    }
}
