package utils;

import java.io.File;

/** Checks on folders and files chosen or stored by the app. */
public class PathChecker {

    /** Creates the folder when it is missing; true when it exists afterwards. */
    public static boolean checkPath(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** A folder the app may write into. */
    public static boolean checkFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() && folder.canWrite();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
