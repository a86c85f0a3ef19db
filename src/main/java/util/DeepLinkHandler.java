package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

/** Hands text such as "tel:123", "mailto:a@b.c" or "intent://…" to the app that takes its scheme. */
public class DeepLinkHandler {

    private static final Pattern SCHEME_URI = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*:\\S+");

    /** True when an app was started for the text; false for plain text or when no app takes it. */
    public static boolean tryHandle(Context context, String text) {
        String uri = text == null ? "" : text.trim();
        if (!SCHEME_URI.matcher(uri).matches() || UrlUtils.isWebUrl(uri)) {
            return false;
        }
        try {
            Intent intent = uri.startsWith("intent:")
                    ? Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException | RuntimeException e) {
            return false;
        }
    }
}
