package entry;

import android.text.TextUtils;

/**
 * One row of the search input's list: a keyword (types 3 = search history, 4 = suggestion) or,
 * when it carries a url, a web address.
 */
public class SuggestionItem {

    private final String text;
    private final String url;
    private final int type;

    public SuggestionItem(String text, String url, int type) {
        this.text = text;
        this.url = url;
        this.type = type;
    }

    public boolean isUrl() {
        return !TextUtils.isEmpty(url);
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return TextUtils.isEmpty(text) ? url : text;
    }

    public String getSubtitle() {
        return url;
    }

    public int getType() {
        return type;
    }
}
