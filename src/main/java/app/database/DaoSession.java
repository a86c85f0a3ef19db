/*
 * Builds one DAO for each of the six registered tables, each with its own copy of the master's
 * config. It also registers each DAO under its entity class for the session's generic operations.
 * The getters hand out these DAOs. The identity scope type chosen for the session applies to all
 * six DAOs alike.
 */
package app.database;

import com.calnevia.browser.database.AdblockMarkAd;
import com.calnevia.browser.database.AdblockMarkAdDao;
import com.calnevia.browser.database.OfflinePage;
import com.calnevia.browser.database.OfflinePageDao;
import com.calnevia.browser.database.SearchHistory;
import com.calnevia.browser.database.SearchHistoryDao;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.database.ThemeInfoDao;
import com.calnevia.browser.database.Website;
import com.calnevia.browser.database.WebsiteDao;
import com.calnevia.browser.database.WebsiteRes;
import com.calnevia.browser.database.WebsiteResDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Session of the "app" database with one DAO per table. */
public class DaoSession extends AbstractDaoSession {

    private final SearchHistoryDao searchHistoryDao;
    private final WebsiteDao websiteDao;
    private final WebsiteResDao websiteResDao;
    private final OfflinePageDao offlinePageDao;
    private final AdblockMarkAdDao adblockMarkAdDao;
    private final ThemeInfoDao themeInfoDao;

    /**
     * The map comes from DaoMaster; a DAO class DaoMaster did not register makes config fail with
     * a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        searchHistoryDao = new SearchHistoryDao(config(daoConfigMap, SearchHistoryDao.class, type), this);
        websiteDao = new WebsiteDao(config(daoConfigMap, WebsiteDao.class, type), this);
        websiteResDao = new WebsiteResDao(config(daoConfigMap, WebsiteResDao.class, type), this);
        offlinePageDao = new OfflinePageDao(config(daoConfigMap, OfflinePageDao.class, type), this);
        adblockMarkAdDao = new AdblockMarkAdDao(config(daoConfigMap, AdblockMarkAdDao.class, type), this);
        themeInfoDao = new ThemeInfoDao(config(daoConfigMap, ThemeInfoDao.class, type), this);

        // Maps each entity class to its DAO, so the session's own insert, update and load calls
        // can find the DAO for an entity.
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Website.class, websiteDao);
        registerDao(WebsiteRes.class, websiteResDao);
        registerDao(OfflinePage.class, offlinePageDao);
        registerDao(AdblockMarkAd.class, adblockMarkAdDao);
        registerDao(ThemeInfo.class, themeInfoDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so that each session gets its own identity scope and the shared config in the
        // master's map stays untouched.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public SearchHistoryDao getSearchHistoryDao() { return searchHistoryDao; }
    public WebsiteDao getWebsiteDao() { return websiteDao; }
    public WebsiteResDao getWebsiteResDao() { return websiteResDao; }
    public OfflinePageDao getOfflinePageDao() { return offlinePageDao; }
    public AdblockMarkAdDao getAdblockMarkAdDao() { return adblockMarkAdDao; }
    public ThemeInfoDao getThemeInfoDao() { return themeInfoDao; }
}
