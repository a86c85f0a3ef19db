package com.calnevia.tools.downloader;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.File;
import java.util.List;

import app.download.notification.DownloadNotification;
import app.downloader.core.manager.notification.NotificationBuilderBase;
import lib.downloader.engine.core.Downloads;
import lib.downloader.engine.core.dao.DownloadDao;

/**
 * The download engine: the table, the limit of parallel downloads, the start of the queue, the
 * list's pause, resume and delete, and the per-download notifications.
 */
public class DownloadManager {
    private static final int QUEUE_JOB_ID = 4369;
    private static final DownloadManager INSTANCE = new DownloadManager();

    private Context context;
    private DownloadDao dao;
    private volatile int maxConcurrent = 3;
    private NotificationBuilderBase notificationBuilder;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the table and reads the limit from the settings. Rows a killed process left running are
     * queued again and picked up by a scheduled job.
     */
    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.dao = new DownloadDao(INSTANCE.context);
        INSTANCE.maxConcurrent = DownloadSettingsManager.getInstance().getMaxCount();
        INSTANCE.notificationBuilder = new DownloadNotification(INSTANCE.context);
        if (INSTANCE.dao.requeueInterrupted() > 0) {
            JobScheduler scheduler = (JobScheduler) INSTANCE.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(new JobInfo.Builder(QUEUE_JOB_ID, new ComponentName(INSTANCE.context, DownloadJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        }
    }

    public DownloadDao getDao() {
        return dao;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public void setMaxTaskCount(int count) {
        maxConcurrent = count;
    }

    /** Starts the queue service, which runs every pending row. */
    public void start() {
        DownloadService.launchService(context);
    }

    /** Shows the download's state in its notification (on the main thread), when download notifications are on. */
    public void notifyProgress(DownloadInfo info) {
        if (notificationBuilder != null && DownloadSettingsManager.getInstance().isNotificationEnabled()) {
            new Handler(Looper.getMainLooper()).post(() -> notificationBuilder.show(info));
        }
    }

    /** A queued or running download stops; a running task ends at its next write to the table. */
    public void pause(DownloadInfo info) {
        DownloadInfo row = dao.load(info.getId());
        if (row != null && (row.getStatus() == Downloads.Status.RUNNING || Downloads.Status.isPending(row.getStatus()))) {
            row.setStatus(Downloads.Status.PAUSED);
            row.setSpeed(0);
            dao.update(row);
            info.setStatus(row.getStatus());
            notifyProgress(row);
        }
    }

    /** A paused or failed download is queued again; it continues where its file ends. */
    public void resume(DownloadInfo info) {
        DownloadInfo row = dao.load(info.getId());
        if (row != null && (row.getStatus() == Downloads.Status.PAUSED || Downloads.Status.isError(row.getStatus()))) {
            row.setStatus(Downloads.Status.PENDING);
            row.setRetries(0);
            dao.update(row);
            info.setStatus(row.getStatus());
            start();
        }
    }

    /** Marks the rows deleted (the queue removes them and stops their tasks), and with deleteFiles their files. */
    public void delete(List<DownloadInfo> infos, boolean deleteFiles) {
        for (DownloadInfo info : infos) {
            DownloadInfo row = dao.load(info.getId());
            if (row == null) {
                continue;
            }
            row.setDeleted(true);
            dao.update(row);
            if (deleteFiles) {
                new File(row.getFullSaveFilePath()).delete();
            }
            if (notificationBuilder != null) {
                notificationBuilder.cancel(row);
            }
        }
        start();
    }
}
