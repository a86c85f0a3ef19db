package app.webview.api;

/** An HTTP authentication request of a page; it waits until exactly one of proceed or cancel is called. */
public interface AuthRequest {
    String getHost();

    String getRealm();

    void proceed(String username, String password);

    void cancel();
}
