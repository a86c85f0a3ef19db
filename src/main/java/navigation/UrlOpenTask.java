package navigation;

import android.app.Activity;

import utils.UrlOpener;

/** Opens an address that was waiting for a permission, in the current tab. */
public class UrlOpenTask implements Runnable {
    private final Activity activity;
    private final String url;

    public UrlOpenTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        UrlOpener.openUrl(activity, url, false);
    }
}
