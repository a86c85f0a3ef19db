/*
 * Runs a download queue under a JobScheduler job: each started job is recorded in pendingJobs and
 * a QueueLoopThread is started if none is alive. The thread re-reads all downloads from the DAO
 * once per second, starts pending ones while free slots last, and broadcasts pending, error and
 * finished events carrying the task id. When no task it has seen pending remains tracked, or
 * onDestroy sets stopRequested, the loop ends. The thread then reports every recorded job finished
 * without reschedule, clears the list and cancels the app's scheduled jobs.
 */
package com.calnevia.tools.downloader;

import lib.downloader.engine.core.DownloadActions;
import com.calnevia.tools.downloader.DownloadManager;
import lib.downloader.engine.core.Downloads;
import lib.downloader.engine.core.dao.DownloadDao;
import lib.downloader.engine.core.log.Logger;
import lib.downloader.engine.core.task.DownloadTask;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Process;
import android.util.LongSparseArray;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadJobService extends JobService {
    /**
     * Jobs started but not yet reported finished; the main-thread callbacks and the loop thread
     * both use it, always while holding the list's own lock.
     */
    public final ArrayList<JobParameters> pendingJobs = new ArrayList<>();
    /**
     * Volatile so the loop thread sees writes made by onDestroy on the main thread.
     */
    public volatile boolean stopRequested = false;
    public QueueLoopThread queueThread;

    public class QueueLoopThread extends Thread {

        @Override
        public void run() {
            // Returns on both loop exits, the early return inside a pass and the normal while
            // exit, so the job cleanup below runs either way.
            runQueueLoop(DownloadJobService.this);

            try {
                synchronized (pendingJobs) {
                    for (JobParameters pendingJob : getPendingJobs(DownloadJobService.this)) {
                        // False tells the scheduler not to reschedule the job.
                        jobFinished(pendingJob, false);
                    }
                    pendingJobs.clear();
                }

                ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).cancelAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void runQueueLoop(final DownloadJobService service) {
        service.processDownloadQueue();
    }

    public static ArrayList<JobParameters> getPendingJobs(final DownloadJobService service) {
        return service.pendingJobs;
    }

    public final void processDownloadQueue() {
        // Lowers only this loop thread's priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        DownloadManager downloadManager = DownloadManager.getInstance();
        int maxCount = downloadManager.getMaxConcurrent();
        final DownloadDao downloadDao = downloadManager.getDao();

        // Keyed by task id, holding the task objects this loop saw pending; an entry stays until
        // that id is read back as deleted or finished.
        LongSparseArray<DownloadInfo> lastActiveTasks = new LongSparseArray<>();
        // Counts free download slots. It is decremented when a pending task starts and incremented
        // when a started task finishes, never rising above maxCount.
        final AtomicInteger freeSlots = new AtomicInteger(maxCount);

        while (!stopRequested) {

            for (DownloadInfo task : downloadDao.getAll(true)) {
                // Returning here skips the sleep and the rest of the pass.
                if (stopRequested) {
                    return;
                }

                if (task.getDeleted() || Downloads.Status.isFinished(task.getStatus())) {
                    if (task.getDeleted()) {
                        downloadDao.delete(task);
                    }

                    DownloadInfo activeTask = lastActiveTasks.get(task.getId());

                    // Only tasks this loop saw as pending get broadcasts, and only those it started
                    // free a slot; tasks finished before this run are skipped.
                    if (activeTask != null) {
                        // The stored object is the one set to RUNNING when this loop starts it, so
                        // a status that isPending rejects marks a task that held a slot.
                        boolean hadSlot = !Downloads.Status.isPending(activeTask.getStatus());
                        activeTask.setStatus(task.getStatus());
                        activeTask.setDeleted(task.getDeleted());

                        lastActiveTasks.remove(task.getId());
                        if (hadSlot && freeSlots.get() < maxCount) {
                            freeSlots.incrementAndGet();
                        }

                        // An error goes to DownloadReceiver as an explicit broadcast; the finished
                        // broadcast below is sent as well, also for deleted tasks.
                        if (!task.getDeleted() && Downloads.Status.isError(task.getStatus())) {
                            Intent canceledIntent = new Intent(DownloadActions.errorAction(DownloadJobService.this));
                            canceledIntent.setClass(getApplicationContext(), DownloadReceiver.class);
                            canceledIntent.setPackage(getPackageName());
                            canceledIntent.putExtra("id", task.getIdIntValue());
                            sendBroadcast(canceledIntent);
                        }

                        Intent intent = new Intent(DownloadActions.finishedAction(DownloadJobService.this));
                        intent.setPackage(getPackageName());
                        intent.putExtra("id", task.getIdIntValue());
                        sendBroadcast(intent);
                    }
                }else if (Downloads.Status.isPending(task.getStatus())) {
                    // Re-put on every pass while the task stays pending, so a task waiting for a
                    // slot gets a fresh pending broadcast each second.
                    lastActiveTasks.put(task.getId(), task);

                    Intent intent = new Intent(DownloadActions.pendingAction(DownloadJobService.this));
                    intent.setPackage(getPackageName());
                    intent.putExtra("id", task.getIdIntValue());
                    sendBroadcast(intent);

                    // Example: with maxCount 2 and three pending tasks, freeSlots goes 2, 1, 0 and
                    // the third waits until a started task finishes and frees a slot.
                    if (freeSlots.get() > 0) {
                        freeSlots.decrementAndGet();
                        task.setStatus(Downloads.Status.RUNNING);
                        // Saving RUNNING keeps the next pass from seeing the task as pending and
                        // starting it a second time.
                        downloadDao.update(task);
                        DownloadTask.create(getApplicationContext(), task).start();
                    }
                }
            }

            // A pass with no pending tasks ends the loop after one more sleep; a task started this
            // pass keeps it alive.
            if (lastActiveTasks.size() <= 0) {
                stopRequested = true;
            }

            try {
                // Poll interval; an interrupt is only printed and the loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void startQueueThread() {
        // Also replaces a thread whose loop has ended, resetting the flag so the new loop does not
        // exit at once.
        if (queueThread == null || !queueThread.isAlive()) {
            stopRequested = false;
            queueThread = new QueueLoopThread();
            queueThread.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d("DownloadJobService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopRequested = true;
        queueThread = null;

        Logger.d("DownloadJobService onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        synchronized (pendingJobs) {
            this.pendingJobs.add(jobParameters);
        }
        startQueueThread();

        // True keeps the job open; it is finished by the loop thread's cleanup.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        synchronized (pendingJobs) {
            // A job removed here is not reported by the cleanup; the queue loop itself keeps
            // running.
            this.pendingJobs.remove(jobParameters);
        }

        return false;
    }
}
