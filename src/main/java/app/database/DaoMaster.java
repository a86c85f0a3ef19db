/*
 * Declares the six tables of the "app" database and the schema version they belong to. The static
 * helpers create or drop every table, and the constructor registers one DAO class per table.
 * DaoSession later reads that registration to build its DAOs. OpenHelper opens the file at this
 * version and creates all tables on a fresh database.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnevia.browser.database.AdblockMarkAdDao;
import com.calnevia.browser.database.OfflinePageDao;
import com.calnevia.browser.database.SearchHistoryDao;
import com.calnevia.browser.database.ThemeInfoDao;
import com.calnevia.browser.database.WebsiteDao;
import com.calnevia.browser.database.WebsiteResDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Schema of the "app" database; version 11 is the first after the theme table rebuild. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes the open helper run an upgrade on databases created at a lower
     * version.
     */
    public static final int SCHEMA_VERSION = 11;

    /**
     * With ifNotExists true, tables that already exist are left alone instead of causing an error.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchHistoryDao.createTable(db, ifNotExists);
        WebsiteDao.createTable(db, ifNotExists);
        WebsiteResDao.createTable(db, ifNotExists);
        OfflinePageDao.createTable(db, ifNotExists);
        AdblockMarkAdDao.createTable(db, ifNotExists);
        ThemeInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SearchHistoryDao.dropTable(db, ifExists);
        WebsiteDao.dropTable(db, ifExists);
        WebsiteResDao.dropTable(db, ifExists);
        OfflinePageDao.dropTable(db, ifExists);
        AdblockMarkAdDao.dropTable(db, ifExists);
        ThemeInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO a session builds must be registered here, or its config is missing from
     * daoConfigMap when DaoSession asks for it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(WebsiteDao.class);
        registerDaoClass(WebsiteResDao.class);
        registerDaoClass(OfflinePageDao.class);
        registerDaoClass(AdblockMarkAdDao.class);
        registerDaoClass(ThemeInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses a session-wide identity scope, so loading the same row twice in one session yields
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates every table on first open; DatabaseHelper decides what an upgrade does. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False because onCreate only runs on an empty database, where no table can exist yet.
            createAllTables(db, false);
        }
    }
}
