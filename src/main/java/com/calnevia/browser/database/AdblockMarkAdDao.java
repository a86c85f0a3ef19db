/*
 * Maps AdblockMarkAd objects to rows of one SQLite table through greenDAO, whose AbstractDao calls
 * these hooks. createTable and dropTable manage the schema. bindValues writes an entity into a
 * statement in column order, and readEntity reads a row back at a cursor offset.
 * updateKeyAfterInsert copies the new row id into the entity. Column order must agree across the
 * Property ordinals, the binding indexes and the read offsets.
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

/** Maps AdblockMarkAd entities (element rules marked per host) to the ADBLOCK_MARK_AD table. */
public class AdblockMarkAdDao extends AbstractDao<AdblockMarkAd, Long> {

    public static final String TABLENAME = "ADBLOCK_MARK_AD";

    /**
     * Ordinals 0 to 5 are the column positions: readEntity adds them to its offset, and bindValues
     * uses them plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Rules = new Property(2, String.class, "rules", false, "RULES");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Block = new Property(4, int.class, "block", false, "BLOCK");
        public final static Property Total = new Property(5, int.class, "total", false, "TOTAL");
    }

    public AdblockMarkAdDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips the statement quietly when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_MARK_AD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"RULES\" TEXT," + // 2: rules
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"BLOCK\" INTEGER NOT NULL ," + // 4: block
                "\"TOTAL\" INTEGER NOT NULL );"); // 5: total
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_MARK_AD\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null key column gives a null id, the same as an entity not yet stored.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdblockMarkAd entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdblockMarkAd entity) {
        // Clearing first leaves null fields unbound, so they go in as SQL NULL rather than a value
        // left over from an earlier row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the rowid of the INTEGER PRIMARY KEY on
            // insert.
            stmt.bindLong(1, id);
        }
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(3, rules);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getBlock());
        stmt.bindLong(6, entity.getTotal());
    }

    @Override
    public boolean hasKey(AdblockMarkAd entity) {
        return entity.getId() != null;
    }

    @Override
    public Long getKey(AdblockMarkAd entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public AdblockMarkAd readEntity(Cursor cursor, int offset) {
        AdblockMarkAd entity = new AdblockMarkAd();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdblockMarkAd entity, int offset) {
        // Positions are relative to offset, so this still works when the table's columns sit
        // inside a wider cursor.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRules(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NOT NULL columns are read without a null check.
        entity.setTime(cursor.getLong(offset + 3));
        entity.setBlock(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getInt(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(AdblockMarkAd entity, long rowId) {
        // Gives a newly inserted entity its key, so later updates and deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
