/*
 * Persists ThemeInfo objects in the THEME_INFO table through greenDAO's AbstractDao. createTable
 * and dropTable handle the schema; bindValues copies an entity's thirteen fields into a statement
 * for insert or update, readEntity copies a cursor row back into an entity, and readKey, hasKey,
 * getKey and updateKeyAfterInsert manage the _id key. Column order in createTable, Property
 * ordinals, bind indices (ordinal plus one) and cursor offsets (offset plus ordinal) must stay
 * aligned, so adding a column means changing all four.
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

/** Maps ThemeInfo entities to the THEME_INFO table. */
public class ThemeInfoDao extends AbstractDao<ThemeInfo, Long> {

    public static final String TABLENAME = "THEME_INFO";

    /**
     * Ordinals 0 to 12 mirror column order; DeleteAble and UserAdd are boolean properties held in
     * INTEGER columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property StatusBar = new Property(2, String.class, "statusBar", false, "STATUS_BAR");
        public final static Property Bottombar = new Property(3, String.class, "bottombar", false, "BOTTOMBAR");
        public final static Property TextColor = new Property(4, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property MiddleStartColor = new Property(5, String.class, "middleStartColor", false, "MIDDLE_START_COLOR");
        public final static Property MiddleEndColor = new Property(6, String.class, "middleEndColor", false, "MIDDLE_END_COLOR");
        public final static Property MiddleRes = new Property(7, String.class, "middleRes", false, "MIDDLE_RES");
        public final static Property Toolbar = new Property(8, String.class, "toolbar", false, "TOOLBAR");
        public final static Property DeleteAble = new Property(9, boolean.class, "deleteAble", false, "DELETE_ABLE");
        public final static Property UserAdd = new Property(10, boolean.class, "userAdd", false, "USER_ADD");
        public final static Property LightMode = new Property(11, String.class, "lightMode", false, "LIGHT_MODE");
        public final static Property Reserved = new Property(12, String.class, "reserved", false, "RESERVED");
    }

    /**
     * Builds the DAO with no DaoSession; the other constructor passes one through to AbstractDao.
     */
    public ThemeInfoDao(DaoConfig config) {
        super(config);
    }

    public ThemeInfoDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, which does nothing when THEME_INFO
        // already exists, even if its columns differ.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the two boolean columns are NOT NULL; the name, colours and middleRes may be NULL,
        // which ThemeInfo reads as unset.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"STATUS_BAR\" TEXT," + // 2: statusBar
                "\"BOTTOMBAR\" TEXT," + // 3: bottombar
                "\"TEXT_COLOR\" TEXT," + // 4: textColor
                "\"MIDDLE_START_COLOR\" TEXT," + // 5: middleStartColor
                "\"MIDDLE_END_COLOR\" TEXT," + // 6: middleEndColor
                "\"MIDDLE_RES\" TEXT," + // 7: middleRes
                "\"TOOLBAR\" TEXT," + // 8: toolbar
                "\"DELETE_ABLE\" INTEGER NOT NULL ," + // 9: deleteAble
                "\"USER_ADD\" INTEGER NOT NULL ," + // 10: userAdd
                "\"LIGHT_MODE\" TEXT," + // 11: lightMode
                "\"RESERVED\" TEXT);"); // 12: reserved
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and all its rows; ifExists avoids an error when the table is already
        // gone.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_INFO\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ThemeInfo entity) {
        // Adapts the platform statement to greenDAO's interface so there is one binding body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ThemeInfo entity) {
        // Statements are reused between entities, so clearing first makes each null field skipped
        // below end up as NULL, not a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String statusBar = entity.getStatusBar();
        if (statusBar != null) {
            stmt.bindString(3, statusBar);
        }
        String bottombar = entity.getBottombar();
        if (bottombar != null) {
            stmt.bindString(4, bottombar);
        }
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(5, textColor);
        }
        String middleStartColor = entity.getMiddleStartColor();
        if (middleStartColor != null) {
            stmt.bindString(6, middleStartColor);
        }
        String middleEndColor = entity.getMiddleEndColor();
        if (middleEndColor != null) {
            stmt.bindString(7, middleEndColor);
        }
        String middleRes = entity.getMiddleRes();
        if (middleRes != null) {
            stmt.bindString(8, middleRes);
        }
        String toolbar = entity.getToolbar();
        if (toolbar != null) {
            stmt.bindString(9, toolbar);
        }
        // Booleans are stored as 1 or 0 and always bound, so these NOT NULL columns never see
        // NULL.
        stmt.bindLong(10, entity.getDeleteAble() ? 1L : 0L);
        stmt.bindLong(11, entity.getUserAdd() ? 1L : 0L);
        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(12, lightMode);
        }
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(13, reserved);
        }
    }

    @Override
    public boolean hasKey(ThemeInfo entity) {
        // save() inserts when this is false and updates otherwise.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(ThemeInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public ThemeInfo readEntity(Cursor cursor, int offset) {
        ThemeInfo entity = new ThemeInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeInfo entity, int offset) {
        // offset is where this entity's columns begin; with offset 0 the name is column 1 and
        // reserved column 12. Text columns are null-checked so NULL stays null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatusBar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBottombar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiddleStartColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMiddleEndColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMiddleRes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToolbar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any non-zero value, e.g. 1 or 2, reads as true; only 0 reads as false.
        entity.setDeleteAble(cursor.getShort(offset + 9) != 0);
        entity.setUserAdd(cursor.getShort(offset + 10) != 0);
        entity.setLightMode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReserved(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public final Long updateKeyAfterInsert(ThemeInfo entity, long rowId) {
        // Stores SQLite's new row id in the entity, so a theme inserted without an id can then be
        // updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
