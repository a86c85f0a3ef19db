/*
 * Runs one DownloadInfo on its own thread, writing bytes to the row's file and progress through
 * the shared DownloadDao. run picks the HLS or plain path. Both paths share connect, which follows
 * redirects in a loop, and copy, which counts bytes, computes speed and stops once updateIfRunning
 * fails. RUNNING_IDS keeps a second thread for the same id from working while one is active. Each
 * path returns a Downloads status or STOPPED, and run records the final status only while the row
 * is still running.
 */
package lib.downloader.engine.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.calnevia.tools.downloader.DownloadManager;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.downloader.engine.core.Downloads.Status;
import lib.downloader.engine.core.dao.DownloadDao;

/**
 * Downloads one row over HTTP into its file. A row that already holds bytes resumes with a Range
 * request; an HLS row fetches the playlist and appends its segments. Progress and speed go to the
 * table twice a second; once the row is no longer running there (paused or deleted), the task stops.
 */
public class DownloadTask extends Thread {
    /**
     * Internal result for a row that was paused or deleted elsewhere. It is never written, so the
     * status set by whoever stopped the row stays.
     */
    private static final int STOPPED = -1;
    private static final int MAX_REDIRECTS = 7;
    /**
     * Shared by all tasks. add fails for an id already being downloaded, so the later thread exits
     * at once.
     */
    private static final Set<Long> RUNNING_IDS = Collections.synchronizedSet(new HashSet<>());

    private final DownloadInfo info;
    private final DownloadDao dao;

    private DownloadTask(DownloadInfo info) {
        this.info = info;
        this.dao = DownloadManager.getInstance().getDao();
    }

    /**
     * The context is not used; the DAO comes from the DownloadManager singleton.
     */
    public static DownloadTask create(Context context, DownloadInfo info) {
        return new DownloadTask(info);
    }

    @Override
    public void run() {
        if (!RUNNING_IDS.add(info.getId())) {
            return;
        }
        try {
            int status;
            try {
                // Any IOException, such as a timeout, reset connection or malformed URL, becomes
                // HTTP_DATA_ERROR.
                status = info.getHls() ? downloadHls() : downloadFile();
            } catch (IOException e) {
                status = Status.HTTP_DATA_ERROR;
            }
            // The final status is written only while the row is still RUNNING, so a pause or
            // delete that arrived just before the end is not overwritten.
            if (status != STOPPED) {
                info.setStatus(status);
                info.setSpeed(0);
                if (dao.updateIfRunning(info)) {
                    DownloadManager.getInstance().notifyProgress(info);
                }
            }
        } finally {
            // Frees the id even when the download throws a runtime exception, so the row can be
            // started again.
            RUNNING_IDS.remove(info.getId());
        }
    }

    private int downloadFile() throws IOException {
        File file = new File(info.getFullSaveFilePath());
        // Resumes from the file's real length rather than the stored count, because the count
        // reaches the table only every half second. Example: stored 1,000,000 bytes and a
        // 1,200,000-byte file give Range bytes=1200000-.
        long offset = info.getCurrentBytes() > 0 && file.exists() ? file.length() : 0;
        HttpURLConnection conn = connect(info.getUrl(), offset);
        if (conn == null) {
            return Status.TOO_MANY_REDIRECTS;
        }
        try {
            int code = conn.getResponseCode();
            // A 416 for a range that starts exactly at the known total means the file was already
            // complete.
            if (code == 416 && offset > 0 && offset == info.getTotalBytes()) {
                return Status.SUCCESS;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return errorStatus(code);
            }
            // A 200 to a Range request means the server sent the whole file, so writing restarts
            // at zero and the file is opened without append.
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            long length = contentLength(conn);
            info.setCurrentBytes(offset);
            // For a 206 the total is offset plus the remaining length, e.g. 1,200,000 + 800,000 =
            // 2,000,000. An unknown length stores 0, which skips the length check after the copy.
            info.setTotalBytes(length >= 0 ? offset + length : 0);
            OutputStream out = openFile(file, offset > 0);
            if (out == null) {
                return Status.FILE_ERROR;
            }
            try (InputStream in = conn.getInputStream()) {
                int status = copy(in, out);
                // A connection that ends before the announced length is a broken transfer, not a finished file.
                return status == Status.SUCCESS && info.getTotalBytes() > 0 && info.getCurrentBytes() != info.getTotalBytes()
                        ? Status.HTTP_DATA_ERROR : status;
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** HLS rows start over each time: the playlist's segments are appended to one file. */
    private int downloadHls() throws IOException {
        // Truncates the file, since HLS never resumes.
        OutputStream out = openFile(new File(info.getFullSaveFilePath()), false);
        if (out == null) {
            return Status.FILE_ERROR;
        }
        info.setCurrentBytes(0);
        info.setTotalBytes(0);
        try {
            int status = downloadPlaylist(info.getUrl(), out);
            // The total is only known at the end, as the number of bytes actually written.
            info.setTotalBytes(info.getCurrentBytes());
            return status;
        } finally {
            out.close();
        }
    }

    private int downloadPlaylist(String url, OutputStream out) throws IOException {
        List<String> entries = new ArrayList<>();
        HttpURLConnection conn = connect(url, 0);
        if (conn == null) {
            return Status.TOO_MANY_REDIRECTS;
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return errorStatus(code);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines starting with # are tags; every other non-empty line is a URI. It is
                // resolved against the playlist's final URL after redirects, so relative segment
                // paths work.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    entries.add(new URL(conn.getURL(), line).toString());
                }
            }
        } finally {
            conn.disconnect();
        }
        for (String entry : entries) {
            // A master playlist lists variant playlists: the first one is downloaded.
            if (new URL(entry).getPath().endsWith(".m3u8")) {
                // Returns the variant's result, so entries after it are never fetched.
                return downloadPlaylist(entry, out);
            }
            HttpURLConnection segment = connect(entry, 0);
            if (segment == null) {
                return Status.TOO_MANY_REDIRECTS;
            }
            try {
                int code = segment.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    return errorStatus(code);
                }
                try (InputStream in = segment.getInputStream()) {
                    // currentBytes is not reset between segments, so progress and speed keep
                    // counting across the whole stream.
                    if (copy(in, out) == STOPPED) {
                        return STOPPED;
                    }
                }
            } finally {
                segment.disconnect();
            }
        }
        return Status.SUCCESS;
    }

    /** Opens the URL with the row's headers, following redirects itself (also http to https); null after too many. */
    private HttpURLConnection connect(String url, long offset) throws IOException {
        // Eight attempts: the first request plus up to seven redirects. A response that would be
        // the eighth redirect ends the loop with null.
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed in this loop, so the headers and Range are sent again on
            // every hop.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (!TextUtils.isEmpty(info.getUserAgent())) {
                conn.setRequestProperty("User-Agent", info.getUserAgent());
            }
            if (!TextUtils.isEmpty(info.getReferer())) {
                conn.setRequestProperty("Referer", info.getReferer());
            }
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            // getResponseCode sends the request. A 3xx without a Location header is returned as it
            // is, and callers turn it into UNHANDLED_HTTP_CODE through errorStatus.
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code < 300 || code >= 400 || location == null) {
                return conn;
            }
            conn.disconnect();
            // Location may be relative, so it is resolved against the current URL.
            url = new URL(new URL(url), location).toString();
        }
        return null;
    }

    private int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long lastTime = System.nanoTime();
        long lastBytes = info.getCurrentBytes();
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            // currentBytes grows on every read, so the resume offset and the final length check
            // see exact counts; only the table writes are throttled.
            info.setCurrentBytes(info.getCurrentBytes() + n);
            long now = System.nanoTime();
            if (now - lastTime >= 500_000_000L) {
                // Bytes per second over the window. Example: 600,000 bytes in 0.5 s gives 600,000
                // × 1,000,000,000 / 500,000,000 = 1,200,000.
                info.setSpeed((info.getCurrentBytes() - lastBytes) * 1_000_000_000L / (now - lastTime));
                lastTime = now;
                lastBytes = info.getCurrentBytes();
                // A failed conditional write means the row was paused or deleted, so the copy ends
                // without writing anything more to the table.
                if (!dao.updateIfRunning(info)) {
                    return STOPPED;
                }
                DownloadManager.getInstance().notifyProgress(info);
            }
        }
        return Status.SUCCESS;
    }

    private static OutputStream openFile(File file, boolean append) {
        File dir = file.getParentFile();
        // Fails only when the parent folder is missing and cannot be created; an existing folder
        // is left alone.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            return null;
        }
    }

    private static long contentLength(HttpURLConnection conn) {
        try {
            // A missing header gives null, which parseLong rejects with NumberFormatException, so
            // -1 means the length is unknown.
            return Long.parseLong(conn.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int errorStatus(int code) {
        // HTTP error codes are stored as the status itself (for example 404), which Status.isError
        // recognises. Other codes, such as a 3xx or 204, become UNHANDLED_HTTP_CODE.
        return code >= 400 && code < 600 ? code : Status.UNHANDLED_HTTP_CODE;
    }
}
