package scanner;

import android.app.Activity;
import android.content.Intent;

/** Starts the QR code scanner; its text comes back to onActivityResult under REQUEST_QRCODE_SCAN. */
public class LogUtils {

    public static final int REQUEST_QRCODE_SCAN = 17;

    public static void startQrcodeScan(Activity activity) {
        Intent intent = new Intent(activity, com.calnevia.browser.qrcode.QRCodeActivity.class);
        activity.startActivityForResult(intent, REQUEST_QRCODE_SCAN);
    }
}
