/*
 * Scans barcodes of every format, either from the live back-camera feed or from an image picked
 * from the gallery. onCreate checks the camera permission and calls startCamera, which waits for
 * the CameraX provider and binds a preview plus a ScanAnalyzer. Gallery images go through
 * scanImageFromUri, which downsamples them, and then through scanBitmap, which retries at further
 * 90° rotations. Both paths end in finishWithResult, which returns the first non-empty raw value
 * in an Intent extra under EXTRA_SCAN_RESULT. The gallery scanner and the analyzer's own scanner
 * are both closed in onDestroy.
 */
package com.calnevia.browser.qrcode;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import res.R;

import analytics.AnalyticsTracker;

import util.ToastUtils;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import com.google.mlkit.vision.common.InputImage;

public class QRCodeActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private static final int PERMISSIONS_REQUEST_CAMERA = 200;
    private static final int REQUEST_GET_PICTURE = 100;
    /**
     * Gallery scanner limited to no format subset, so QR codes, linear barcodes and all other
     * supported symbologies are decoded.
     */
    public final BarcodeScanner scanner =
            BarcodeScanning.getClient(
                    new BarcodeScannerOptions.Builder()
                            .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                            .build());

    public TextView titleView;
    public ImageButton flashlightButton;
    public ImageButton albumButton;
    public PreviewView previewView;

    /**
     * A single thread runs frame analysis so that ScanAnalyzer is never called concurrently.
     */
    public ExecutorService analysisExecutor;
    public ProcessCameraProvider cameraProvider;
    public Camera camera;
    /**
     * Tracks the torch state the activity last requested; it is flipped locally rather than read
     * back from the camera.
     */
    public boolean torchOn;
    /**
     * Created lazily in bindCameraUseCases and reused if the use cases are bound again.
     */
    private ScanAnalyzer scanAnalyzer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = findViewById(R.id.title);
        flashlightButton = findViewById(R.id.flashlight);
        albumButton = findViewById(R.id.open_album);
        previewView = findViewById(R.id.preview_view);

        // The button is hidden on devices without a flash; toggleFlashlight also checks the bound
        // camera's flash unit.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightButton.setVisibility(View.GONE);
        }

        titleView.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        // Created before the camera starts, because bindCameraUseCases passes it to the analyzer.
        analysisExecutor = Executors.newSingleThreadExecutor();

        if (hasCameraPermission()) {
            startCamera();
        } else {
            // When permission is missing, the camera is started from onRequestPermissionsResult
            // instead.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleView) {
            finish();
            return;
        }
        if (view == flashlightButton) {
            toggleFlashlight();
            return;
        }
        if (view == albumButton) {
            openAlbum();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results from other requests.
        if (resultCode != RESULT_OK || requestCode != REQUEST_GET_PICTURE) {
            return;
        }
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        scanImageFromUri(uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown stops the executor from taking new analysis tasks; both scanners are then
        // released.
        analysisExecutor.shutdown();
        scanner.close();
        if (scanAnalyzer != null) {
            scanAnalyzer.barcodeScanner.close();
        }
    }

    public void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GET_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scanImageFromUri(Uri uri) {
        try {
            // The stream is opened twice: once to read the bounds and once to decode, because the
            // first decode consumes it.
            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                ToastUtils.showToast(applicationContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT);
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Halve the image until both sides fit within MAX_SIZE
            final int MAX_SIZE = 1200;
            int inSampleSize = 1;
            // Halves by powers of two: a 4000x3000 image fails at 1 and at 2 (2000 > 1200), and
            // stops at 4, giving 1000x750.
            while (options.outWidth / inSampleSize > MAX_SIZE || options.outHeight / inSampleSize > MAX_SIZE) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }

            if (bitmap != null) {
                // Starts at rotation 0; onImageScanned and onScanFailed drive the later rotations.
                scanBitmap(bitmap, 0);
            } else {
                ToastUtils.showToast(applicationContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            AnalyticsTracker.reportException(e);
            e.printStackTrace();
            ToastUtils.showToast(applicationContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT);
        }
    }

    public final void scanBitmap(Bitmap bitmap, int retryCount) {
        // Each retry rotates the image by a further 90 degrees
        InputImage inputImage = InputImage.fromBitmap(bitmap, retryCount * 90);
        // The success and failure listeners each decide whether to retry, so there is at most one
        // scan in flight per picked image.
        scanner.process(inputImage)
                .addOnSuccessListener(barcodes -> onImageScanned(retryCount, bitmap, barcodes))
                .addOnFailureListener(e -> onScanFailed(retryCount, bitmap, e));
    }

    public final void onImageScanned(int retryCount, Bitmap bitmap, List<Barcode> barcodes) {
        if (barcodes.isEmpty()) {
            // retryCount runs from 0 to 3, so a bitmap is tried at 0, 90, 180 and 270 degrees
            // before the "invalid" toast.
            if (retryCount >= 3) {
                ToastUtils.showToast(applicationContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT);
                return;
            }
            scanBitmap(bitmap, retryCount + 1);
            return;
        }

        // Only the first detected barcode is used; others in the same image are ignored.
        String content = barcodes.get(0).getRawValue();
        if (TextUtils.isEmpty(content)) {
            // After the fourth attempt this path returns without a toast.
            if (retryCount >= 3) {
                return;
            }
            scanBitmap(bitmap, retryCount + 1);
            return;
        }

        finishWithResult(content);
    }

    public final void onScanFailed(int retryCount, Bitmap bitmap, Exception e) {
        if (retryCount >= 3) {
            ToastUtils.showToast(applicationContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT);
            return;
        }
        scanBitmap(bitmap, retryCount + 1);
    }

    public final void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main thread once the future completes, so get() in
        // onCameraProviderReady does not block.
        cameraFuture.addListener(() -> onCameraProviderReady(cameraFuture), ContextCompat.getMainExecutor(this));
    }

    public final void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraFuture) {
        try {
            // Stored in a field so that bindCameraUseCases can use it and can return early if it
            // is still null.
            cameraProvider = cameraFuture.get();
            bindCameraUseCases();
        } catch (ExecutionException | InterruptedException e) {
            AnalyticsTracker.reportException(e);
            e.printStackTrace();
        }
    }

    public final void bindCameraUseCases() {
        if (cameraProvider == null) {
            return;
        }

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        if (scanAnalyzer == null) {
            scanAnalyzer = new ScanAnalyzer();
        }
        imageAnalysis.setAnalyzer(analysisExecutor, scanAnalyzer);

        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        try {
            // Clears any earlier binding so that binding again does not fail because the use cases
            // are already bound.
            cameraProvider.unbindAll();
            // Bound to this activity's lifecycle, so CameraX starts and stops the camera with it;
            // camera stays null if binding throws.
            camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageAnalysis
            );
        } catch (Exception e) {
            AnalyticsTracker.reportException(e);
            e.printStackTrace();
        }
    }

    public final void toggleFlashlight() {
        // Without a bound camera there is no CameraControl, so taps before binding do nothing.
        if (camera == null || !camera.getCameraInfo().hasFlashUnit()) {
            return;
        }
        torchOn = !torchOn;
        camera.getCameraControl().enableTorch(torchOn);
    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void finishWithResult(String result) {
        // Both scan paths can report results; once finish has run, later results are discarded
        // here.
        if (isFinishing()) {
            return;
        }
        // Runs immediately when already on the UI thread and is posted otherwise, since setResult
        // and finish belong on that thread.
        runOnUiThread(() -> setResultAndFinish(result));
    }

    /**
     * Static entry point used by ScanAnalyzer to reach the enclosing activity.
     */
    public static void returnResult(QRCodeActivity scanActivity, String result) {
        scanActivity.finishWithResult(result);
    }

    public final void setResultAndFinish(String result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SCAN_RESULT, result);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Extra key under which the decoded text is returned to the caller.
     */
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Decides from the current permission state rather than from grantResults.
            if (hasCameraPermission()) {
                startCamera();
                return;
            }

            // A denial closes the scanner, because the camera path cannot run.
            Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Analyzes live camera frames with its own scanner, built with the default options, and
     * returns the first non-empty value it finds.
     */
    public class ScanAnalyzer implements ImageAnalysis.Analyzer {
        public final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();

        @Override
        public void analyze(@NonNull ImageProxy imageProxy) {
            Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                // Passes the frame's rotation so the scanner reads codes in their upright
                // orientation.
                InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                barcodeScanner
                        .process(image)
                        .addOnSuccessListener(this::handleBarcodes)
                        .addOnFailureListener(e -> {
                        })
                        .addOnCompleteListener(task -> {
                            // The frame is closed only after the scan completes, whether it
                            // succeeded or failed; CameraX delivers no further frames until it is
                            // closed.
                            imageProxy.close();
                        });
            } else {
                // Frames without an underlying image are closed at once so the stream keeps
                // flowing.
                imageProxy.close();
            }
        }

        public final void handleBarcodes(List<Barcode> barcodes) {
            if (barcodes.isEmpty()) {
                return;
            }
            String rawValue = barcodes.get(0).getRawValue();
            // Empty raw values are skipped, and the analyzer waits for the next frame.
            if (!TextUtils.isEmpty(rawValue)) {
                returnResult(QRCodeActivity.this, rawValue);
            }
        }
    }
}
