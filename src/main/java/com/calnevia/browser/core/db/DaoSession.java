/*
 * Holds one DAO per table, each built from its own copy of the DaoConfig that DaoMaster
 * registered. The identity scope type given to the constructor applies to all three. Registering
 * each DAO under its entity class lets greenDAO's generic session methods find the right DAO for
 * an object.
 */
package com.calnevia.browser.core.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Session of the core database with one DAO per table. */
public class DaoSession extends AbstractDaoSession {

    private final BookmarkEntityDao bookmarkEntityDao;
    private final AdblockWhitelistDao adblockWhitelistDao;
    private final UserAgentDao userAgentDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // All three DAOs share this session and the same identity scope type.
        bookmarkEntityDao = new BookmarkEntityDao(config(daoConfigMap, BookmarkEntityDao.class, type), this);
        adblockWhitelistDao = new AdblockWhitelistDao(config(daoConfigMap, AdblockWhitelistDao.class, type), this);
        userAgentDao = new UserAgentDao(config(daoConfigMap, UserAgentDao.class, type), this);

        registerDao(Bookmark.class, bookmarkEntityDao);
        registerDao(AdblockWhitelist.class, adblockWhitelistDao);
        registerDao(UserAgent.class, userAgentDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning gives this session its own config, so its identity scope does not share cached
        // entities with other sessions.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BookmarkEntityDao getBookmarkEntityDao() { return bookmarkEntityDao; }
    public AdblockWhitelistDao getAdblockWhitelistDao() { return adblockWhitelistDao; }
    public UserAgentDao getUserAgentDao() { return userAgentDao; }
}
