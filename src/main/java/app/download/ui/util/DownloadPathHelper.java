package app.download.ui.util;

import android.webkit.URLUtil;

import java.io.File;

/** File name and target path of a new download. */
public final class DownloadPathHelper {

    private DownloadPathHelper() {
    }

    /** The name from the Content-Disposition header, else from the URL, with an extension for the MIME type. */
    public static String buildFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /** A path in dir that no file holds yet: "name.ext", then "name(1).ext", "name(2).ext", … */
    public static String buildTargetPath(String dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file.getAbsolutePath();
    }
}
