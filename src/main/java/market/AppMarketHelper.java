/*
 * Searches the app market by publisher, taking the app's own label as the publisher name and
 * URL-encoding it for the query.
 */
package market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens the app market on the other apps of this app's publisher. */
public class AppMarketHelper {

    public static void openMarket(Activity activity) {
        String publisher = Uri.encode(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        try {
            view(activity, "market://search?q=pub:" + publisher);
        } catch (ActivityNotFoundException e) {
            // Without a market app, the same search opens as a web address; a failure here is not
            // caught.
            view(activity, "https://play.google.com/store/search?c=apps&q=pub:" + publisher);
        }
    }

    private static void view(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
