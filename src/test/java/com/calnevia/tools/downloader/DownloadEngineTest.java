/*
 * Runs the download engine end to end against a local HttpServer. The server serves a fixed random
 * file at /file.bin, records each request's Range header and its User-Agent and Referer, and can
 * drop the first transfer halfway. WebDownloadDialog turns a page's request into a DownloadService
 * start, and the test builds that service from the started intent. It then polls the download
 * table until the row reaches a finished status. Files are saved to a new temporary directory, and
 * the always-ask prompt is off except in the test that checks it.
 */
package com.calnevia.tools.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.core.download.ui.WebDownloadDialog;
import download.DownloadSettingsLauncher;
import lib.downloader.engine.core.DownloadActions;
import lib.downloader.engine.core.Downloads;
import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * 200,000 bytes filled by Random with seed 7, so each run serves the same content.
     */
    private final byte[] body = new byte[200_000];
    /**
     * One entry per request, null when the request carried no Range header.
     */
    private final List<String> ranges = new ArrayList<>();
    private final List<String> headers = new ArrayList<>();
    private HttpServer server;
    private Application app;
    private File dir;
    private ServiceController<DownloadService> service;
    /**
     * Set by a test before its download and cleared by the first request that sees it.
     */
    private boolean breakFirstTransfer;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(body);
        // Bound to loopback on a port the system picks. Any path other than /file.bin has no
        // handler, and the server answers it with 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", this::serveFile);
        server.start();
        app = RuntimeEnvironment.getApplication();
        DownloadSettingsLauncher.init(app);
        dir = Files.createTempDirectory("dl").toFile();
        DownloadSettingsLauncher.saveDownloadPath(dir.getPath());
        // With the prompt off, showDialog starts the download service directly instead of asking.
        DownloadSettingsManager.getInstance().setAlwaysAsk(false);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        headers.add(ex.getRequestHeaders().getFirst("User-Agent") + " / " + ex.getRequestHeaders().getFirst("Referer"));
        // Every non-digit is stripped, so "bytes=100000-" gives 100000; without the header the
        // whole file is sent from byte 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from > 0) {
            // A resumed request gets 206 with a Content-Range such as "bytes
            // 100000-199999/200000"; a full request gets 200.
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        OutputStream out = ex.getResponseBody();
        // Sends 100,000 of the promised bytes and then throws, so the client sees the connection
        // end early; only the first request after the flag is set breaks.
        if (breakFirstTransfer) {
            breakFirstTransfer = false;
            out.write(body, 0, body.length / 2);
            out.flush();
            throw new IOException("connection dropped");
        }
        out.write(body, from, body.length - from);
        out.close();
    }

    /** A page's download request as the browser passes it: url, referer, user agent, disposition, mime, length, mime, name. */
    private DownloadInfo download(String path) throws InterruptedException {
        // The referer, agent and disposition passed here are what the server records and what
        // names the file; the whole body length is given as the size.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        new WebDownloadDialog(app, false).showDialog(url, "http://127.0.0.1/page", "TestAgent/1.0",
                "attachment; filename=\"report.bin\"", "application/octet-stream", body.length, "application/octet-stream", null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // create and startCommand run the service once with the intent the dialog started;
        // tearDown destroys it.
        service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // A test starts one download, so the first row of the table is the one queued here.
        return awaitFinished(DownloadManager.getInstance().getDao().getAll(false).get(0).getId());
    }

    private DownloadInfo awaitFinished(long id) throws InterruptedException {
        // Polls up to 300 times, 50 ms apart, about 15 seconds, because the transfer runs off the
        // test thread.
        for (int i = 0; i < 300; i++) {
            DownloadInfo row = DownloadManager.getInstance().getDao().load(id);
            if (Downloads.Status.isFinished(row.getStatus())) {
                return row;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download did not finish");
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Copies the list before scanning it, since broadcasts may be added while it is read.
            for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void downloadSavesTheServedBytesUnderItsNameAndFinishes() throws Exception {
        // The file is saved under the disposition's name in the chosen directory, byte for byte,
        // and a single request carried the given agent and referer.
        DownloadInfo row = download("/file.bin");

        assertEquals(Downloads.Status.SUCCESS, row.getStatus());
        assertEquals(8, DownloadStatusUtils.mapStatus(row.getStatus()));
        assertEquals(new File(dir, "report.bin").getPath(), row.getFullSaveFilePath());
        assertArrayEquals(body, Files.readAllBytes(new File(row.getFullSaveFilePath()).toPath()));
        assertEquals(body.length, row.getTotalBytes());
        assertEquals(Arrays.asList("TestAgent/1.0 / http://127.0.0.1/page"), headers);
    }

    @Test
    public void promptShowsTheGuessedNameAndQueuesTheEditedOne() {
        // With the prompt on, the dialog is shown over a BrowserActivity, which also holds the
        // snackbar anchor read below.
        DownloadSettingsManager.getInstance().setAlwaysAsk(true);
        Activity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        new WebDownloadDialog(activity, false).showDialog("http://127.0.0.1:1/get?id=3", null, null,
                "attachment; filename=\"report.bin\"", "application/octet-stream", 0, "application/octet-stream", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.filename);
        // The name field is filled in from the content disposition, not from the URL path.
        assertEquals("report.bin", name.getText().toString());

        name.setText("notes.bin");
        dialog.findViewById(R.id.download).performClick();

        assertFalse(dialog.isShowing());
        DownloadInfo row = DownloadManager.getInstance().getDao().getAll(false).get(0);
        assertEquals(new File(dir, "notes.bin").getPath(), row.getFullSaveFilePath());
        // The edited name decides the save path, and the row waits as pending; after idle, a
        // snackbar reports the added task.
        assertEquals(Downloads.Status.PENDING, row.getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = activity.findViewById(R.id.snack_bar_anchor_stub).findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.download_hint_add_task), hint.getText().toString());
    }

    @Test
    public void missingFileEndsAsHttpError() throws Exception {
        DownloadInfo row = download("/missing.bin");

        // The HTTP code itself is kept as the row's status.
        assertEquals(404, row.getStatus());
        assertEquals(16, DownloadStatusUtils.mapStatus(row.getStatus()));
    }

    @Test
    public void brokenTransferIsRetriedAndResumesWithRange() throws Exception {
        breakFirstTransfer = true;
        DownloadInfo row = download("/file.bin");
        // The broken transfer leaves the row with HTTP_DATA_ERROR, and the engine sends an error
        // broadcast.
        assertEquals(Downloads.Status.HTTP_DATA_ERROR, row.getStatus());

        // Passing that broadcast to DownloadReceiver starts the download again, and it then
        // resumes instead of starting over.
        new DownloadReceiver().onReceive(app, awaitBroadcast(DownloadActions.errorAction(app)));
        row = awaitFinished(row.getId());

        assertEquals(Downloads.Status.SUCCESS, row.getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(row.getFullSaveFilePath()).toPath()));
        // The first request had no Range header. The second asks from half the total, 200000 / 2 =
        // 100000, so the half saved by the first transfer is kept.
        assertEquals(Arrays.asList(null, "bytes=" + row.getTotalBytes() / 2 + "-"), ranges);
    }
}
