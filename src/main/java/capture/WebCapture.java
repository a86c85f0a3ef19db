package capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/** Draws the whole page of a WebView, not only its visible part, into a new bitmap. */
public class WebCapture {

    @SuppressWarnings("deprecation")
    public static Bitmap capture(Context context, WebView webView) {
        float scale = webView.getScale();
        if (scale <= 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        int height = Math.max(webView.getHeight(), Math.round(webView.getContentHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
