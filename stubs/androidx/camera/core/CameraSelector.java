// Stand-in for CameraX (not served here): only the members this app calls; no camera device is opened, so no frame is ever delivered.
package androidx.camera.core;

/** Chooses which camera use cases are bound to. */
public final class CameraSelector {

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
