/*
 * Checks that objects registered with the event bus get posted EventMessage values in their
 * @OnEvent methods, including a message a handler posts while another is being delivered. The
 * tests reach the bus through both getInstance and getDefault, so they pass only if both share one
 * set of registrations. tearDown undoes every registration because the bus is held statically.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bus.OnEvent;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** Handles a capture request as BrowserActivity does: by posting 772. */
    public static class Browser {
        @OnEvent
        public void onCaptureScreenEvent(EventMessage event) {
            if (event.getType() == 769) {
                EventBus.getInstance().post(new EventMessage(772, null));
            }
        }
    }

    /** Declares its handler as CaptureWindow does; records what reaches it, on which thread. */
    public static class CaptureWindow {
        final List<Integer> codes = new ArrayList<>();
        Thread thread;

        @OnEvent
        public void onCaptureFinishEvent(EventMessage event) {
            codes.add(event.getCode());
            thread = Thread.currentThread();
        }

        public void onOther(EventMessage event) {
            codes.add(-1);
        }
    }

    private final Browser browser = new Browser();
    private final CaptureWindow window = new CaptureWindow();

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(browser);
        EventBus.getDefault().unregister(window);
    }

    @Test
    public void captureRequestIsAnsweredFromInsideTheHandler() {
        EventBus.getDefault().register(window);
        EventBus.getInstance().register(browser);

        // The window is registered first and nothing idles the looper before the check, so both
        // 769 and the 772 posted from inside the browser's handler must reach the window, in that
        // order, before post returns.
        EventBus.getDefault().post(new EventMessage(769));

        assertEquals(Arrays.asList(769, 772), window.codes);
    }

    @Test
    public void postFromAnotherThreadArrivesOnTheMainThreadUntilUnregistered() throws Exception {
        EventBus.getDefault().register(window);
        Thread poster = new Thread(() -> EventBus.getInstance().post(new EventMessage(258, 2)));
        poster.start();
        poster.join();
        // Idling runs what the background post queued for the main looper; the thread check then
        // requires the handler to have run on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(258), window.codes);
        assertSame(Looper.getMainLooper().getThread(), window.thread);

        EventBus.getDefault().unregister(window);
        EventBus.getDefault().post(new EventMessage(258, 0));
        assertEquals(1, window.codes.size());
    }
}
