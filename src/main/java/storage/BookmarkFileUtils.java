/*
 * Exports the bookmark tree to an HTML file in the Netscape bookmark format and imports such files
 * back into the bookmark store. Export walks the folders recursively from the root id 0, writing a
 * DL list per folder: a folder becomes an H3 header followed by its own list, and a bookmark
 * becomes a link. Import parses the file with Jsoup and walks the first DL the same way. Before
 * inserting, it looks up folders by parent and title and bookmarks by URL in their folder, so a
 * second import does not duplicate what the first added. Each new entry is appended after its
 * folder's existing children.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bookmarks to and from a file in the Netscape bookmark format (the HTML file browsers export):
 * folders as H3 headers over nested lists, bookmarks as links with their add time and icon.
 */
public class BookmarkFileUtils {

    /**
     * The same prefix is written on export and required on import, so only PNG data icons are
     * carried through a round trip.
     */
    private static final String ICON_PREFIX = "data:image/png;base64,";

    /** Writes every folder and bookmark to a new file in the Download folder; its path, or null. */
    public static String exportBookmarks(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The timestamp in the file name runs to the second, so exports made at least a second
        // apart get distinct files.
        String name = "bookmarks_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".html";
        File file = new File(dir, name);
        // Creates the Download folder if it is missing before the file is opened for writing.
        dir.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n"
                    + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n"
                    + "<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
            // Id 0 is the root folder, which takes no indent.
            writeFolder(out, 0, "");
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeFolder(Writer out, long folderId, String indent) throws IOException {
        out.write(indent + "<DL><p>\n");
        for (Bookmark item : BookmarkDao.getInstance().getBookmarks(folderId)) {
            // The stored times are in milliseconds and the format uses seconds, so a creation time
            // of 5,000 ms is written as ADD_DATE="5".
            String time = " ADD_DATE=\"" + item.getCreated() / 1000 + "\"";
            // Type 1 marks a folder, the same type readFolder gives the folders it creates. A null
            // type is written as a bookmark.
            if (item.getType() != null && item.getType() == 1) {
                out.write(indent + "    <DT><H3" + time + ">" + TextUtils.htmlEncode(item.getTitle()) + "</H3>\n");
                // Each nested folder level indents four more spaces.
                writeFolder(out, item.getId(), indent + "    ");
            } else {
                // The favicon bytes are embedded as a base64 data address. A bookmark without a
                // favicon gets no ICON attribute.
                String icon = item.getFavicon() == null ? ""
                        : " ICON=\"" + ICON_PREFIX + Base64.encodeToString(item.getFavicon(), Base64.NO_WRAP) + "\"";
                out.write(indent + "    <DT><A HREF=\"" + TextUtils.htmlEncode(item.getUrl()) + "\"" + time + icon + ">"
                        + TextUtils.htmlEncode(item.getTitle()) + "</A>\n");
            }
        }
        out.write(indent + "</DL><p>\n");
    }

    /** Adds the folders and bookmarks of a bookmark file; ones already there are kept once. */
    public static boolean importBookmarks(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // With a null charset, Jsoup takes the encoding from a byte-order mark or the meta tag
            // and otherwise falls back to UTF-8.
            Document document = Jsoup.parse(in, null, "");
            Element list = document.selectFirst("dl");
            if (list == null) {
                return false;
            }
            // Top-level entries go into the root folder, id 0.
            readFolder(list, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void readFolder(Element list, long folderId) {
        BookmarkDao dao = BookmarkDao.getInstance();
        for (Element item : list.children()) {
            if (item.normalName().equals("p")) {
                // An HTML parser can place DT items inside the unclosed <p> tags of this format.
                // Those items are read as belonging to the same folder.
                readFolder(item, folderId);
            }
            if (!item.normalName().equals("dt")) {
                continue;
            }
            Element header = child(item, "h3");
            Element link = child(item, "a");
            if (header != null) {
                // Folders are matched by title within the same parent, so an existing folder is
                // reused and its contents are merged.
                Bookmark folder = dao.findFolder(folderId, header.text());
                long time = time(header);
                if (folder == null) {
                    // The position is the folder's current child count, which places the new entry
                    // last.
                    folder = new Bookmark(null, header.text(), "", 1, time, time, true, null, folderId, null, 1,
                            dao.getBookmarks(folderId).size(), "", "", 0);
                    dao.insert(folder);
                }
                Element sublist = child(item, "dl");
                // Depending on how the parser closes the DT, a folder's list ends up either inside
                // the DT or as its next sibling, so both places are checked.
                if (sublist == null && item.nextElementSibling() != null && item.nextElementSibling().normalName().equals("dl")) {
                    sublist = item.nextElementSibling();
                }
                if (sublist != null) {
                    readFolder(sublist, folder.getId());
                }
            } else if (link != null && !link.attr("href").isEmpty() && !dao.existsByUrl(link.attr("href"), folderId)) {
                String url = link.attr("href");
                String icon = link.attr("icon");
                // Icons that are not PNG data addresses are dropped and the bookmark gets no
                // favicon.
                byte[] favicon = icon.startsWith(ICON_PREFIX) ? Base64.decode(icon.substring(ICON_PREFIX.length()), Base64.DEFAULT) : null;
                long time = time(link);
                // A link with no text takes its URL as the title.
                dao.insert(new Bookmark(null, link.text().isEmpty() ? url : link.text(), url, 0, time, time, true, favicon,
                        folderId, null, 1, dao.getBookmarks(folderId).size(), "", "", 0));
            }
        }
    }

    private static Element child(Element parent, String tag) {
        for (Element child : parent.children()) {
            if (child.normalName().equals(tag)) {
                return child;
            }
        }
        return null;
    }

    private static long time(Element element) {
        try {
            // ADD_DATE is in seconds, so ADD_DATE="5" becomes 5,000 ms. A missing attribute reads
            // as "", which fails to parse just like a non-number, so the import time is used
            // instead.
            return Long.parseLong(element.attr("add_date")) * 1000;
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }
}
