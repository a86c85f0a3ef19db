// Stand-in for CameraX (not served here): only the members this app calls; no camera device is opened, so no frame is ever delivered.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
