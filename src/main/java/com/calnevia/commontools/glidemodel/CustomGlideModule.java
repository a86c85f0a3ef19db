/*
 * Registers two extra model loaders with Glide: ApkIcon models load as Drawable and VideoCover
 * models load as Bitmap. @GlideModule lets Glide's annotation processor find this module, and
 * @Keep keeps it through code shrinking.
 */
package com.calnevia.commontools.glidemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.calnevia.commontools.glidemodel.apkiconloader.ApkIcon;
import com.calnevia.commontools.glidemodel.apkiconloader.ApkIconLoaderFactory;
import com.calnevia.commontools.glidemodel.videocoverloader.VideoCoverLoaderFactory;

import videocover.VideoCover;

/**
 * <dl>
 * <dt>CustomGlideModule</dt>
 * <dd>Description:          自定义module</dd>
 * </dl>
 *
 */
@Keep
@GlideModule
public class CustomGlideModule extends AppGlideModule {
    /**
     * Glide's default options are left unchanged.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds each loader after any loaders already registered for the same model and
        // resource classes.
        registry.append(ApkIcon.class, Drawable.class, new ApkIconLoaderFactory(context));
        registry.append(VideoCover.class, Bitmap.class, new VideoCoverLoaderFactory());
    }
}
