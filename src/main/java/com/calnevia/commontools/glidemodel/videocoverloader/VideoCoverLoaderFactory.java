/*
 * Factory that Glide calls to build a VideoCoverLoader; it holds no state.
 */
package com.calnevia.commontools.glidemodel.videocoverloader;

import androidx.annotation.Keep;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

@Keep
public class VideoCoverLoaderFactory implements ModelLoaderFactory {

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // A new loader is made on each call; multiFactory is not used.
        return new VideoCoverLoader();
    }

    @Override
    public void teardown() {

    }
}
