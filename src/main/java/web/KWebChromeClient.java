package web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/** Chrome callbacks of one web view: progress, title, icon, full-screen video and file chooser. */
public interface KWebChromeClient {
    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);
}
