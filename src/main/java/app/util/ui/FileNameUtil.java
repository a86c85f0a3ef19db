package app.util.ui;

/** File name helpers of the download prompt. */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Replaces characters no file system takes ( \ / : * ? " < > | and control characters) with '_'. */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }
}
