/*
 * Keeps one shared set of download services: a storage permission helper, a config store, an info
 * provider, a task store and a path watcher, all built from the same Context. init must run before
 * getInstance, which otherwise returns null. The task store and the path watcher are given the
 * same DownloadConfigStore instance, so they read one configuration.
 */
package app.download.manager;

import app.core.download.config.DownloadConfigStore;
import app.core.download.manager.info.DefaultDownloadInfoProvider;
import app.core.download.manager.info.DownloadInfoProvider;
import app.core.download.manager.path.DefaultDownloadPathWatcher;
import app.core.download.manager.path.DownloadPathWatcher;
import app.core.download.manager.permission.DefaultStoragePermissionHelper;
import app.core.download.manager.permission.StoragePermissionHelper;
import app.core.download.manager.task.DefaultDownloadTaskStore;
import app.core.download.manager.task.DownloadTaskStore;

import android.content.Context;

public class DataManager {

    /**
     * Null until init runs; getInstance returns it as is.
     */
    public static DataManager instance;

    public final Context appContext;

    public final StoragePermissionHelper storagePermissionHelper;

    public final DownloadConfigStore downloadConfigStore;

    public final DownloadInfoProvider downloadInfoProvider;

    public final DownloadTaskStore downloadTaskStore;

    public final DownloadPathWatcher downloadPathWatcher;

    /**
     * The config store is built before the task store and path watcher because both take it as a
     * constructor argument.
     */
    public DataManager(Context context) {
        this.appContext = context;
        storagePermissionHelper = new DefaultStoragePermissionHelper(context);
        downloadConfigStore = new DownloadConfigStore(context);
        downloadInfoProvider = new DefaultDownloadInfoProvider(context);
        downloadTaskStore = new DefaultDownloadTaskStore(context, downloadConfigStore);
        downloadPathWatcher = new DefaultDownloadPathWatcher(context, downloadConfigStore);
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Creates the shared instance on the first call; later calls are ignored.
     */
    public static void init(Context context) {
        // The check is a plain read with no locking, so the first Context passed wins and any
        // later one is dropped.
        if (instance == null) {
            instance = new DataManager(context);
        }
    }

    public DownloadConfigStore getDownloadConfigStore() {
        return downloadConfigStore;
    }

    public StoragePermissionHelper getStoragePermissionHelper() {
        return storagePermissionHelper;
    }

    public DownloadInfoProvider getDownloadInfoProvider() {
        return downloadInfoProvider;
    }

    public DownloadTaskStore getDownloadTaskStore() {
        return downloadTaskStore;
    }

    public DownloadPathWatcher getDownloadPathWatcher() {
        return downloadPathWatcher;
    }

}
