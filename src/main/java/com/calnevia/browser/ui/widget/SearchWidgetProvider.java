/*
 * Builds a home-screen search widget whose search bar and QR-code button each open
 * BrowserActivity, using a different action string for each. For every widget id, onUpdate
 * inflates the widget layout and attaches the two PendingIntents made by the static helpers. It
 * then pushes the views to AppWidgetManager. onReceive and onDeleted only pass through to the
 * superclass. The helpers differ only in their action, so BrowserActivity must read the action to
 * tell a search tap from a QR-code tap.
 */
package com.calnevia.browser.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.calnevia.browser.BrowserActivity;

import pure.lite.browser.R;

public class SearchWidgetProvider extends AppWidgetProvider {


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id gets its own RemoteViews built from the same layout; an empty id array updates
        // nothing.
        for (int appWidgetId : appWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.search_widget_layout);
            remoteViews.setOnClickPendingIntent(R.id.search_bar_layout, getSearchPendingIntent(context));

            remoteViews.setOnClickPendingIntent(R.id.qrcode, getQrCodePendingIntent(context));

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

    }

    /**
     * Both helpers use request code 0, but PendingIntent matching compares the action, so the
     * search and QR-code intents stay separate instead of replacing each other.
     */
    public static PendingIntent getSearchPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.calnevia.browser.ACTION_SEARCH_WIDGET_CLICK");

        // The launch comes from the home screen rather than from an activity of this app, so the
        // activity is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BrowserActivity.class);
        intent.setPackage(context.getPackageName());

        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there; older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        return pendingIntent;
    }

    /**
     * Same construction as getSearchPendingIntent; only the action string differs.
     */
    public static PendingIntent getQrCodePendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.calnevia.browser.ACTION_QRCODE_WIDGET_CLICK");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BrowserActivity.class);
        intent.setPackage(context.getPackageName());

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        return pendingIntent;
    }

}
