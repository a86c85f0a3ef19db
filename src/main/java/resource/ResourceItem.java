package resource;

import java.net.HttpURLConnection;
import java.net.URL;

import lib.browser.core.module.component.resource.media.MediaTypeHelper;

/** An audio or video file a page loaded, as the media list shows and downloads it. */
public class ResourceItem {
    private final String title;
    private final String url;
    private final String type;
    private final String referer;
    private volatile long contentLength;

    /** type is the file format (MediaTypeHelper.getType), referer the page that loaded it. */
    public ResourceItem(String title, String url, String type, String referer) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.referer = referer;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getReferer() {
        return referer;
    }

    public boolean isAudio() {
        return MediaTypeHelper.isAudioType(type);
    }

    public String getMimeType() {
        return MediaTypeHelper.getMimeType(type);
    }

    /** Not known when the page loads the file. */
    public String getContentDisposition() {
        return null;
    }

    /** 0 until readContentLength has learnt it. */
    public long getContentLength() {
        return contentLength;
    }

    /** Asks the server for the file's Content-Length (a HEAD request); call it off the main thread. */
    public void readContentLength() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            String length = conn.getHeaderField("Content-Length");
            conn.disconnect();
            if (length != null) {
                contentLength = Long.parseLong(length.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
