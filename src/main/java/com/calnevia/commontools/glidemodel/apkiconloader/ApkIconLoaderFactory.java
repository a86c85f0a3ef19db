/*
 * Factory that Glide calls to build an ApkIconLoader. It keeps the Context passed in at
 * registration and hands its PackageManager to each loader it builds.
 */
package com.calnevia.commontools.glidemodel.apkiconloader;

import android.content.Context;

import androidx.annotation.Keep;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

@Keep
public class ApkIconLoaderFactory implements ModelLoaderFactory {
    private Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // A new loader is made on each call; multiFactory is not used.
        return new ApkIconLoader(context.getPackageManager());
    }

    @Override
    public void teardown() {

    }
}
