/*
 * Factory that Glide calls to build the ApkIcon loader; each build creates a new ApkIconLoader
 * bound to the stored context's PackageManager, and teardown has nothing to release.
 */
package com.vs.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class ApkIconLoaderFactory implements ModelLoaderFactory<ApkIcon, Drawable> {

    private Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<ApkIcon, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // The PackageManager is looked up at build time, so the context must still be usable
        // whenever Glide builds its loaders.
        return new ApkIconLoader(context.getPackageManager());
    }

    @Override
    public void teardown() {
    }
}
