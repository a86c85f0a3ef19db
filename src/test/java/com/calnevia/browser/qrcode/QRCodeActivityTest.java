/*
 * Tests the QR scanner: the browser's QR button starts QRCodeActivity for a result, a picked album
 * image is decoded and its text returned as SCAN_RESULT, and the browser then opens that URL. An
 * image without a code shows a toast and keeps the scanner open, and a denied camera permission
 * closes it. Native graphics mode makes Bitmap pixels, PNG compression and decoding real, and
 * pick() is the shared path that feeds an image in through the album picker.
 */
package com.calnevia.browser.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.calnevia.browser.BrowserActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import component.AppComponent;
import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    private static final String URL = "https://example.org/scanned?q=1";

    @Test
    public void pickedImageWithCodeOpensItsUrlInTheBrowser() throws Exception {
        // The code is drawn 300 px wide inside a 400 px white square, leaving a 50 px white margin
        // on every side (50 + 300 + 50 = 400) as a quiet zone for the decoder.
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        BitMatrix matrix = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // BitMatrix.get takes x then y, the same order as setPixel.
                image.setPixel(50 + x, 50 + y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        browser.findViewById(R.id.qrcode).performClick();
        // The scanner is started for a result, so the decoded text comes back to the browser.
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        QRCodeActivity activity = pick(image);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(URL, shadow.getResultIntent().getStringExtra("SCAN_RESULT"));

        // Hands the scanner's result to the browser as if it had finished, then idles the looper
        // so posted work runs before the current tab's URL is read.
        shadowOf(browser).receiveResult(scan.intent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, AppComponent.getInstance().getTabModel().getCurrentTab().getUrl());
    }

    @Test
    public void pickedImageWithoutCodeShowsNotFound() throws Exception {
        // A plain grey image that holds no code.
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.LTGRAY);
        QRCodeActivity activity = pick(image);

        // The scanner stays open after a failed decode.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.qr_code_image_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraPermissionClosesTheScreen() {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Without a prior grant, starting the scanner requests the camera permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals("Permissions not granted by the user.", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the scanner with the camera allowed, taps the album button and picks image as a PNG. */
    private static QRCodeActivity pick(Bitmap image) {
        // The camera is granted before the scanner starts, unlike in the denied-permission test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are registered under a content URI so the activity's ContentResolver
        // returns them when it opens the picked image; the supplier builds a new stream on each
        // open.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.open_album).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Returns the picked URI as the album result; idling the looper afterwards lets the
        // decode, and its toast or finish, happen before the caller checks.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
