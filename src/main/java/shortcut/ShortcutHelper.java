package shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.calnevia.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.Website;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.database.DatabaseManager;
import event.EventBus;
import event.EventMessage;
import pure.lite.browser.R;
import theme.ThemeManager;

/** Puts a page where the user asked for it: a bookmark, a speed-dial tile or a home-screen shortcut. */
public class ShortcutHelper {

    /** Inserts a new bookmark (id -1) into the folder, or saves the edited one, moved there if needed. */
    public static void saveBookmark(Context context, long id, String title, String url, Bitmap favicon, long folderId) {
        BookmarkDao dao = BookmarkDao.getInstance();
        Bookmark bookmark = id == -1 ? null : dao.getBookmark(id);
        long now = System.currentTimeMillis();
        int position = dao.getBookmarks(folderId).size();
        if (bookmark == null) {
            dao.insert(new Bookmark(null, title, url, 0, now, now, true, BookmarkDao.toBytes(favicon), folderId,
                    null, 1, position, "", "", 0));
            return;
        }
        bookmark.setTitle(title);
        bookmark.setUrl(url);
        bookmark.setModified(now);
        if (favicon != null) {
            bookmark.setFavicon(BookmarkDao.toBytes(favicon));
        }
        if (bookmark.getParent() != folderId) {
            bookmark.setParent(folderId);
            bookmark.setPosition(position);
        }
        dao.update(bookmark);
    }

    /** Bookmarks the page in the root folder. */
    public static void addBookmark(Context context, long id, String title, String url, Bitmap icon) {
        saveBookmark(context, id, title, url, icon, 0);
    }

    /** Opens the edit screen with the page, the bookmark target ticked. */
    public static void editBookmark(Context context, long id, String title, String url, Bitmap icon) {
        Intent intent = new Intent(context, EditBookmarkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("favicon", icon);
        intent.putExtra("addto", 0);
        start(context, intent);
    }

    /** Opens the edit screen empty, the speed-dial target ticked. */
    public static void openAddWebsite(Context context) {
        Intent intent = new Intent(context, EditBookmarkActivity.class);
        intent.putExtra("addto", 1);
        start(context, intent);
    }

    /**
     * Adds a speed-dial tile after the others but before the "+ Add" tile, which stays last (none
     * when the URL has one), and refreshes the home page.
     */
    public static void addToSpeedDial(Context context, String title, String url, Bitmap icon) {
        DatabaseManager database = ThemeManager.getInstance().getDatabaseManager();
        if (database.hasWebsite(url)) {
            return;
        }
        Website website = new Website();
        website.setTitle(title);
        website.setUrl(url);
        website.setIconUrl(saveIcon(context, url, icon));
        website.setBgColor("");
        website.setSort(database.getMaxWebsiteSort() + 1);
        website.setDeleteable(true);
        website.setEditable(true);
        database.insertWebsite(website);
        Website add = database.getWebsiteByUrl("v://add");
        if (add != null) {
            add.setSort(website.getSort() + 1);
            database.updateWebsite(add);
        }
        EventBus.getDefault().post(new EventMessage(514));
    }

    public static void addToHome(Context context, String title, String url) {
        createShortcut(context, title, url, null);
    }

    public static void addToHomeScreen(Context context, String title, String url) {
        createShortcut(context, title, url, null);
    }

    /** Asks the launcher to pin a shortcut that opens the URL in this browser. */
    public static void createShortcut(Context context, String title, String url, Bitmap icon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(TextUtils.isEmpty(title) ? url : title)
                .setIcon(icon != null ? IconCompat.createWithBitmap(icon)
                        : IconCompat.createWithResource(context, R.mipmap.ic_default_favicon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /** Stores the tile icon as a PNG in the app's files; its path, or null without an icon. */
    private static String saveIcon(Context context, String url, Bitmap icon) {
        if (icon == null) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), "website_icons"), Integer.toHexString(url.hashCode()) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
