/*
 * Builds suggestion rows for typed text. History keywords containing the query are matched on the
 * caller's thread, the engine's suggestion URL is downloaded and parsed on a background thread,
 * and the combined list is posted to the main thread. A generation counter is bumped by every
 * cancel, and so by every fetch, which lets only the newest request reach its listener. The open
 * connection is kept so cancel can disconnect it, and subclasses change only parse for other
 * response formats.
 */
package suggestion;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnevia.browser.database.SearchHistory;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import entry.SuggestionItem;
import searchengine.SearchEngineList;
import theme.ThemeManager;

/**
 * Matching search history first, then the current engine's suggestions, fetched from its
 * suggestUrl in the OpenSearch form ["query", ["suggestion", ...]].
 */
public class DefaultSuggestionProvider implements SuggestionProvider {

    /**
     * Shared by all providers; its daemon threads are named suggestions, so pending downloads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "suggestions");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bumped by cancel; a posted result is delivered only if this still equals the value captured
     * when its fetch began.
     */
    private int generation;
    private volatile HttpURLConnection connection;

    @Override
    public void fetchSuggestions(String query, SuggestionListener listener) {
        cancel();
        int request = generation;
        ArrayList<SuggestionItem> items = matchingHistory(query);
        String address = suggestUrl(query);
        EXECUTOR.execute(() -> {
            if (address != null) {
                try {
                    for (String text : parse(download(address))) {
                        items.add(new SuggestionItem(text, null, 4));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // History rows are delivered even when the download failed or no suggest URL exists,
            // since the failure is only logged.
            handler.post(() -> {
                if (request == generation) {
                    listener.onSuggestionsLoaded(query, items);
                }
            });
        });
    }

    @Override
    public void cancel() {
        generation++;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    /** The suggestion strings of a response body. */
    protected List<String> parse(String body) {
        return JSON.parseArray(body).getJSONArray(1).toJavaList(String.class);
    }

    private ArrayList<SuggestionItem> matchingHistory(String query) {
        ArrayList<SuggestionItem> items = new ArrayList<>();
        // Case-insensitive substring match; an empty query matches every history entry.
        String lower = query.toLowerCase(Locale.ROOT);
        for (SearchHistory history : ThemeManager.getInstance().getSearchHistoryStore().getSearchHistory()) {
            if (history.getKeyword().toLowerCase(Locale.ROOT).contains(lower)) {
                items.add(new SuggestionItem(history.getKeyword(), null, 3));
            }
        }
        return items;
    }

    private String suggestUrl(String query) {
        ThemeManager manager = ThemeManager.getInstance();
        SearchEngine engine = manager.getSearchEngineList().findEngine(manager.getPreferences().getSearchEngineName());
        if (engine == null || TextUtils.isEmpty(engine.getSuggestUrl())) {
            return null;
        }
        try {
            // The query is form-encoded before it replaces the placeholder, so "a b" becomes
            // "a+b"; an encoding failure yields null and only history is shown.
            return engine.getSuggestUrl().replace(SearchEngineList.QUERY_PLACEHOLDER, URLEncoder.encode(query, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private String download(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            String charset = "UTF-8";
            String type = conn.getContentType();
            if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
                // For a Content-Type of "text/html; charset=GBK; x" this takes the text after
                // charset= up to the next semicolon, giving "GBK"; without a charset, UTF-8 is
                // used.
                charset = type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).split(";")[0].trim();
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString(charset);
            }
        } finally {
            conn.disconnect();
            // Cleared only if no later fetch has stored its own connection meanwhile, so cancel
            // can still reach the newer one.
            if (connection == conn) {
                connection = null;
            }
        }
    }
}
