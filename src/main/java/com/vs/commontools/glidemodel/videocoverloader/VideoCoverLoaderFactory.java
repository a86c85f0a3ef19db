/*
 * Stateless factory that Glide uses to build VideoCoverLoader instances; each build returns a
 * fresh loader with its own model cache, and teardown releases nothing.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.vs.common.media.video.VideoCover;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class VideoCoverLoaderFactory implements ModelLoaderFactory<VideoCover, Bitmap> {
    @NonNull
    @Override
    public ModelLoader<VideoCover, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new VideoCoverLoader();
    }

    @Override
    public void teardown() {

    }
}
