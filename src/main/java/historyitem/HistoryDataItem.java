/*
 * Copies title, URL and favicon out of a history row into fields the list adapter reads. Stored
 * favicon bytes are decoded into a Bitmap once, in the constructor. Item type 1 separates visits
 * from day headers, which use 0.
 */
package historyitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnevia.browser.core.db.Bookmark;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One visited page of the history list, made from its history row. */
public class HistoryDataItem implements MultiItemEntity {

    public final Bookmark bookmark;
    public String title;
    public String url;
    public Bitmap favicon;
    public int position;

    public HistoryDataItem(Bookmark bookmark) {
        this.bookmark = bookmark;
        title = bookmark.getTitle();
        url = bookmark.getUrl();
        byte[] data = bookmark.getFavicon();
        if (data != null) {
            // Undecodable bytes also leave favicon null.
            favicon = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
