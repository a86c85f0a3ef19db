/*
 * Shows the saved screenshot's path in a dialog; its positive button shares that file through a
 * chooser.
 */
package capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import core.base.common.util.FileProviderHelper;
import pure.lite.browser.R;

/** Tells where a screenshot was saved and offers to share the file. */
public class ShareDialog {
    /**
     * Path of the saved file; it must be set before show, because it is both shown in the dialog
     * and shared as the file.
     */
    public String url;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new MaterialDialog.Builder(activity)
                .title(R.string.capture_saved_title)
                .content(url)
                .positiveText(R.string.capture_share)
                .negativeText(R.string.capture_close)
                .onPositive((dialog, which) -> share())
                .show();
    }

    private void share() {
        // Turns the path into a FileProvider content URI. The read grant below lets the receiving
        // app open it without access to the file system.
        Uri uri = FileProvider.getUriForFile(activity, FileProviderHelper.getAuthority(activity), new File(url));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.capture_share)));
    }
}
