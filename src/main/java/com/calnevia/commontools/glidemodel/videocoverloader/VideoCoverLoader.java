/*
 * Serves VideoCover models to Glide. It builds a LoadData keyed by the model and fetched by a
 * VideoCoverFetcher. A 16-entry ModelCache maps equal models to one stored instance, so equal
 * requests share one model object.
 */
package com.calnevia.commontools.glidemodel.videocoverloader;

import androidx.annotation.Keep;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import videocover.VideoCover;

@Keep
public class VideoCoverLoader implements ModelLoader {
    /**
     * The model cache holds at most 16 entries.
     */
    private final ModelCache modelCache = new ModelCache(16);

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((VideoCover) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        // Untyped bridge; a model that is not a VideoCover throws ClassCastException.
        return handles((VideoCover) model);
    }

    public boolean handles(VideoCover model) {
        // Every VideoCover is accepted; registration limits which models arrive here.
        return true;
    }

    public LoadData buildLoadData(VideoCover model, int width, int height, Options options) {
        // Reuse the cached instance of an equal model
        VideoCover resultModel = (VideoCover) modelCache.get(model, 0, 0);
        // Size is fixed at 0 for lookup and store, so requested dimensions never affect the cache.
        // A miss stores the model as its own value.
        if (resultModel == null) {
            modelCache.put(model, 0, 0, model);
            resultModel = model;
        }
        // ObjectKey uses the model's equals and hashCode as the memory-cache key.
        return new LoadData(new ObjectKey(resultModel), new VideoCoverFetcher(resultModel));
    }

}
