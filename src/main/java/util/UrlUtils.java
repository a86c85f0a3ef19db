package util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

import app.search.SearchQueryExtractor;

/** Tells web addresses from search text, completes addresses typed without a scheme, and reads search URLs. */
public class UrlUtils {

    private static final Pattern SCHEME = Pattern.compile("(?i)[a-z][a-z0-9+.-]*://.*");
    private static final Pattern LOCAL_SCHEME = Pattern.compile("(?i)(about|file|javascript|content|data):\\S+");

    /** An http(s) address. */
    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A web address, with or without http(s)://, such as "example.com/page" or "127.0.0.1:8080"; no other scheme. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String text = url.trim();
        if (hasScheme(text) && !isWebUrl(text)) {
            return false;
        }
        return Patterns.WEB_URL.matcher(text).matches();
    }

    /** Typed text to open as an address rather than to search for: a web address or an about:, file:, javascript:, content: or data: URL. */
    public static boolean isUrl(String text) {
        return isValidUrl(text) || (text != null && LOCAL_SCHEME.matcher(text.trim()).matches());
    }

    /** The address with http:// put in front when it has no scheme. */
    public static String formatUrl(String url) {
        String text = url.trim();
        return hasScheme(text) ? text : "http://" + text;
    }

    public static String fixUrl(String url) {
        return formatUrl(url);
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }

    /** A result page of a known search engine (one that carries a query). */
    public static boolean isSearchUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.equals(SearchQueryExtractor.extractSearchQuery(url));
    }

    /** What the address field shows for a page: the query of a search result page, else the URL. */
    public static String toDisplayUrl(String url) {
        return SearchQueryExtractor.extractSearchQuery(url);
    }

    private static boolean hasScheme(String text) {
        return SCHEME.matcher(text).matches() || LOCAL_SCHEME.matcher(text).matches();
    }
}
