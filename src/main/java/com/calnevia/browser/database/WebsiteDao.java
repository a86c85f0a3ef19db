/*
 * Moves Website objects in and out of the WEBSITE table for greenDAO's AbstractDao: createTable
 * and dropTable handle the schema, bindValues writes an entity into an insert or update statement,
 * readEntity rebuilds an entity from a cursor row, and the key methods link _id to the entity id.
 * Bind index n and cursor offset n-1 refer to the column of Property ordinal n-1, so reordering
 * one of createTable, Properties, bindValues or readEntity without the rest would swap fields.
 */
package com.calnevia.browser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** Maps Website entities (speed-dial tiles) to the WEBSITE table. */
public class WebsiteDao extends AbstractDao<Website, Long> {

    public static final String TABLENAME = "WEBSITE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BgColor = new Property(4, String.class, "bgColor", false, "BG_COLOR");
        /**
         * Sort is an int property and the three flags are boolean; each is held in an INTEGER NOT
         * NULL column.
         */
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Deleteable = new Property(6, boolean.class, "deleteable", false, "DELETEABLE");
        public final static Property Editable = new Property(7, boolean.class, "editable", false, "EDITABLE");
        public final static Property Ad = new Property(8, boolean.class, "ad", false, "AD");
        public final static Property Reserved = new Property(9, String.class, "reserved", false, "RESERVED");
    }

    public WebsiteDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a tile with no id lets
        // SQLite pick one.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"BG_COLOR\" TEXT," + // 4: bgColor
                "\"SORT\" INTEGER NOT NULL ," + // 5: sort
                "\"DELETEABLE\" INTEGER NOT NULL ," + // 6: deleteable
                "\"EDITABLE\" INTEGER NOT NULL ," + // 7: editable
                "\"AD\" INTEGER NOT NULL ," + // 8: ad
                "\"RESERVED\" TEXT);"); // 9: reserved
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes every tile; with ifExists false a missing table raises an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Website entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Website entity) {
        // Clearing first means each null text field skipped below binds as NULL rather than
        // keeping the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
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
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(5, bgColor);
        }
        // sort widens from int to long without loss; the flags become 1L or 0L, always bound.
        stmt.bindLong(6, entity.getSort());
        stmt.bindLong(7, entity.isDeleteable() ? 1L : 0L);
        stmt.bindLong(8, entity.isEditable() ? 1L : 0L);
        stmt.bindLong(9, entity.isAd() ? 1L : 0L);
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(10, reserved);
        }
    }

    @Override
    public boolean hasKey(Website entity) {
        // A null id makes save() insert, any other id makes it update.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(Website entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Website readEntity(Cursor cursor, int offset) {
        Website entity = new Website();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Website entity, int offset) {
        // With offset 0 columns 0 to 9 follow Property order; a larger offset shifts the same
        // layout, e.g. offset 4 puts sort at column 9.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBgColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt for SORT, getShort for the flags; any non-zero flag value reads as true.
        entity.setSort(cursor.getInt(offset + 5));
        entity.setDeleteable(cursor.getShort(offset + 6) != 0);
        entity.setEditable(cursor.getShort(offset + 7) != 0);
        entity.setAd(cursor.getShort(offset + 8) != 0);
        entity.setReserved(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    public final Long updateKeyAfterInsert(Website entity, long rowId) {
        // Records the row id SQLite assigned so the tile can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
