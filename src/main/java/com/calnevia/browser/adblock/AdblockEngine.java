/*
 * Java side of a native ad-block engine: the library loads when the class is first used,
 * initEngine prepares it once from a rule file, and the two query methods ask the native side only
 * after that succeeded. Until then, or if a native call throws, the queries return false, so
 * nothing is reported as blocked.
 */
package com.calnevia.browser.adblock;

import android.content.Context;

import java.io.File;

public class AdblockEngine {

    static {
        System.loadLibrary("adblock");
    }

    /**
     * Volatile so a thread running a query sees the flag set by whichever thread ran initEngine.
     */
    public static volatile boolean loaded = false;

    /**
     * Loads the native engine once, only if the rule file exists.
     *
     * @return whether the engine is ready
     */
    public static boolean initEngine(Context context, String rulesPath, String cssPath) {
        if (!loaded) {
            try {
                File file = new File(rulesPath);
                // A missing rule file returns false without calling the native side, so a later
                // call can try again once the file exists.
                if (!file.exists()) {
                    return loaded;
                }
                loaded = init(context, rulesPath, cssPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loaded;
    }

    /**
     * @return true if the engine is loaded and the url matches a rule
     */
    public static boolean isUrlBlocked(String url, String domain) {
        boolean result = false;
        try {
            if (loaded)
                result = matches(domain, url);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * @return true if the engine is loaded and the host matches a rule
     */
    public static boolean isHostBlocked(String domain) {
        boolean result = false;
        try {
            if (loaded)
                result = hostMatches(domain);
        } catch (Exception e) {

        }
        return result;
    }

    public static native boolean init(Context context, String rulesPath, String cssPath);

    public static native boolean matches(String domain, String url);

    public static native boolean hostMatches(String domain);
}
