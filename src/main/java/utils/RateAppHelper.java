package utils;

import android.content.Context;

import util.MarketOpener;

/** Opens this app's page in the app market, where the user can rate it. */
public class RateAppHelper {

    public static void rateApp(Context context) {
        MarketOpener.openMarket(context, context.getPackageName());
    }
}
