package bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnevia.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.calnevia.browser.core.impl.tabmodel.TabModel;

/**
 * Opens the bookmark and history screen from the browser; an entry picked there comes back to the
 * browser as an open-URL intent, which loads it into the tab model.
 */
public class BookmarkController {

    private final Activity activity;
    private final Bundle options;

    public BookmarkController(Activity activity, TabModel tabModel, Bundle options) {
        this.activity = activity;
        this.options = options;
    }

    public void open() {
        activity.startActivity(new Intent(activity, BookmarkHistoryActivity.class), options);
    }
}
