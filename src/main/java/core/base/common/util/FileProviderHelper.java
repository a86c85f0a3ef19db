package core.base.common.util;

import android.content.Context;

/** The authority of the app's FileProvider, as declared in the manifest. */
public class FileProviderHelper {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
