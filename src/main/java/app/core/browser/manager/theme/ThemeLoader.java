/*
 * Reads the whole themes asset into one string and hands it back undecoded. Parsing the JSON is
 * left to the caller, and a missing or unreadable asset surfaces as an IOException.
 */
package app.core.browser.manager.theme;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the built-in themes, a JSON array of ThemeInfo shipped as the asset themes.json. */
public class ThemeLoader {

    public static final String THEMES_ASSET = "themes.json";

    public static String loadThemesJson(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(THEMES_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte character
            // split across two chunks is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
