/*
 * Glide DataFetcher that produces a cover Bitmap for a VideoCover by opening its path with
 * MediaMetadataRetriever and taking one frame. Glide calls loadData once per load. Every path
 * reports one callback, either onDataReady or onLoadFailed. Every path also releases any retriever
 * it created before returning or rethrowing.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.data.DataFetcher;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.vs.common.media.video.VideoCover;

import java.util.HashMap;

@Keep
public class VideoCoverFetcher implements DataFetcher<Bitmap> {

    private final VideoCover videoCover;

    public VideoCoverFetcher(VideoCover videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
        MediaMetadataRetriever media = null;
        Bitmap bitmap;
        try {
            media = new MediaMetadataRetriever();
            // The path is passed as a String together with an empty header map.
            media.setDataSource(videoCover.path, new HashMap<String, String>());
            // With no time argument, the retriever chooses a representative frame; it can return
            // null, and a null result is reported as a failure below.
            bitmap = media.getFrameAtTime();
        } catch (Exception e) {
            callback.onLoadFailed(new Exception("load video cover failed"));
            // media is still null if the constructor itself threw, so the release is guarded;
            // errors from release are ignored so they cannot replace the failure already reported.
            if (media != null) {
                try {
                    media.release();
                } catch (Exception releaseError) {
                }
            }
            return;
        } catch (Throwable t) {
            callback.onLoadFailed(new Exception("load video cover failed"));
            if (media != null) {
                try {
                    media.release();
                } catch (Exception releaseError) {
                }
            }
            throw t;
        }
        if (bitmap != null) {
            callback.onDataReady(bitmap);
        } else {
            callback.onLoadFailed(new Exception("load video cover failed"));
        }
        // This point is reached only after setDataSource succeeded, so media is non-null; release
        // happens after the callback, and release errors are ignored.
        try {
            media.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
