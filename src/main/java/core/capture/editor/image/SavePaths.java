package core.capture.editor.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The folder screenshots are saved in: the app's own pictures folder, shared through the FileProvider. */
public class SavePaths {

    public static File getSaveDir(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            pictures = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return new File(pictures, "screenshot");
    }
}
