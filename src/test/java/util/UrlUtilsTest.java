/*
 * Checks how typed text is classified and shown: an address opens, free text is searched, web
 * addresses are told apart from other schemes, and a search result page shows its query in place
 * of its URL.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void typedAddressOpensAndOtherTextIsSearched() {
        assertTrue(UrlUtils.isUrl("example.com/page?q=1"));
        assertTrue(UrlUtils.isUrl("https://example.com"));
        assertTrue(UrlUtils.isUrl("127.0.0.1:8080/index.html"));
        assertTrue(UrlUtils.isUrl("about:blank"));
        // Text with spaces, or a single word with no dot or scheme, counts as search text, not an
        // address.
        assertFalse(UrlUtils.isUrl("how to bake bread"));
        assertFalse(UrlUtils.isUrl("bread"));
        // Surrounding spaces are trimmed and a missing scheme becomes http.
        assertEquals("http://example.com/page", UrlUtils.fixUrl(" example.com/page "));
        assertEquals("https://example.com", UrlUtils.normalizeUrl("https://example.com"));
    }

    @Test
    public void validUrlIsAWebAddressOnly() {
        assertTrue(UrlUtils.isValidUrl("www.example.com"));
        // Only web addresses pass; another scheme, a bare custom scheme or empty text is rejected,
        // and isWebUrl also rejects ftp.
        assertFalse(UrlUtils.isValidUrl("market://details?id=pure.lite.browser"));
        assertFalse(UrlUtils.isValidUrl("v://add"));
        assertFalse(UrlUtils.isValidUrl(""));
        assertFalse(UrlUtils.isWebUrl("ftp://example.com/file"));
    }

    @Test
    public void searchResultPageShowsItsQuery() {
        String url = "https://www.bing.com/search?q=pure%20browser&form=x";
        assertTrue(UrlUtils.isSearchUrl(url));
        // The q parameter is decoded, so "pure%20browser" is shown as "pure browser"; other URLs
        // are shown unchanged.
        assertEquals("pure browser", UrlUtils.toDisplayUrl(url));
        assertFalse(UrlUtils.isSearchUrl("https://example.com/"));
        assertEquals("https://example.com/", UrlUtils.toDisplayUrl("https://example.com/"));
    }
}
