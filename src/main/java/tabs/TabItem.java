/*
 * Holds the title, URL, favicon and selected flag of one tab-switcher row, all fixed at
 * construction and never changed afterwards.
 */
package tabs;

import android.graphics.Bitmap;
import android.text.TextUtils;

/** One row of the tab switcher. */
public class TabItem {
    private final String title;
    private final String url;
    private final Bitmap favicon;
    private final boolean selected;

    public TabItem(String title, String url, Bitmap favicon, boolean selected) {
        this.title = title;
        this.url = url;
        this.favicon = favicon;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUrlEmpty() {
        // True for both a null and an empty URL.
        return TextUtils.isEmpty(url);
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public boolean isSelected() {
        return selected;
    }
}
