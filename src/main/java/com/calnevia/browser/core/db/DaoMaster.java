/*
 * Holds the schema of the core database at version 1 and creates or drops all three tables in one
 * step. Each DAO class is registered here, and newSession builds a DaoSession from those
 * registrations. The nested OpenHelper ties table creation to the first open of a new database
 * file.
 */
package com.calnevia.browser.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Schema of the core database: bookmarks and history, ad-block whitelist, user agents. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Handed to the open helper; a database stored with a lower version is upgraded when it is
     * next opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created in a fixed order, each with the same ifNotExists choice.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BookmarkEntityDao.createTable(db, ifNotExists);
        AdblockWhitelistDao.createTable(db, ifNotExists);
        UserAgentDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BookmarkEntityDao.dropTable(db, ifExists);
        AdblockWhitelistDao.dropTable(db, ifExists);
        UserAgentDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a plain Android database in greenDAO's Database interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registration builds a DaoConfig for each DAO class; DaoSession clones these for every
     * session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookmarkEntityDao.class);
        registerDaoClass(AdblockWhitelistDao.class);
        registerDaoClass(UserAgentDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session caches loaded entities per session; BookmarkDao instead asks for
        // IdentityScopeType.None.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates every table on first open; subclasses decide what an upgrade does. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
