package lib.downloader.engine.core;

/**
 * Raw status codes of a download row: 19x still to run, 200 done, 4xx/5xx failed (an HTTP error
 * code is stored as it is).
 */
public final class Downloads {

    private Downloads() {
    }

    public static final class Status {
        public static final int PENDING = 190;
        public static final int RUNNING = 192;
        public static final int PAUSED = 193;
        public static final int SUCCESS = 200;
        public static final int FILE_ERROR = 492;
        public static final int UNHANDLED_HTTP_CODE = 494;
        public static final int HTTP_DATA_ERROR = 495;
        public static final int TOO_MANY_REDIRECTS = 497;

        private Status() {
        }

        public static boolean isPending(int status) {
            return status == PENDING;
        }

        public static boolean isSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isError(int status) {
            return status >= 400 && status < 600;
        }

        /** No longer run by the queue: done, failed or paused. */
        public static boolean isFinished(int status) {
            return isSuccess(status) || isError(status) || status == PAUSED;
        }
    }
}
