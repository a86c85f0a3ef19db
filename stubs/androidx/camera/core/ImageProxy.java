// Stand-in for CameraX (not served here): only the members this app calls; no camera device is opened, so no frame is ever delivered.
package androidx.camera.core;

import android.media.Image;

/** One camera frame handed to an analyzer. */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
