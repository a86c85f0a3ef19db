package helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnevia.commontools.glidemodel.apkiconloader.ApkIcon;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import core.base.common.util.FileProviderHelper;
import image.ImageLoader;
import pure.lite.browser.R;
import videocover.VideoCover;

/** Icons and thumbnails of downloaded files by their type, and opening them in another app. */
public final class ResourceOpener {
    /**
     * Lowercase extensions without the dot, compared with what extension() returns; "ts" and
     * "m3u8" count as video here.
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "ts", "m3u8");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "flac", "amr");

    private ResourceOpener() {
    }

    /**
     * For example "clip.MP4" gives "mp4", "a.tar.GZ" gives "gz", and a null name or one without a
     * dot gives "", which matches no list.
     */
    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Images are checked first, then videos, audio and "apk". Anything else, including no
     * extension, gets the generic icon.
     */
    public static int getFileIcon(String fileName) {
        String ext = extension(fileName);
        if (IMAGES.contains(ext)) {
            return R.mipmap.ic_file_image;
        } else if (VIDEOS.contains(ext)) {
            return R.mipmap.ic_file_video;
        } else if (AUDIOS.contains(ext)) {
            return R.mipmap.ic_file_music;
        } else if ("apk".equals(ext)) {
            return R.mipmap.ic_file_apk;
        }
        return R.mipmap.ic_file_other;
    }

    /** The picture itself, a video's cover frame or an APK's icon; the type icon for other files. */
    public static void loadThumbnail(Context context, String filePath, ImageView view) {
        String ext = extension(filePath);
        if (IMAGES.contains(ext)) {
            ImageLoader.load(context, new File(filePath), R.mipmap.ic_file_image, view);
        } else if (VIDEOS.contains(ext)) {
            ImageLoader.load(context, new VideoCover(filePath), R.mipmap.ic_file_video, view);
        } else if ("apk".equals(ext)) {
            ImageLoader.load(context, new ApkIcon(filePath), R.mipmap.ic_file_apk, view);
        } else {
            // Audio and unknown types land here and show the same icon getFileIcon picks.
            ImageLoader.loadResource(context, getFileIcon(filePath), view);
        }
    }

    /**
     * Opens the file in an app that views its type; mimeType is used when the name tells none. A file
     * outside the shared folders, or one no app opens, shows a hint instead.
     */
    public static void openFile(Context context, String filePath, String mimeType) {
        File file = new File(filePath);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(filePath));
        if (TextUtils.isEmpty(type)) {
            type = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
        }
        try {
            // From Android N on, the file is shared as a FileProvider content Uri. getUriForFile
            // throws IllegalArgumentException for a file outside the provider's configured paths,
            // and the catch turns that into the hint.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, FileProviderHelper.getAuthority(context), file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            // The read grant lets the receiving app open the content Uri; NEW_TASK lets a
            // non-activity context start it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, R.string.download_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
