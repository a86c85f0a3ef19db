/*
 * Adds a site to the ad block whitelist through the input dialog of AdblockWhiteListActivity and
 * removes it again with the row's delete button. The test checks both the database rows in
 * BookmarkDao and the list shown on screen.
 */
package com.calnevia.browser.settings.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.core.db.AdblockWhitelist;
import com.calnevia.browser.core.db.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
public class AdblockWhiteListActivityTest {

    @Test
    public void siteAddedAndRemovedOnTheScreenChangesTheWhitelist() {
        Application app = RuntimeEnvironment.getApplication();
        AdblockWhiteListActivity activity = Robolectric.buildActivity(AdblockWhiteListActivity.class).setup().get();

        activity.findViewById(R.id.done).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getInputEditText();
        input.setText("not a site");
        // Text that is not a URL keeps the dialog open and sets hint_invalid_url as the error.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.hint_invalid_url), input.getError().toString());

        input.setText("https://www.news.example/today");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        List<AdblockWhitelist> rows = BookmarkDao.getInstance().getAdblockWhitelists();
        assertEquals(1, rows.size());
        // Only the host is stored; the scheme and the path are dropped.
        assertEquals("www.news.example", rows.get(0).getHost());

        RecyclerView list = activity.findViewById(android.R.id.list);
        // Gives the list a fixed 480 x 800 size and lays it out, so its row views exist before
        // they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(BookmarkDao.getInstance().getAdblockWhitelists().isEmpty());
        // Deleting removes the entry from the database and from the adapter as well.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
