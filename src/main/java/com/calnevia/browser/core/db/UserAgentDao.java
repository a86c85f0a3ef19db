/*
 * greenDAO mapping between UserAgent objects and the USER_AGENT table. The ordinal of each
 * property is its cursor column, and that ordinal plus one is its statement parameter.
 * createTable, bindValues and both readEntity methods keep that one order. The selected flag is
 * stored as 0 or 1.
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

/** Maps UserAgent entities to the USER_AGENT table. */
public class UserAgentDao extends AbstractDao<UserAgent, Long> {

    public static final String TABLENAME = "USER_AGENT";

    /**
     * BookmarkDao queries on Selected and sorts on Time through these properties.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property UserAgent = new Property(2, String.class, "userAgent", false, "USER_AGENT");
        public final static Property Selected = new Property(3, boolean.class, "selected", false, "SELECTED");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }

    public UserAgentDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TITLE and USER_AGENT may be NULL; SELECTED and TIME are NOT NULL because their fields
        // are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_AGENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"USER_AGENT\" TEXT," + // 2: userAgent
                "\"SELECTED\" INTEGER NOT NULL ," + // 3: selected
                "\"TIME\" INTEGER NOT NULL );"); // 4: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_AGENT\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserAgent entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserAgent entity) {
        // Clears old bindings so a null title or agent binds as NULL rather than a value left from
        // an earlier row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(3, userAgent);
        }
        // Booleans bind as 1 or 0; reading treats any non-zero value as true.
        stmt.bindLong(4, entity.getSelected() ? 1L : 0L);
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    public boolean hasKey(UserAgent entity) {
        return entity.getId() != null;
    }

    @Override
    public Long getKey(UserAgent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public UserAgent readEntity(Cursor cursor, int offset) {
        // Builds the entity in one step through the full constructor, reading the columns in
        // property order from offset.
        return new UserAgent(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getShort(offset + 3) != 0,
                cursor.getLong(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, UserAgent entity, int offset) {
        // Fills an existing entity in place with the same column order as the constructor above.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserAgent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelected(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(UserAgent entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite row id becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
