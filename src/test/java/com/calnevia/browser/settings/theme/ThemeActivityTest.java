/*
 * Tests the theme screen: picking a preset theme, picking a web page background, and turning a
 * cropped image into a custom theme. setUp builds a fresh ThemeActivity for each test. grid finds
 * the fragment page of the requested class and lays its RecyclerView out by hand, so that child i
 * is the row at adapter position i. Changes are checked in the ThemeManager theme store, the web
 * settings, the activity's own views and a BrowserActivity built afterwards.
 */
package com.calnevia.browser.settings.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.database.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.bus.OnEvent;
import component.AppComponent;
import event.EventBus;
import event.EventMessage;
import pure.lite.browser.R;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private Application app;
    private ThemeActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    /**
     * Idles first so fragments added through the view pager are attached; a page that is not
     * attached fails the test with its name.
     */
    private RecyclerView grid(Class<? extends Fragment> page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView grid = fragment.requireView().findViewById(R.id.recyclerview);
                // The 4000 pixel height lets every theme cell be laid out at once, so
                // getChildAt(i) matches adapter position i with no scrolling.
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 4000);
                return grid;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Looks a theme up by name and fails the test rather than returning -1 when no theme has that
     * name.
     */
    private static int indexOf(List<ThemeInfo> themes, String name) {
        for (int i = 0; i < themes.size(); i++) {
            if (name.equals(themes.get(i).getName())) {
                return i;
            }
        }
        throw new AssertionError("no theme " + name);
    }

    @Test
    public void pickedThemeRestylesTheBrowserAndIsCurrentAfterRestart() {
        List<Integer> events = new ArrayList<>();
        // Records the type of every bus message posted while it is registered; it is unregistered
        // right after the click.
        Object receiver = new Object() {
            @OnEvent
            public void onEvent(EventMessage message) {
                events.add(message.getType());
            }
        };
        EventBus.getDefault().register(receiver);
        RecyclerView grid = grid(ThemeFragment.class);
        List<ThemeInfo> themes = ((ThemeAdapter) grid.getAdapter()).getData();
        assertTrue(themes.size() > 1);
        int blue = indexOf(themes, "blue");
        // Before any pick, the tick is shown on the default theme.
        assertEquals(View.VISIBLE, grid.getChildAt(indexOf(themes, "default")).findViewById(R.id.selected).getVisibility());

        grid.getChildAt(blue).performClick();
        EventBus.getDefault().unregister(receiver);

        // The pick must post a message of type 261.
        assertTrue(events.contains(261));
        assertEquals("blue", ThemeManager.getInstance().getThemeStore().getCurrentTheme().getName());
        assertEquals(Color.parseColor("#1976d2"), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        // The grid is fetched again, so the tick is checked on the rebound cells.
        grid = grid(ThemeFragment.class);
        assertEquals(View.VISIBLE, grid.getChildAt(blue).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(indexOf(themes, "default")).findViewById(R.id.selected).getVisibility());

        // Initialising ThemeManager again loads the theme from storage, and the stored choice is
        // still blue.
        ThemeManager.init(app);
        assertEquals("blue", ThemeManager.getInstance().getThemeStore().getCurrentTheme().getName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The new browser's root background is a gradient running from the blue theme's first
        // color to its second.
        assertArrayEquals(new int[]{Color.parseColor("#1976d2"), Color.parseColor("#1e88e5")},
                ((GradientDrawable) browser.rootLayout.getBackground()).getColors());
    }

    @Test
    public void pickedWebBackgroundIsStoredForPages() {
        // Moves to the second page, so BackgroundFragment is created and attached.
        activity.viewPager.setCurrentItem(1);
        RecyclerView grid = grid(BackgroundFragment.class);
        grid.getChildAt(1).performClick();
        // The path field of the picked item is the color string that is stored in the web
        // settings.
        String color = ((WebBackgroundAdapter) grid.getAdapter()).getData().get(1).path;
        assertEquals(color, AppComponent.getInstance().getWebSettings().getBackgroundColor());
        grid = grid(BackgroundFragment.class);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void croppedImageConfirmedInPreviewBecomesAStoredCustomTheme() throws Exception {
        File image = new File(app.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 40 x 60 JPEG so the preview has an image file to open.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String path = Uri.fromFile(image).toString();
        // Delivers the crop result with the image URI; the activity answers by starting the
        // preview for a result, and the test captures that intent.
        activity.onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent previewIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.theme_mode).performClick();
        preview.findViewById(R.id.confirm_theme).performClick();
        // Passes the preview's own result code and intent back to the theme activity, as the
        // system would when the preview finishes.
        activity.onActivityResult(3, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        List<ThemeInfo> stored = ThemeManager.getInstance().getDatabaseManager().getThemeInfos();
        // The custom theme is named by the decimal hash code of the image URI string.
        ThemeInfo custom = stored.get(indexOf(stored, "" + path.hashCode()));
        assertEquals(path, custom.getMiddleRes());
        assertTrue(custom.getUserAdd() && custom.isLightMode());
        List<ThemeInfo> shown = ((ThemeAdapter) grid(ThemeFragment.class).getAdapter()).getData();
        // The new custom theme is the last entry in the grid's data.
        assertEquals(path, shown.get(shown.size() - 1).getMiddleRes());
    }
}
