package lib.browser.core.module.component.resource.media;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Tells audio and video files by the extension of their address. */
public class MediaTypeHelper {
    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "m3u8", "mkv", "mov", "3gp", "flv", "ts", "avi");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac", "opus");
    private static final List<String> STREAMS = Arrays.asList("m3u8", "ts", "flv");

    /** The media format of the address ("mp4", "mp3" …), or null when it is no audio or video file. */
    public static String getType(String url) {
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        return VIDEO.contains(ext) || AUDIO.contains(ext) ? ext : null;
    }

    public static boolean isAudioType(String type) {
        return AUDIO.contains(type);
    }

    /** Streams and playlists, which give no frame to show. */
    public static boolean isNoThumbnailType(String type) {
        return STREAMS.contains(type);
    }

    public static String getMimeType(String type) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        if (mime != null) {
            return mime;
        }
        return (isAudioType(type) ? "audio/" : "video/") + type;
    }
}
