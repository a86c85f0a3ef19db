// Stand-in for ML Kit barcode scanning (not served here): only the members this app calls, decoding with zxing core.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Finds QR codes (the one format this stand-in reads) in an image. The returned task is already
 * complete: an empty list when no code is found or QR codes were not asked for.
 */
public class BarcodeScanner {

    private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final int formats;

    BarcodeScanner(int formats) {
        this.formats = formats;
    }

    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> barcodes = new ArrayList<>();
        if (formats != Barcode.FORMAT_ALL_FORMATS && (formats & Barcode.FORMAT_QR_CODE) == 0) {
            return Tasks.forResult(barcodes);
        }
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image.toLuminanceSource()));
            Result result = new QRCodeReader().decode(bitmap, HINTS);
            barcodes.add(new Barcode(result.getText()));
        } catch (ReaderException e) {
            // nothing readable in this image
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(barcodes);
    }

    /** zxing keeps no native detector, so there is nothing to release. */
    public void close() {
    }
}
