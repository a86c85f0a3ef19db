package utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/** The device's shared storage and its removable volumes. */
public class StorageUtils {

    /** A storage volume: its name for the user and its root folder. */
    public static class StorageInfo {
        public String name;
        public String path;

        public StorageInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Mounted volumes other than the primary one (SD cards, USB drives). */
    public static ArrayList<StorageInfo> getExternalStorages(Context context) {
        ArrayList<StorageInfo> storages = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            int index = dir.indexOf("/Android/data/");
            String root = index > 0 ? dir.substring(0, index) : dir;
            String name = new File(root).getName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StorageVolume volume = manager.getStorageVolume(dirs[i]);
                if (volume != null) {
                    name = volume.getDescription(context);
                }
            }
            storages.add(new StorageInfo(name, root));
        }
        return storages;
    }

    /** From Android 10 apps write only to their own folders, so the download folder cannot be changed. */
    public static boolean isPathLocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
