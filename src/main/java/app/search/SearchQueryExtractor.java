/*
 * Recovers the typed search words from a results-page URL by picking the query parameter name from
 * the engine address the URL contains. Any other URL, or one without that parameter, is returned
 * unchanged.
 */
package app.search;

import android.text.TextUtils;

import java.net.URLDecoder;

public class SearchQueryExtractor {
    public static String extractSearchQuery(String url) {
        String key = null;
        if (!TextUtils.isEmpty(url)) {
            if ((url.contains("google.com") && url.contains("search?q=")) ||
                    url.contains("bing.com/search") || url.contains("m.so.com/s") ||
                    url.contains("m.yz.sm.cn/s") || url.contains("duckduckgo.com/")) {
                key = "q=";
            } else if (url.contains("search.yahoo.com/search")) {
                key = "p=";
            } else if (url.contains("yandex.ru/touchsearch")) {
                key = "text=";
            } else if (url.contains("baidu.com/")) {
                key = "word=";
            }

            if (!TextUtils.isEmpty(key)) {
                int index = url.indexOf(key);
                if (index > -1) {
                    String query = url.substring(index + key.length());
                    index = query.indexOf('&');
                    if (index >= 0) {
                        query = query.substring(0, index);
                    }
                    try {
                        // If decoding throws, url keeps the full original address rather than the
                        // encoded query.
                        url = URLDecoder.decode(query, "UTF-8");
                    } catch (Exception ignored){
                    }
                }
            }
        }
        return url;
    }
}
