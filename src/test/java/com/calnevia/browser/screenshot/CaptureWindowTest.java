/*
 * Tests the screenshot flow around CaptureWindow, CaptureHolder and the event bus. The window's
 * three buttons post event codes; posting code 772 once CaptureHolder holds a bitmap makes the
 * window act on that bitmap and start ScrawlActivity. ScreenCapture and WebCapture are called
 * directly to fill the holder from an activity's window and from a whole WebView page. After each
 * test every activity opened through open() is destroyed, the recorder unregistered and the held
 * bitmap recycled, because the holder and the bus are shared through getInstance and getDefault.
 */
package com.calnevia.browser.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bus.OnEvent;
import app.capture.CaptureHolder;
import capture.ScreenCapture;
import capture.WebCapture;
import event.EventBus;
import event.EventMessage;
import pure.lite.browser.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureWindowTest {

    /**
     * Collects the code of each EventMessage it receives, in delivery order.
     */
    public static class Recorder {
        final List<Integer> codes = new ArrayList<>();

        @OnEvent
        public void onEvent(EventMessage event) {
            codes.add(event.getCode());
        }
    }

    /** A page 1000 px high whose top half is red and bottom half blue. */
    public static class Page extends WebView {
        public Page(Context context) {
            super(context);
        }

        /**
         * A content height of 1000 at scale 1 gives a page of 1000 px, the height the editor is
         * expected to show, though the view is laid out only 200 px high.
         */
        @Override
        public int getContentHeight() {
            return 1000;
        }

        @Override
        public float getScale() {
            return 1f;
        }

        /** Robolectric's WebView hands its frame to a provider that keeps none. */
        @Override
        protected boolean setFrame(int left, int top, int right, int bottom) {
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
            return true;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(Color.RED);
            Paint blue = new Paint();
            blue.setColor(Color.BLUE);
            canvas.drawRect(0, 500, getWidth(), 1000, blue);
        }
    }

    private final Recorder recorder = new Recorder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Controllers of activities opened through open(), destroyed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        EventBus.getDefault().unregister(recorder);
        CaptureHolder.getInstance().recycleBitmap();
    }

    private CaptureWindow openWindow() {
        Intent intent = new Intent(context, CaptureWindow.class)
                .putExtra("TopHeight", 0).putExtra("BottomHeight", 470);
        return open(CaptureWindow.class, intent);
    }

    @Test
    public void buttonsRequestZoneScreenAndWholePageCaptures() {
        CaptureWindow window = openWindow();
        // Registered after the window is set up, so only the button clicks' events are recorded.
        EventBus.getDefault().register(recorder);

        window.findViewById(R.id.crop_zone).performClick();
        window.findViewById(R.id.crop_Printscreen).performClick();
        window.findViewById(R.id.crop_Whole).performClick();

        // Zone, screen and whole buttons post 770, 769 and 771 respectively.
        assertEquals(Arrays.asList(770, 769, 771), recorder.codes);
    }

    @Test
    public void zoneCaptureKeepsOnlyTheChosenZoneAndOpensTheEditor() {
        CaptureWindow window = openWindow();
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(page).drawRect(50, 60, 150, 160, red);
        window.findViewById(R.id.crop_zone).performClick();
        // The crop rectangle is set by hand to the red square's bounds, 50,60 to 150,160, a 100 by
        // 100 zone.
        window.cropView.left = 50;
        window.cropView.top = 60;
        window.cropView.right = 150;
        window.cropView.bottom = 160;

        CaptureHolder.getInstance().bitmap = page;
        // With the holder filled, code 772 makes the window replace the held bitmap with the
        // chosen zone.
        EventBus.getDefault().post(new EventMessage(772));

        Bitmap zone = CaptureHolder.getInstance().bitmap;
        assertEquals(100, zone.getWidth());
        assertEquals(100, zone.getHeight());
        assertEquals(Color.RED, zone.getPixel(0, 0));
        // Both corners are red: the crop starts at 50,60, and its pixel 99,99 comes from 149,159,
        // still inside the square.
        assertEquals(Color.RED, zone.getPixel(99, 99));
        assertEquals(ScrawlActivity.class.getName(),
                shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        // The window finishes after handing off to the editor.
        assertTrue(window.isFinishing());
    }

    @Test
    public void screenCaptureTakesTheWindowAboveTheBottomBar() {
        Activity browser = open(Activity.class, null);
        LinearLayout content = new LinearLayout(browser);
        content.setOrientation(LinearLayout.VERTICAL);
        View page = new View(browser);
        page.setBackgroundColor(Color.GREEN);
        View bar = new View(browser);
        bar.setBackgroundColor(Color.BLUE);
        // Height 0 with weight 1 lets the green page take all the height the 50 px bar leaves.
        content.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        content.addView(bar, new LinearLayout.LayoutParams(-1, 50));
        browser.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();

        // The 50 passed equals the bar height; the green bottom row of the shot shows the bar is
        // left out.
        ScreenCapture.capture(browser, 50);

        Bitmap shot = CaptureHolder.getInstance().bitmap;
        View decor = browser.getWindow().getDecorView();
        assertEquals(decor.getWidth(), shot.getWidth());
        assertEquals(Color.GREEN, shot.getPixel(10, shot.getHeight() - 1));
    }

    @Test
    public void wholePageCaptureOpensTheEditorWithThePageSize() {
        Activity browser = open(Activity.class, null);
        Page page = new Page(browser);
        // The view is 200 px high, far less than its 1000 px content.
        browser.setContentView(page, new ViewGroup.LayoutParams(-1, 200));
        shadowOf(Looper.getMainLooper()).idle();
        CaptureWindow window = openWindow();
        window.findViewById(R.id.crop_Whole).performClick();

        // WebCapture captures the page's content; the event then has the window start the editor
        // with the Whole extra set.
        CaptureHolder.getInstance().bitmap = WebCapture.capture(context, page);
        EventBus.getDefault().post(new EventMessage(772));

        Intent next = shadowOf(window).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("Whole", false));
        ScrawlActivity editor = open(ScrawlActivity.class, next);
        View canvas = editor.findViewById(R.id.scrawlview);
        assertEquals(page.getWidth(), canvas.getWidth());
        // The editor canvas takes the page width and the 1000 px content height, and pixel y 900
        // falls in the blue half drawn from 500 down.
        assertEquals(1000, canvas.getHeight());
        assertEquals(Color.BLUE, editor.scrawlView.mergedBitmap.getPixel(5, 900));
    }
}
