package com.calnevia.browser.adblock;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.calnevia.browser.core.db.AdblockWhitelist;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import component.AppComponent;

/**
 * Ad blocking of a page's requests: the engine's rules (the asset adblock_rules.txt) decide, unless
 * ad blocking is off or the page's site is on the whitelist. Each blocked request is counted.
 */
public class AdblockFilter {

    public static final String RULES_ASSET = "adblock_rules.txt";

    private static Context appContext;
    private static boolean tried;
    private static boolean ready;

    /**
     * Copies the rule file out of the assets. The native engine loads on the first request, so
     * start-up does not wait for it, and only a class loader that loads pages binds the library
     * (a JVM binds a JNI library to one class loader).
     */
    public static synchronized void init(Context context) {
        File rules = new File(context.getFilesDir(), RULES_ASSET);
        try (InputStream in = context.getAssets().open(RULES_ASSET);
             OutputStream out = new FileOutputStream(rules)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            appContext = context.getApplicationContext();
        } catch (IOException e) {
            Log.w("AdblockFilter", "rule file not copied", e);
        }
    }

    private static synchronized boolean engineReady() {
        if (!tried && appContext != null) {
            tried = true;
            File dir = appContext.getFilesDir();
            try {
                ready = AdblockEngine.initEngine(appContext, new File(dir, RULES_ASSET).getPath(),
                        new File(dir, "adblock.css").getPath());
            } catch (LinkageError e) {
                Log.w("AdblockFilter", "native ad-block engine not loaded", e);
            }
        }
        return ready;
    }

    /** An empty response for a request that is blocked on the page at pageUrl, else null (load it). */
    public static WebResourceResponse intercept(String pageUrl, String url) {
        IWebSettings settings = AppComponent.getInstance().getWebSettings();
        if (url == null || !settings.isAdblockEnabled() || !engineReady()) {
            return null;
        }
        String pageHost = Uri.parse(pageUrl != null ? pageUrl : url).getHost();
        if (!AdblockEngine.isUrlBlocked(url, pageHost) || isWhitelisted(pageHost)) {
            return null;
        }
        synchronized (AdblockFilter.class) {
            settings.setAdblockCount(settings.getAdblockCount() + 1);
        }
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }

    /** Whether host is a whitelisted site or one of its subdomains ("www." aside). */
    public static boolean isWhitelisted(String host) {
        if (host == null) {
            return false;
        }
        host = stripWww(host.toLowerCase());
        for (AdblockWhitelist row : BookmarkDao.getInstance().getAdblockWhitelists()) {
            String site = row.getHost() == null ? null : stripWww(row.getHost().toLowerCase());
            if (site != null && (host.equals(site) || host.endsWith("." + site))) {
                return true;
            }
        }
        return false;
    }

    private static String stripWww(String host) {
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
