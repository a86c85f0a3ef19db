/*
 * Runs the same polling download queue as a foreground Service with its own loop thread.
 * launchService asks the platform to start it in the foreground, and onCreate and onStartCommand
 * post an ongoing notification on API 26 and up. The loop re-reads all downloads once per second,
 * starts pending ones up to the manager's limit and broadcasts pending, error and finished events
 * by id. For a task that did not end in error, it also asks the media scanner to index the saved
 * file. When nothing remains tracked it calls stopSelf, and onDestroy then sets stopRequested,
 * which ends the loop, clears the running flag and removes the notification.
 */
package com.calnevia.tools.downloader;

import lib.downloader.engine.core.DownloadActions;
import com.calnevia.tools.downloader.DownloadManager;
import lib.downloader.engine.core.Downloads;
import lib.downloader.engine.core.Drawables;
import lib.downloader.engine.core.Strings;
import lib.downloader.engine.core.dao.DownloadDao;
import lib.downloader.engine.core.log.Logger;
import lib.downloader.engine.core.task.DownloadTask;
import lib.downloader.engine.core.util.NotificationUtils;

import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.LongSparseArray;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {
    /**
     * True from onCreate until onDestroy; not volatile, so reads on other threads may lag.
     */
    public static boolean running;
    public volatile boolean stopRequested = false;
    /**
     * At most one per service instance; cleared in onDestroy.
     */
    public QueueLoopThread queueThread;

    public class QueueLoopThread extends Thread {
        @Override
        public void run() {
            runQueueLoop(DownloadService.this);
            // Reached only after stopRequested is seen, since stopRequested is the loop's only way
            // out.
            Logger.d("QueueLoopThread exit");
        }
    }

    public static void runQueueLoop(final DownloadService service) {
        service.processDownloadQueue();
    }

    public static void launchService(Context context) {
        try {
            // On API 26 and up this starts a foreground service, which must then call
            // startForeground; that happens in onCreate. A refused start is only printed.
            ContextCompat.startForegroundService(context, new Intent(context, DownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void showForegroundNotification() {
        try {
            // Below API 26 no channel is made and startForeground is never called, so the service
            // runs as a plain started service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    String channelName = getString(Strings.download_manager);
                    // Importance none with sound and badge turned off keeps the notification
                    // silent and out of the way.
                    NotificationChannel channel = new NotificationChannel("file_download", channelName, NotificationManager.IMPORTANCE_NONE);
                    channel.setSound(null, null);
                    channel.setShowBadge(false);
                    channel.setImportance(NotificationManager.IMPORTANCE_NONE);
                    notificationManager.createNotificationChannel(channel);

                    String title = NotificationUtils.getTitle(getApplicationContext());
                    String content = getString(Strings.downloading);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId());
                    builder.setContentTitle(title);
                    builder.setContentText(content);

                    int defaultIconRes = NotificationUtils.getSmallIcon(this);
                    // -1 is taken as no icon and replaced by the library's download_start
                    // drawable.
                    if (defaultIconRes != -1) {
                        builder.setSmallIcon(defaultIconRes);
                    } else {
                        builder.setSmallIcon(Drawables.download_start);
                    }

                    Notification notification = builder.build();
                    // Plain assignment drops the builder's flags; the ORs below add no-clear and
                    // foreground-service so the user cannot swipe it away.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;

                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                    // A fixed id means each repeated call updates the same notification instead of
                    // adding one.
                    startForeground(4369, notification);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void processDownloadQueue() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        DownloadManager downloadManager = DownloadManager.getInstance();
        int maxCount = downloadManager.getMaxConcurrent();
        final DownloadDao downloadDao = downloadManager.getDao();

        LongSparseArray<DownloadInfo> lastActiveTasks = new LongSparseArray<>();
        final AtomicInteger freeSlots = new AtomicInteger(maxCount);

        while (!stopRequested) {

            for (DownloadInfo task : downloadDao.getAll(true)) {
                if (stopRequested) {
                    return;
                }

                if (task.getDeleted() || Downloads.Status.isFinished(task.getStatus())) {
                    if (task.getDeleted()) {
                        downloadDao.delete(task);
                    }

                    DownloadInfo activeTask = lastActiveTasks.get(task.getId());

                    if (activeTask != null) {
                        // The stored object is the one set to RUNNING when started, so a status
                        // that isPending rejects marks a task that held a slot.
                        boolean hadSlot = !Downloads.Status.isPending(activeTask.getStatus());
                        activeTask.setStatus(task.getStatus());
                        activeTask.setDeleted(task.getDeleted());

                        lastActiveTasks.remove(task.getId());
                        if (hadSlot && freeSlots.get() < maxCount) {
                            freeSlots.incrementAndGet();
                        }

                        // Only a non-deleted error takes this branch. A deleted task of any
                        // status, and any finished non-error task, goes to the else branch.
                        if (!task.getDeleted() && Downloads.Status.isError(task.getStatus())) {
                            Intent canceledIntent = new Intent(DownloadActions.errorAction(DownloadService.this));
                            canceledIntent.setClass(getApplicationContext(), DownloadReceiver.class);
                            canceledIntent.setPackage(getPackageName());
                            canceledIntent.putExtra("id", task.getIdIntValue());
                            sendBroadcast(canceledIntent);
                        }else {
                            // Asks the media scanner to index the saved path; a failure while
                            // building the File, Uri or broadcast is only printed.
                            try {
                                File saveFile = new File(task.getFullSaveFilePath());
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(saveFile));
                                sendBroadcast(scanIntent);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Sent for every tracked task that ends, whether it succeeded, failed or
                        // was deleted.
                        Intent intent = new Intent(DownloadActions.finishedAction(DownloadService.this));
                        intent.setPackage(getPackageName());
                        intent.putExtra("id", task.getIdIntValue());
                        sendBroadcast(intent);
                    }
                }else if (Downloads.Status.isPending(task.getStatus())) {
                    // Re-put on every pass while pending, so a task without a slot keeps getting a
                    // pending broadcast each second.
                    lastActiveTasks.put(task.getId(), task);

                    Intent intent = new Intent(DownloadActions.pendingAction(DownloadService.this));
                    intent.setPackage(getPackageName());
                    intent.putExtra("id", task.getIdIntValue());
                    sendBroadcast(intent);

                    // Example: with maxCount 2 and three pending tasks, the first two start and
                    // freeSlots goes 2, 1, 0; the third waits.
                    if (freeSlots.get() > 0) {
                        freeSlots.decrementAndGet();
                        task.setStatus(Downloads.Status.RUNNING);
                        // Saving RUNNING keeps the next pass from treating the task as pending
                        // again.
                        downloadDao.update(task);
                        DownloadTask.create(getApplicationContext(), task).start();
                    }
                }
            }

            // The loop keeps polling until onDestroy sets stopRequested, so stopSelf may be called
            // again on the following passes.
            if (lastActiveTasks.size() <= 0) {
                stopSelf();
            }

            try {
                // Poll interval; an interrupt is only printed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void startQueueThread() {
        // stopRequested is never reset here, but it is only set in onDestroy, which also clears
        // this field, so a live loop is never duplicated.
        if (queueThread == null) {
            queueThread = new QueueLoopThread();
            queueThread.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated on every start command so startForeground is called for each foreground start
        // request.
        showForegroundNotification();
        startQueueThread();

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // unused, so a null one on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d("DownloadService onCreate");
        showForegroundNotification();
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.d("DownloadService onDestroy");

        // Ends the loop at its next check; the thread itself is not interrupted.
        stopRequested = true;
        queueThread = null;
        running = false;

        try {
            // True also removes the notification; any exception is ignored.
            stopForeground(true);
        } catch (Exception ex) {
        }
    }
}
