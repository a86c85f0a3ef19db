/*
 * Keeps one shared handle on the app's cache directory and can empty it recursively.
 */
package app.webview.session;

import android.content.Context;

import java.io.File;

/** The files the app keeps while browsing, in its cache directory. */
public class SessionStore {
    private static SessionStore instance;

    private final File cacheDir;

    public SessionStore(Context context) {
        cacheDir = context.getCacheDir();
        // The store built last becomes the shared one; getInstance returns null until one is
        // built.
        instance = this;
    }

    public static SessionStore getInstance() {
        return instance;
    }

    public void clearAll() {
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the directory is missing; the directory itself is kept.
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Children are deleted first, because a directory that still has entries cannot be deleted.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
