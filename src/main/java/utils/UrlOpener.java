/*
 * Starts the browser activity named by BROWSER_ACTIVITY with an explicit VIEW intent that carries
 * the URL and three boolean extras: new tab, incognito and background. openUrl and open pass false
 * for both incognito and background. init stores the context used by calls made without one.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address in the browser screen from anywhere in the app: it sends the screen a VIEW
 * intent whose extras say where the page goes (see intent.IntentHandler).
 */
public class UrlOpener {
    public static final String BROWSER_ACTIVITY = "com.calnevia.browser.BrowserActivity";
    public static final String EXTRA_NEW_TAB = "new_tab";
    public static final String EXTRA_INCOGNITO = "incognito";
    public static final String EXTRA_BACKGROUND = "background";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void openUrl(Context context, String url, boolean newTab) {
        openUrlWithOptions(context, url, newTab, false, false);
    }

    public static void open(Context context, String url, boolean newTab) {
        openUrl(context, url, newTab);
    }

    public static void openUrlWithOptions(Context context, String url, boolean newTab, boolean incognito,
                                          boolean background) {
        // A null context falls back to the application context stored by init.
        if (context == null) {
            context = appContext;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setClassName takes its package from the context, so the intent goes to the browser
        // activity inside this app.
        intent.setClassName(context, BROWSER_ACTIVITY);
        intent.putExtra(EXTRA_NEW_TAB, newTab);
        intent.putExtra(EXTRA_INCOGNITO, incognito);
        intent.putExtra(EXTRA_BACKGROUND, background);
        // A context that is not an activity, such as the application context, has no task to start
        // into, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
