/*
 * Maps AdblockWhitelist entities to the ADBLOCK_WHITELIST SQLite table for greenDAO. Column order
 * is fixed: the Properties ordinal, the CREATE TABLE order, the bind slot (ordinal + 1, since
 * SQLite binds are 1-based) and the cursor column (ordinal + offset) must all match. The Long key
 * stays null until an insert, and then updateKeyAfterInsert copies the row id into it.
 */
package com.calnevia.browser.core.db;

import com.calnevia.browser.core.db.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdblockWhitelistDao extends AbstractDao<AdblockWhitelist, Long> {

    public static final String TABLENAME = "ADBLOCK_WHITELIST";

    /**
     * Properties of entity AdblockWhitelist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this property as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Source = new Property(4, int.class, "source", false, "SOURCE");
        public final static Property Reserved = new Property(5, String.class, "reserved", false, "RESERVED");
        public final static Property Reserved2 = new Property(6, String.class, "reserved2", false, "RESERVED2");
    }


    public AdblockWhitelistDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table on a database that already has it is a no-op
        // instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id INTEGER PRIMARY KEY" is an alias for the rowid, so an insert that leaves
        // slot 1 unbound gets an id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_WHITELIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT NOT NULL ," + // 1: host
                "\"URL\" TEXT," + // 2: url
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"SOURCE\" INTEGER NOT NULL ," + // 4: source
                "\"RESERVED\" TEXT," + // 5: reserved
                "\"RESERVED2\" TEXT" + // 6: reserved2
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_WHITELIST\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdblockWhitelist entity) {
        // The statement is reused across entities. Without clearing, a null url or reserved field
        // would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Host is bound with no null check, matching its NOT NULL column. On Android,
        // SQLiteStatement.bindString rejects null with an IllegalArgumentException.
        stmt.bindString(2, entity.getHost());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Time and source are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getSource());

        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(6, reserved);
        }

        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(7, reserved2);
        }
    }

    /**
     * This is the same binding for greenDAO's Database abstraction. Slot numbers must stay
     * identical to the SQLiteStatement overload.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdblockWhitelist entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getHost());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getSource());

        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(6, reserved);
        }

        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(7, reserved2);
        }
    }

    @Override
    public boolean hasKey(AdblockWhitelist entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public Long getKey(AdblockWhitelist entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public AdblockWhitelist readEntity(Cursor cursor, int offset) {

        // The offset shifts every column. With offset 3, id is read from column 3 and host from
        // column 4. Host skips the isNull check because its column is NOT NULL.
        AdblockWhitelist entity = new AdblockWhitelist(
                cursor.isNull(offset + 0) ? null : cursor.getLong(0 + offset), //id
                cursor.getString(1 + offset), //host
                cursor.isNull(2 + offset) ? null : cursor.getString(2 + offset), //url
                cursor.getLong(3 + offset), //time
                cursor.getInt(4 + offset), //source
                cursor.isNull(5 + offset) ? null : cursor.getString(5 + offset), //reserved
                cursor.isNull(6 + offset) ? null : cursor.getString(6 + offset) //reserved2
        );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdblockWhitelist entity, int offset) {
        // Overwrites every field of an existing instance in the same column order as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setSource(cursor.getInt(offset + 4));
        entity.setReserved(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReserved2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public final Long updateKeyAfterInsert(AdblockWhitelist entity, long rowId) {
        // The rowId equals "_id" because that column aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls on this entity type.
        return true;
    }

}
