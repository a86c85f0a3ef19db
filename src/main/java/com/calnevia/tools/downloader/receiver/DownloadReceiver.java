package com.calnevia.tools.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import com.calnevia.tools.downloader.DownloadManager;
import com.calnevia.tools.downloader.db.DownloadInfo;

import lib.downloader.engine.core.DownloadActions;
import lib.downloader.engine.core.Downloads;
import lib.downloader.engine.core.dao.DownloadDao;

/**
 * Receives the queue's error broadcast. With auto-reconnect on, a download that broke off on the
 * connection is queued again, up to MAX_RETRIES times; it resumes where it stopped.
 */
public class DownloadReceiver extends BroadcastReceiver {
    static final int MAX_RETRIES = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadActions.errorAction(context).equals(intent.getAction())
                || !DownloadSettingsManager.getInstance().isAutoReconnect()) {
            return;
        }
        DownloadDao dao = DownloadManager.getInstance().getDao();
        DownloadInfo info = dao.load(intent.getIntExtra("id", -1));
        if (info == null || info.getDeleted() || info.getStatus() != Downloads.Status.HTTP_DATA_ERROR
                || info.getRetries() >= MAX_RETRIES) {
            return;
        }
        info.setRetries(info.getRetries() + 1);
        info.setStatus(Downloads.Status.PENDING);
        dao.update(info);
        DownloadManager.getInstance().start();
    }
}
