package com.calnevia.browser.settings.theme;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The image steps of a custom theme: crop a picked image, or keep a copy of it as a file. */
public class ThemeImageUtils {

    /** Starts the crop screen; its result comes back to the activity as request 203. */
    public static void cropImage(Activity activity, Uri uri) {
        CropImage.activity(uri).start(activity);
    }

    /** A file path of the image: a file Uri's own, else a copy in the app's files; "" on failure. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getFilesDir(), "themes");
        File file = new File(dir, "theme_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}
