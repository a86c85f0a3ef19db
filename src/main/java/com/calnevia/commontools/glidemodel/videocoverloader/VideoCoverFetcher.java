/*
 * Glide DataFetcher that reads one frame of the video at videoCover.path into a Bitmap, using
 * MediaMetadataRetriever on the calling thread. It reports the result through the callback and
 * releases the retriever on every path.
 */
package com.calnevia.commontools.glidemodel.videocoverloader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Keep;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.util.HashMap;

import videocover.VideoCover;

@Keep
public class VideoCoverFetcher implements DataFetcher {
    private final VideoCover videoCover;

    public VideoCoverFetcher(VideoCover videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        Bitmap bitmap;
        // Starts as null so the catch blocks release the retriever only if it was created.
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            // The header map is empty, so no request headers are sent with the path.
            mmr.setDataSource(videoCover.path, new HashMap<String, String>());
            // The no-argument form returns a representative frame and can return null.
            bitmap = mmr.getFrameAtTime();
        } catch (Exception e) {
            // On an ordinary exception the failure is reported, the retriever is released and the
            // method returns.
            callback.onLoadFailed(new Exception("load video cover failed"));
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception releaseError) {
            }
            return;
        } catch (Throwable e) {
            // Errors are also reported and the retriever released, but they are rethrown so they
            // still propagate.
            callback.onLoadFailed(new Exception("load video cover failed"));
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception releaseError) {
            }
            throw e;
        }
        // A null frame counts as a failure rather than as empty data.
        if (bitmap != null) {
            callback.onDataReady(bitmap);
        } else {
            callback.onLoadFailed(new Exception("load video cover failed"));
        }
        // Release happens after the callback; failures to release are ignored.
        try {
            mmr.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        // Frames come from local decoding, so Glide treats the data as local.
        return DataSource.LOCAL;
    }
}
