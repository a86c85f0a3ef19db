package intent;

import android.app.Activity;
import android.content.Intent;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.qrcode.QRCodeActivity;
import com.calnevia.browser.core.impl.tabmodel.TabModel;

import scanner.LogUtils;

/** Results the browser screen gets back from the screens it starts: the QR scanner's text. */
public class ActivityResultHandler {
    /** A scanned address opens in the current tab; other scanned text is searched. */
    public static void handle(BrowserActivity activity, TabModel tabModel, int requestCode, int resultCode, Intent data) {
        if (requestCode == LogUtils.REQUEST_QRCODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            IntentHandler.openText(tabModel, data.getStringExtra(QRCodeActivity.EXTRA_SCAN_RESULT), false);
        }
    }
}
