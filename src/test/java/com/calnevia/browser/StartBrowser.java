package com.calnevia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import component.AppComponent;
import tab.BrowserTab;

/**
 * Starts the app the way a device would: the launcher activity from the manifest, or, with
 * -Durl=..., that activity with a VIEW intent for the address. Prints the current tab and saves a
 * PNG of the window (-Dshot=..., default target/browser.png). Kept out of the test run (its name
 * matches no test pattern): mvn test -Dtest=StartBrowser [-Durl=https://example.com]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartBrowser {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(intent.getComponent());
        }
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BrowserTab tab = AppComponent.getInstance().getTabModel().getCurrentTab();
        System.out.println("Current tab: " + (tab.isHomePage() ? "home page" : tab.getUrl()));
        System.out.println("URL: " + tab.getUrl());
        System.out.println("Title: " + tab.getTitle());

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File shot = new File(System.getProperty("shot", "target/browser.png")).getAbsoluteFile();
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
