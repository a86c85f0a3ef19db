// Stand-in for ML Kit barcode scanning (not served here): only the members this app calls, decoding with zxing core.
package com.google.mlkit.vision.barcode.common;

/** One decoded code. */
public class Barcode {

    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
