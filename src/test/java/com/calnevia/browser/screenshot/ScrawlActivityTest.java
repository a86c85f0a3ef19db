/*
 * Drives the screenshot editor under Robolectric with native graphics, so strokes really paint
 * pixels. openEditor places a white 200 x 300 bitmap in the CaptureHolder singleton, starts
 * ScrawlActivity and registers a Recorder on the default EventBus. Tests then send touch strokes
 * and click save or share. They check the result through the event the recorder caught, the bytes
 * and pixels of the written PNG, or the send intent wrapped in the started chooser. tearDown
 * destroys the activity and unregisters the recorder, because the bus and holder are shared
 * singletons.
 */
package com.calnevia.browser.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.bus.OnEvent;
import app.capture.CaptureHolder;
import capture.ShareDialog;
import core.capture.editor.image.SavePaths;
import event.EventBus;
import event.EventMessage;
import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrawlActivityTest {

    /**
     * Keeps the last event whose code is 773 and ignores every other code; saved stays null if no
     * such event arrives, so reading its data would then throw.
     */
    public static class Recorder {
        EventMessage saved;

        @OnEvent
        public void onEvent(EventMessage event) {
            if (event.getCode() == 773) {
                saved = event;
            }
        }
    }

    /**
     * Registered only after setup, so events posted while the activity is being created are not
     * recorded.
     */
    private final Recorder recorder = new Recorder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<ScrawlActivity> controller;

    /**
     * Runs after every test, including the ShareDialog test that never builds an editor, so the
     * null check on controller is needed there.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        EventBus.getDefault().unregister(recorder);
    }

    /** Opens the editor on a white 200 x 300 capture. */
    private ScrawlActivity openEditor() {
        Bitmap capture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.WHITE);
        // Set before the activity is built, so the capture is already in the holder when the
        // activity is created.
        CaptureHolder.getInstance().bitmap = capture;
        controller = Robolectric.buildActivity(ScrawlActivity.class,
                new Intent(context, ScrawlActivity.class)).setup();
        EventBus.getDefault().register(recorder);
        return controller.get();
    }

    /**
     * Draws a horizontal line at height y from x = 20 through 100 to 180, in view coordinates,
     * with every event sharing one timestamp.
     */
    private static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 180, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 180, y, 0));
    }

    /** Clicks the button and waits until the background save has finished the editor. */
    private static void clickAndWait(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Polls at most 500 times at 10 ms, about five seconds, and idles the main looper each
        // round so callbacks posted by the background save get to run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Accepts strongly blue pixels; white has red 255 and so never passes.
     */
    private static boolean isPen(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 80;
    }

    @Test
    public void savingWritesAPngWithTheStrokesAndPostsItsPath() throws Exception {
        ScrawlActivity editor = openEditor();
        View canvas = editor.findViewById(R.id.scrawlview);
        // The strokes at y = 100 and y = 200 are followed by undo, which removes only the later
        // one, so row 200 must come out white again.
        stroke(canvas, 100);
        stroke(canvas, 200);
        editor.findViewById(R.id.pen_undo).performClick();

        clickAndWait(editor, R.id.save);

        String path = (String) recorder.saved.getData();
        // The PNG must sit directly in the save directory and not in a subfolder.
        assertEquals(SavePaths.getSaveDir(context), new File(path).getParentFile());
        byte[] png = Files.readAllBytes(new File(path).toPath());
        // A PNG signature begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // are compared.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, saved.getWidth());
        assertTrue(isPen(saved.getPixel(100, 100)));
        assertEquals(Color.WHITE, saved.getPixel(100, 200));
        // Row 20 was never stroked, so it shows the untouched white capture.
        assertEquals(Color.WHITE, saved.getPixel(100, 20));
    }

    @Test
    public void shareSavesTheScreenshotAndSendsIt() throws Exception {
        ScrawlActivity editor = openEditor();
        stroke(editor.findViewById(R.id.scrawlview), 150);

        clickAndWait(editor, R.id.share);

        // The started activity is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertSent(send);
    }

    @Test
    public void shareDialogSendsTheSavedFile() throws IOException {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(SavePaths.getSaveDir(context), "shot.png");
        file.getParentFile().mkdirs();
        // createNewFile returns false when a file is already there, so the exists check also
        // accepts a file left over from an earlier run.
        assertTrue(file.createNewFile() || file.exists());

        ShareDialog dialog = new ShareDialog(browser);
        // url is set before show, so the positive button shares this file.
        dialog.url = file.getPath();
        dialog.show();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent send = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertSent(send);
    }

    private void assertSent(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pure.lite.browser.fileprovider", uri.getAuthority());
        // The mask is nonzero only when the read grant bit is set, so the receiving app can open
        // the content URI.
        assertNotEquals(0, (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
