/*
 * Serves ApkIcon models to Glide. Each request becomes a LoadData keyed by the model and fetched
 * by an ApkIconFetcher that shares this loader's PackageManager. A 16-entry ModelCache maps equal
 * models to one stored instance. ApkIconSignature is a separate cache Key built from a file's
 * modification time and absolute path.
 */
package com.calnevia.commontools.glidemodel.apkiconloader;

import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.security.MessageDigest;

@Keep
public class ApkIconLoader implements ModelLoader {
    private PackageManager packageManager;
    private final ModelCache modelCache;

    public ApkIconLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
        // The model cache holds at most 16 entries.
        modelCache = new ModelCache(16);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        // Untyped bridge for Glide; a model that is not an ApkIcon throws ClassCastException here.
        return buildLoadData((ApkIcon) model, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return handles((ApkIcon) model);
    }

    public boolean handles(ApkIcon model) {
        // Every ApkIcon is accepted, so registration alone decides which models reach this loader.
        return true;
    }

    public LoadData buildLoadData(ApkIcon model, int width, int height, Options options) {
        // Reuse the cached instance of an equal model
        ApkIcon resultModel = (ApkIcon) modelCache.get(model, 0, 0);
        // Width and height are fixed at 0 for both get and put, so cache hits ignore the requested
        // size. On a miss the model is stored as its own value.
        if (resultModel == null) {
            modelCache.put(model, 0, 0, model);
            resultModel = model;
        }
        // ObjectKey uses the model's equals and hashCode as the memory-cache key.
        return new LoadData(new ObjectKey(resultModel), new ApkIconFetcher(packageManager, resultModel));
    }

    @Keep
    public static class ApkIconSignature implements Key {
        private StringBuilder stringBuilder;

        private final File file;

        public ApkIconSignature(String filePath) {
            file = new File(filePath);
            stringBuilder = new StringBuilder();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            try {
                // The builder is reused, so it is cleared before each digest. Example: a missing
                // file at /x.apk has lastModified 0 and digests the string "0/x.apk".
                stringBuilder.setLength(0);
                stringBuilder.append(file.lastModified()).append(file.getAbsolutePath());
                byte[] bytes = stringBuilder.toString().getBytes();
                messageDigest.update(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
