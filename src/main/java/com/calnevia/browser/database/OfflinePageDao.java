/*
 * Bridges OfflinePage objects and the OFFLINE_PAGE table for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and loads. createTable and dropTable manage the schema,
 * bindValues writes an entity into a statement, readEntity rebuilds one from a cursor, and the key
 * methods tie _id to the entity's id. Column order in createTable, Property ordinals, bind indices
 * and cursor offsets must agree: bind index n and cursor offset n-1 both mean the column of
 * ordinal n-1.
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

/** Maps OfflinePage entities (saved pages) to the OFFLINE_PAGE table. */
public class OfflinePageDao extends AbstractDao<OfflinePage, Long> {

    public static final String TABLENAME = "OFFLINE_PAGE";

    /**
     * Ordinals equal column positions as readEntity reads them; the last argument is the SQL
     * column name for building queries.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Created = new Property(4, long.class, "created", false, "CREATED");
        public final static Property FileSize = new Property(5, long.class, "fileSize", false, "FILE_SIZE");
    }

    public OfflinePageDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so inserting with no id bound lets SQLite
        // choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_PAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"URL\" TEXT," + // 3: url
                "\"CREATED\" INTEGER NOT NULL ," + // 4: created
                "\"FILE_SIZE\" INTEGER NOT NULL );"); // 5: fileSize
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_PAGE\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OfflinePage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OfflinePage entity) {
        // The statement is reused between entities, so clearing first makes every null field
        // skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Primitives are always bound, so these NOT NULL columns never receive NULL.
        stmt.bindLong(5, entity.getCreated());
        stmt.bindLong(6, entity.getFileSize());
    }

    @Override
    public boolean hasKey(OfflinePage entity) {
        // save() relies on this: a null id means insert, any id means update.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(OfflinePage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public OfflinePage readEntity(Cursor cursor, int offset) {
        OfflinePage entity = new OfflinePage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflinePage entity, int offset) {
        // offset is where this entity's columns start, e.g. offset 3 reads id from column 3 and
        // fileSize from column 8; nullable text columns are checked first so NULL stays null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
        entity.setFileSize(cursor.getLong(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(OfflinePage entity, long rowId) {
        // Copies the new row id back so the same object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
