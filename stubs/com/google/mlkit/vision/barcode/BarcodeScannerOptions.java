// Stand-in for ML Kit barcode scanning (not served here): only the members this app calls, decoding with zxing core.
package com.google.mlkit.vision.barcode;

/** Which barcode formats a scanner looks for (Barcode.FORMAT_* bits; 0 = all). */
public class BarcodeScannerOptions {

    private final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public int getBarcodeFormats() {
        return formats;
    }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format) {
            formats = format;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
