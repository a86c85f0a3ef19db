/*
 * ModelLoader that pairs each VideoCover with an ObjectKey and a VideoCoverFetcher. Equal models
 * are interned through a 16-entry ModelCache, so Glide keys results by VideoCover's equals and
 * hashCode rather than by object identity or target size.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vs.common.media.video.VideoCover;

@Keep
public class VideoCoverLoader implements ModelLoader<VideoCover, Bitmap> {

    // 缓存模型对象，相同的模型复用同一个实例
    private final ModelCache<VideoCover, VideoCover> modelCache
            = new ModelCache<VideoCover, VideoCover>(16);

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull VideoCover model,
                                          int width, int height, @NonNull Options options) {
        // The sizes are fixed at 0, so one entry per model serves every target size; on a hit, the
        // stored instance replaces the argument.
        VideoCover newModel = modelCache.get(model, 0, 0);
        if (newModel == null) {
            modelCache.put(model, 0, 0, model);
        } else {
            model = newModel;
        }
        return new ModelLoader.LoadData<Bitmap>(new ObjectKey(model), new VideoCoverFetcher(model));
    }

    @Override
    public boolean handles(@NonNull VideoCover model) {
        // All VideoCover models are accepted; bad paths fail later, in the fetcher.
        return true;
    }
}
