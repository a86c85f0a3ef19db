/*
 * All logging waits on a static flag that only init() sets; until then every call is dropped. A
 * call without arguments passes the text through unformatted, so a literal % in a plain message is
 * not parsed as a format.
 */
package lib.downloader.engine.core.log;

import android.util.Log;

/** The app's log: messages (optionally String.format patterns) go to android.util.Log once init() has run. */
public class Logger {

    private static final String TAG = "PureBrowser";
    private static boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void log(String format, Object... args) {
        if (enabled) {
            Log.i(TAG, format(format, args));
        }
    }

    public static void d(String format, Object... args) {
        if (enabled) {
            Log.d(TAG, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
