/*
 * Keeps download rows in a SQLite table through a SQLiteOpenHelper it creates, mapping each
 * DownloadInfo to fifteen columns. query reads the columns by position in COLUMNS order. toValues
 * writes the same fields except _id, which insert gets from SQLite and copies back into the info.
 * updateIfRunning is the conditional write download threads depend on to notice a pause or delete.
 * requeueInterrupted turns every RUNNING row back into PENDING.
 */
package lib.downloader.engine.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnevia.tools.downloader.db.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import lib.downloader.engine.core.Downloads;

/** The download table, in its own database "downloads.db". */
public class DownloadDao {
    public static final String TABLENAME = "DOWNLOAD_INFO";
    /**
     * The order must match the indexes read in query. A new column means changing this array,
     * those reads, toValues and the CREATE statement together.
     */
    private static final String[] COLUMNS = {"_id", "URL", "REFERER", "USER_AGENT", "MIME_TYPE", "SAVE_DIR",
            "FILE_NAME", "HLS", "STATUS", "DELETED", "CURRENT_BYTES", "TOTAL_BYTES", "SPEED", "CREATE_DATE", "RETRIES"};

    private final SQLiteOpenHelper helper;

    public DownloadDao(Context context) {
        // Version 1 with an onUpgrade that does nothing, so opening with a higher version leaves
        // an existing table as it is.
        helper = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every column except REFERER, USER_AGENT and MIME_TYPE is NOT NULL, so the info
                // must carry a URL, save dir and file name.
                db.execSQL("CREATE TABLE \"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "\"URL\" TEXT NOT NULL,\"REFERER\" TEXT,\"USER_AGENT\" TEXT,\"MIME_TYPE\" TEXT,"
                        + "\"SAVE_DIR\" TEXT NOT NULL,\"FILE_NAME\" TEXT NOT NULL,\"HLS\" INTEGER NOT NULL,"
                        + "\"STATUS\" INTEGER NOT NULL,\"DELETED\" INTEGER NOT NULL,\"CURRENT_BYTES\" INTEGER NOT NULL,"
                        + "\"TOTAL_BYTES\" INTEGER NOT NULL,\"SPEED\" INTEGER NOT NULL,\"CREATE_DATE\" INTEGER NOT NULL,"
                        + "\"RETRIES\" INTEGER NOT NULL);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public long insert(DownloadInfo info) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, for example when a NOT
        // NULL column is null. That -1 is then stored as the info's id.
        long id = helper.getWritableDatabase().insert(TABLENAME, null, toValues(info));
        info.setId(id);
        return id;
    }

    public void update(DownloadInfo info) {
        // Writes every column whatever the row's current status. When no row has the id, nothing
        // changes.
        helper.getWritableDatabase().update(TABLENAME, toValues(info), "_id=?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * Writes the row only while it is still running and not deleted; false means someone paused
     * or deleted it, so the task must stop.
     */
    public boolean updateIfRunning(DownloadInfo info) {
        // The status and deleted checks sit inside the UPDATE itself, so the test and the write
        // are one statement. Zero changed rows (paused, deleted or unknown id) gives false.
        return helper.getWritableDatabase().update(TABLENAME, toValues(info), "_id=? AND STATUS=? AND DELETED=0",
                new String[]{String.valueOf(info.getId()), String.valueOf(Downloads.Status.RUNNING)}) > 0;
    }

    public void delete(DownloadInfo info) {
        // Removes the row outright, unlike the DELETED flag, which keeps the row visible to
        // getAll(true).
        helper.getWritableDatabase().delete(TABLENAME, "_id=?", new String[]{String.valueOf(info.getId())});
    }

    public DownloadInfo load(long id) {
        // _id is the primary key, so at most one row comes back.
        List<DownloadInfo> list = query("_id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** All rows, oldest first; deleted rows only when includeDeleted is set. */
    public List<DownloadInfo> getAll(boolean includeDeleted) {
        return query(includeDeleted ? null : "DELETED=0", null);
    }

    /** Puts rows left running by a killed process back in the queue; returns how many are pending now. */
    public int requeueInterrupted() {
        ContentValues values = new ContentValues();
        values.put("STATUS", Downloads.Status.PENDING);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleted rows that were running are reset too, but the count below leaves them out.
        // Example: 2 running rows (1 of them deleted) plus 1 pending row give 2.
        db.update(TABLENAME, values, "STATUS=?", new String[]{String.valueOf(Downloads.Status.RUNNING)});
        return query("STATUS=? AND DELETED=0", new String[]{String.valueOf(Downloads.Status.PENDING)}).size();
    }

    private List<DownloadInfo> query(String selection, String[] args) {
        List<DownloadInfo> list = new ArrayList<>();
        // Sorting by the AUTOINCREMENT _id yields creation order. Try-with-resources closes the
        // cursor even when a read throws.
        try (Cursor c = helper.getReadableDatabase().query(TABLENAME, COLUMNS, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(c.getLong(0));
                info.setUrl(c.getString(1));
                info.setReferer(c.getString(2));
                info.setUserAgent(c.getString(3));
                info.setMimeType(c.getString(4));
                info.setSaveDir(c.getString(5));
                info.setFileName(c.getString(6));
                // Booleans are stored as 0/1, and any non-zero value reads as true.
                info.setHls(c.getInt(7) != 0);
                info.setStatus(c.getInt(8));
                info.setDeleted(c.getInt(9) != 0);
                info.setCurrentBytes(c.getLong(10));
                info.setTotalBytes(c.getLong(11));
                info.setSpeed(c.getLong(12));
                info.setCreateDate(c.getLong(13));
                info.setRetries(c.getInt(14));
                list.add(info);
            }
        }
        return list;
    }

    private static ContentValues toValues(DownloadInfo info) {
        // _id is left out, so insert lets SQLite assign it and update never changes it.
        ContentValues v = new ContentValues();
        v.put("URL", info.getUrl());
        v.put("REFERER", info.getReferer());
        v.put("USER_AGENT", info.getUserAgent());
        v.put("MIME_TYPE", info.getMimeType());
        v.put("SAVE_DIR", info.getSaveDir());
        v.put("FILE_NAME", info.getFileName());
        v.put("HLS", info.getHls() ? 1 : 0);
        v.put("STATUS", info.getStatus());
        v.put("DELETED", info.getDeleted() ? 1 : 0);
        v.put("CURRENT_BYTES", info.getCurrentBytes());
        v.put("TOTAL_BYTES", info.getTotalBytes());
        v.put("SPEED", info.getSpeed());
        v.put("CREATE_DATE", info.getCreateDate());
        v.put("RETRIES", info.getRetries());
        return v;
    }
}
