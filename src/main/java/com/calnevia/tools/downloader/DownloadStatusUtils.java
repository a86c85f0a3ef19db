package com.calnevia.tools.downloader;

import lib.downloader.engine.core.Downloads;

/** Maps a raw download status to the flag the UI shows: 1 queued, 2 running, 4 paused, 8 done, 16 failed, 32 retrying. */
public final class DownloadStatusUtils {

    private DownloadStatusUtils() {
    }

    public static int mapStatus(int status) {
        if (Downloads.Status.isSuccess(status)) {
            return 8;
        }
        if (Downloads.Status.isError(status)) {
            return 16;
        }
        switch (status) {
            case Downloads.Status.PENDING:
                return 1;
            case Downloads.Status.RUNNING:
                return 2;
            case Downloads.Status.PAUSED:
                return 4;
            default:
                return 32;
        }
    }
}
