/*
 * Glide application module covering two custom model types: an ApkIcon model that loads as a
 * Drawable through ApkIconLoaderFactory, and a VideoCover model that loads as a Bitmap through
 * VideoCoverLoaderFactory. applyOptions adds nothing beyond the base behaviour, and
 * registerComponents only hands each model and resource pair, with its factory, to
 * registry.OooO0Oo.
 */
package com.vs.commontools.glidemodel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.bumptech.glide.Registry;
import com.vs.common.media.video.VideoCover;
import com.vs.commontools.glidemodel.apkiconloader.ApkIcon;
import com.vs.commontools.glidemodel.apkiconloader.ApkIconLoaderFactory;
import com.vs.commontools.glidemodel.videocoverloader.VideoCoverLoaderFactory;

@Keep
public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    /**
     * Only the APK icon factory is given the context, because icon loading needs a PackageManager;
     * the video cover factory needs none.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //apk图标CustomModelLoaderFactory
        registry.OooO0Oo(ApkIcon.class, Drawable.class, new ApkIconLoaderFactory(context));
        //视频封面CustomModelLoaderFactory
        registry.OooO0Oo(VideoCover.class, Bitmap.class, new VideoCoverLoaderFactory());
    }


}
