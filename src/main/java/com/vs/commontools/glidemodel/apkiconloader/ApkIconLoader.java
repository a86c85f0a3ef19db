/*
 * ModelLoader that turns an ApkIcon into a LoadData pairing a cache key with an ApkIconFetcher. A
 * ModelCache interns equal ApkIcon models so that repeated requests reuse one instance. That
 * instance is wrapped in an ObjectKey, so Glide's cache identity follows ApkIcon's equals and
 * hashCode. The nested ApkIconSignature is a separate Key built from a file's path and
 * last-modified time.
 */
package com.vs.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.security.MessageDigest;

/***
 * CustomModelLoader实现类，ModelLoader是用于返回ModelLoader.LoadData对象，LoadData对象包含了
 * 加载数据的Key和Fetcher(其中Key是以后的缓存识别等用的)
 */
@Keep
public class ApkIconLoader implements ModelLoader<ApkIcon, Drawable> {

    private PackageManager packageManager;
    private final ModelCache<ApkIcon, ApkIcon> modelCache;

    public ApkIconLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
        // Holds up to 16 interned models; once full, Glide's ModelCache evicts the least recently
        // used entries.
        modelCache = new ModelCache<>(16);
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(@NonNull ApkIcon icon, int width, int height, @NonNull Options options) {
        // Width and height are always 0 in both get and put, so one cached instance serves every
        // requested size; on a hit, the earlier equal instance replaces the argument.
        ApkIcon newIcon = modelCache.get(icon, 0, 0);
        if (newIcon == null) {
            modelCache.put(icon, 0, 0, icon);
        } else {
            icon = newIcon;
        }
        // The key depends only on the interned model, so the same APK requested at different sizes
        // shares one cache identity.
        return new ModelLoader.LoadData<>(new ObjectKey(icon), new ApkIconFetcher(packageManager, icon));
    }

    @Override
    public boolean handles(@NonNull ApkIcon icon) {
        // Every ApkIcon is accepted; bad paths only fail later, in the fetcher.
        return true;
    }

    /***
     * CustomSignature
     * 生成的缓存Key只和文件的绝对路径和文件最后编辑时间有关，所以只要文件的路径没有发生变化，且文件最后编辑时间没有发生
     * 变化，那么之前设置的缓存还是有效的
     */
    @Keep
    public static class ApkIconSignature implements Key {

        private final File file;
        /**
         * One builder is reused by every call and cleared at the start of each, so repeated
         * digests do not accumulate text.
         */
        private StringBuilder stringBuilder;

        public ApkIconSignature(String filePath) {
            file = new File(filePath);
            stringBuilder = new StringBuilder();

        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // 由文件最后编辑时间和绝对路径拼成字符串写入摘要
            try {
                stringBuilder.setLength(0);
                // For example, a lastModified of 1000 and the path /a/b.apk feed the bytes of
                // "1000/a/b.apk"; a missing file gives 0, so only the path varies. getBytes uses
                // the platform default charset.
                stringBuilder.append(file.lastModified()).append(file.getAbsolutePath());
                byte[] data = stringBuilder.toString().getBytes();
                messageDigest.update(data, 0, data.length);
            } catch (Exception e) {
                // If building the bytes throws, nothing is added to the digest and the exception
                // is only printed.
                e.printStackTrace();
            }
        }
    }
}
