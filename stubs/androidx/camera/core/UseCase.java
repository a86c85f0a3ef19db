// Stand-in for CameraX (not served here): only the members this app calls; no camera device is opened, so no frame is ever delivered.
package androidx.camera.core;

/** Something bound to a camera: a preview or an analysis. */
public abstract class UseCase {
}
