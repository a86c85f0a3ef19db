/*
 * A download a page asked for: URL, user agent, disposition, MIME type and length.
 */
package web;

public interface KDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
