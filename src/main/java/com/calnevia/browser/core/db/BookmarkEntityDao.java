/*
 * Generated-style greenDAO mapping between Bookmark objects and the BOOKMARK table. The ordinal of
 * each property is its column in cursors and, plus one, its parameter in insert and update
 * statements. createTable, bindValues and both readEntity methods must keep that one order.
 * Nullable object fields map to nullable columns; primitive fields map to NOT NULL columns.
 */
package com.calnevia.browser.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** Maps Bookmark entities to the BOOKMARK table (bookmarks, folders and history rows). */
public class BookmarkEntityDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Used by BookmarkDao to build queries. The first constructor argument is the column index
     * that readEntity adds to its offset.
     */
    public static class Properties {
        /**
         * Primary key in "_id", the one property marked as key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Created = new Property(4, long.class, "created", false, "CREATED");
        public final static Property Modified = new Property(5, long.class, "modified", false, "MODIFIED");
        /**
         * Stored as INTEGER 0 or 1.
         */
        public final static Property Bookmark = new Property(6, boolean.class, "bookmark", false, "BOOKMARK");
        public final static Property Favicon = new Property(7, byte[].class, "favicon", false, "FAVICON");
        public final static Property Parent = new Property(8, long.class, "parent", false, "PARENT");
        public final static Property IconUrl = new Property(9, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Visits = new Property(10, int.class, "visits", false, "VISITS");
        public final static Property Position = new Property(11, int.class, "position", false, "POSITION");
        public final static Property Reserved = new Property(12, String.class, "reserved", false, "RESERVED");
        public final static Property Reserved2 = new Property(13, String.class, "reserved2", false, "RESERVED2");
        public final static Property Reserved3 = new Property(14, int.class, "reserved3", false, "RESERVED3");
    }

    public BookmarkEntityDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.OpenHelper passes false, so creation fails loudly if the table already exists;
        // true adds IF NOT EXISTS.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"TYPE\" INTEGER," + // 3: type
                "\"CREATED\" INTEGER NOT NULL ," + // 4: created
                "\"MODIFIED\" INTEGER NOT NULL ," + // 5: modified
                "\"BOOKMARK\" INTEGER NOT NULL ," + // 6: bookmark
                "\"FAVICON\" BLOB," + // 7: favicon
                "\"PARENT\" INTEGER NOT NULL ," + // 8: parent
                "\"ICON_URL\" TEXT," + // 9: iconUrl
                "\"VISITS\" INTEGER NOT NULL ," + // 10: visits
                "\"POSITION\" INTEGER NOT NULL ," + // 11: position
                "\"RESERVED\" TEXT," + // 12: reserved
                "\"RESERVED2\" TEXT," + // 13: reserved2
                "\"RESERVED3\" INTEGER NOT NULL );"); // 14: reserved3
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // Wraps the Android statement so the single bindValues below serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // Statements are reused across rows, so old bindings are cleared first; a null field that
        // is skipped below then binds as NULL instead of the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Left unbound, the id is NULL, and SQLite picks the next row id for an INTEGER PRIMARY
        // KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
        stmt.bindLong(5, entity.getCreated());
        stmt.bindLong(6, entity.getModified());
        // Booleans bind as 1 or 0 to match the NOT NULL INTEGER column.
        stmt.bindLong(7, entity.getBookmark() ? 1L : 0L);
        byte[] favicon = entity.getFavicon();
        if (favicon != null) {
            stmt.bindBlob(8, favicon);
        }
        stmt.bindLong(9, entity.getParent());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(10, iconUrl);
        }
        stmt.bindLong(11, entity.getVisits());
        stmt.bindLong(12, entity.getPosition());
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(13, reserved);
        }
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(14, reserved2);
        }
        // Parameter 15 is the last column, reserved3, one above its property ordinal of 14.
        stmt.bindLong(15, entity.getReserved3());
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        // A row with a null id counts as never inserted.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(Bookmark entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Builds an empty Bookmark and fills it with the overload below.
        Bookmark entity = new Bookmark();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
        entity.setModified(cursor.getLong(offset + 5));
        // Any non-zero stored value reads as true.
        entity.setBookmark(cursor.getShort(offset + 6) != 0);
        entity.setFavicon(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setParent(cursor.getLong(offset + 8));
        entity.setIconUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVisits(cursor.getInt(offset + 10));
        entity.setPosition(cursor.getInt(offset + 11));
        entity.setReserved(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReserved2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReserved3(cursor.getInt(offset + 14));
    }

    @Override
    public final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
