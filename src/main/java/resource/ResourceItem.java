package resource;

import lib.browser.core.module.component.resource.media.MediaTypeHelper;

/** An audio or video file a page loaded, as the media list shows and downloads it. */
public class ResourceItem {
    private final String title;
    private final String url;
    private final String type;
    private final String referer;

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

    /** 0: not known when the page loads the file. */
    public long getContentLength() {
        return 0;
    }
}
