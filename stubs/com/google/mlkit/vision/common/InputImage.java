// Stand-in for ML Kit barcode scanning (not served here): only the members this app calls, decoding with zxing core.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

/** An image to scan: a bitmap or the luminance plane of a camera frame, with its clockwise rotation. */
public final class InputImage {

    private final Bitmap bitmap;
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, byte[] luminance, int width, int height, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Rotation must be a multiple of 90: " + rotationDegrees);
        }
        this.bitmap = bitmap;
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = (rotationDegrees % 360 + 360) % 360;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** Copies the Y plane of a YUV_420_888 frame, so the frame may be closed afterwards. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Unsupported image format " + image.getFormat());
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return new InputImage(null, luminance, width, height, rotationDegrees);
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** The image's luminance, turned upright by its rotation. */
    public LuminanceSource toLuminanceSource() {
        byte[] data = luminance;
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            data = new RGBLuminanceSource(width, height, pixels).getMatrix();
        }
        int w = width;
        int h = height;
        for (int r = rotationDegrees; r > 0; r -= 90) {
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rotated[x * h + (h - 1 - y)] = data[y * w + x];
                }
            }
            data = rotated;
            int t = w;
            w = h;
            h = t;
        }
        return new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
    }
}
