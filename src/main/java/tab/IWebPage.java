package tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import web.WebViewWrapper;

/** A tab's web content: the web view calls plus what the tab asks of the page around it. */
public interface IWebPage extends WebViewWrapper {
    boolean isResourceViewVisible();

    void setUserAgent(boolean desktop, boolean needRefresh);

    void toggleResourceView(boolean show);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean canScrollVertical();

    void showSslInfo();

    boolean isDesktopUserAgent();

    void onPageStart();

    Bitmap getFavicon();

    View getProviderWebView();

    int getSecurityLevel();

    String getTitle();

    int getType();

    String getUserAgentString();

    void setForceZoom(boolean enabled);

    void setSwipeRefresh(boolean enabled);
}
