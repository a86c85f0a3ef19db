package com.calnevia.tools.downloader;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;

import lib.downloader.engine.core.dao.DownloadDao;

/** The download engine: the table, the limit of parallel downloads and the start of the queue. */
public class DownloadManager {
    private static final int QUEUE_JOB_ID = 4369;
    private static final DownloadManager INSTANCE = new DownloadManager();

    private Context context;
    private DownloadDao dao;
    private volatile int maxConcurrent = 3;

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
}
