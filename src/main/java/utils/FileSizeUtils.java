package utils;

import android.content.Context;
import android.text.format.Formatter;

/** Byte counts as short text in the user's locale, such as "1.5 MB". */
public class FileSizeUtils {

    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static String format(Context context, long bytes) {
        return formatSize(context, bytes);
    }
}
