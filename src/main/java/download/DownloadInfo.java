/*
 * Holds what a long press hit as plain public fields, which create fills in one call.
 */
package download;

/** What a long press on a page hit: a link (kind 0) or an image (kind 1). */
public class DownloadInfo {
    public int kind;
    public String pageUrl;
    public String linkUrl;
    public String title;
    public String description;
    public String srcUrl;
    public String label;

    public static DownloadInfo create(int kind, String pageUrl, String linkUrl, String title, String description,
                                      String srcUrl, String label) {
        DownloadInfo info = new DownloadInfo();
        info.kind = kind;
        info.pageUrl = pageUrl;
        info.linkUrl = linkUrl;
        info.title = title;
        info.description = description;
        info.srcUrl = srcUrl;
        info.label = label;
        return info;
    }

    /**
     * Only kind 1 gives true; any other value, not just 0, gives false, so link entries depend on
     * linkUrl alone.
     */
    public boolean isImage() {
        return kind == 1;
    }
}
