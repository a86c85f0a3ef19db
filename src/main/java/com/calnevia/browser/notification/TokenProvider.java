package com.calnevia.browser.notification;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import executor.BackgroundExecutor;

/** Hands out this install's push registration token; null when no Firebase project is configured. */
public class TokenProvider {

    public interface Callback {
        void onToken(String token);
    }

    /** The callback runs on a background thread (the notification it leads to fetches images). */
    public static void requestToken(Context context, Callback callback) {
        if (FirebaseApp.getApps(context).isEmpty() && FirebaseApp.initializeApp(context) == null) {
            BackgroundExecutor.getInstance().execute(() -> callback.onToken(null));
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(BackgroundExecutor.getInstance()::execute,
                task -> callback.onToken(task.isSuccessful() ? task.getResult() : null));
    }
}
