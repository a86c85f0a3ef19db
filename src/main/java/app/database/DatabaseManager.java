/*
 * Holds one greenDAO session over the database named "app" and offers typed reads and writes for
 * search history, speed-dial websites, website resources, offline pages, ad-block rules and
 * themes. The constructor calls initSessions, which opens the database through DatabaseHelper and
 * caches one DAO per table in the public fields that every other method uses. Several save methods
 * look up a row by a key column (keyword, file path, host, id) and update the first match, or
 * insert when none exists, so repeated saves reuse a row. Some methods swallow exceptions and
 * return null or nothing, while others let DAO exceptions reach the caller.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {
    
    /**
     * Set once initSessions has filled the DAO fields; after that, further initSessions calls do
     * nothing.
     */
    public boolean initialized;

    public DaoSession daoSession;

    public SearchHistoryDao searchHistoryDao;
    public WebsiteDao websiteDao;
    public WebsiteResDao websiteResDao;
    public OfflinePageDao offlinePageDao;
    public AdblockMarkAdDao adblockMarkAdDao;

    public ThemeInfoDao themeInfoDao;


    public DatabaseManager(Context context) {
        initSessions(context);
    }

    /**
     * Any failure is swallowed, so the caller gets no sign that the rows were not deleted.
     */
    public void deleteThemeInfos(List<ThemeInfo> infos) {
        try {
            themeInfoDao.deleteInTx(infos);
        } catch (Exception e) {

        }
    }

    public void clearOfflinePages() {
        offlinePageDao.deleteAll();
    }
    public void clearSearchHistory() {
        searchHistoryDao.deleteAll();
    }

    /**
     * Removes every row for the host with a single SQL DELETE; entities already loaded into the
     * session are not detached by this call.
     */
    public void deleteAdblockRules(String host) {
        adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteOfflinePages(ArrayList<OfflinePage> items) {
        offlinePageDao.deleteInTx(items);
    }

    public void deleteSearchHistory(String keyword) {
        try {
            searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.Keyword.eq(keyword))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception ignore) {
        }
    }

    public void deleteWebsite(Website website) {
        websiteDao.delete(website);
    }
    
    public void deleteOfflinePage(OfflinePage offlinePage) {
        offlinePageDao.delete(offlinePage);
    }

    public ArrayList<OfflinePage> getOfflinePages() {
        // The unchecked cast assumes list() returns an ArrayList; rows come newest first by
        // Created.
        return (ArrayList) offlinePageDao.queryBuilder().orderDesc(OfflinePageDao.Properties.Created).list();
    }

    public ArrayList<SearchHistory> getSearchHistory() {
        return (ArrayList) searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Created).list();
    }

    /**
     * Sorting by Sort descending with limit 1 yields the largest value, e.g. sorts 3, 7 and 5 give
     * 7; an empty table gives 0.
     */
    public int getMaxWebsiteSort() {
        QueryBuilder<Website> builder = websiteDao.queryBuilder().orderDesc(WebsiteDao.Properties.Sort).limit(1);
        if (builder.count() > 0) {
            return builder.list().get(0).getSort();
        }
        return 0;
    }

    public ArrayList<Website> getWebsites() {
        // Ascending Sort order, so the smallest sort value comes first.
        return (ArrayList) websiteDao.queryBuilder().orderAsc(WebsiteDao.Properties.Sort).list();
    }

    /**
     * The first getWritableDatabase call runs DatabaseHelper's onCreate or onUpgrade when needed,
     * before any DAO is used.
     */
    public void initSessions(Context context) {
        if (!initialized) {
            DatabaseHelper helper = new DatabaseHelper(context, "app", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            searchHistoryDao = daoSession.getSearchHistoryDao();
            websiteDao = daoSession.getWebsiteDao();
            offlinePageDao = daoSession.getOfflinePageDao();
            websiteResDao = daoSession.getWebsiteResDao();
            adblockMarkAdDao = daoSession.getAdblockMarkAdDao();
            themeInfoDao = daoSession.getThemeInfoDao();
            initialized = true;
        }
    }

    /**
     * Returns null for an empty host or rule, or when parsing or the database fails. For a known
     * host the parsed rule is appended to the stored JSON array and total becomes the new size,
     * e.g. two stored rules become three and total becomes 3. An unknown host gets a new row with
     * a one-element array and a null id for the DAO to assign.
     */
    public AdblockMarkAd addAdblockRule(String host, String rule) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(rule)) {
            return null;
        }
        try {
            QueryBuilder<AdblockMarkAd> builder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));
            if (builder.count() > 0) {
                // Only the first row for the host is changed when several exist.
                AdblockMarkAd oldAd = builder.list().get(0);
                JSONObject ruleObject = JSON.parseObject(rule);
                JSONArray rules = JSON.parseArray(oldAd.getRules());
                rules.add(ruleObject);
                oldAd.setTotal(rules.size());
                oldAd.setRules(rules.toJSONString());
                adblockMarkAdDao.update(oldAd);
                return oldAd;
            } else {
                JSONObject ruleObject = JSON.parseObject(rule);
                JSONArray rules = new JSONArray(1);
                rules.add(ruleObject);
                AdblockMarkAd ad = new AdblockMarkAd(null, host, rules.toJSONString(), System.currentTimeMillis(), 0, 1);
                adblockMarkAdDao.insert(ad);
                return ad;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A repeated keyword only gets a new timestamp, which moves it to the top of
     * getSearchHistory's newest-first list instead of adding a duplicate.
     */
    public void saveSearchHistory(String keyword) {
        try {
            QueryBuilder<SearchHistory> builder = searchHistoryDao.queryBuilder();
            builder.where(SearchHistoryDao.Properties.Keyword.eq(keyword)).limit(1);
            if (builder.count() > 0) {
                SearchHistory history = builder.list().get(0);
                history.setCreated(System.currentTimeMillis());
                searchHistoryDao.update(history);
            } else {
                SearchHistory history = new SearchHistory(null, keyword, Long.valueOf(System.currentTimeMillis()));
                searchHistoryDao.insert(history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by file path: an existing row keeps its id and takes the new created time, file name
     * and URL; otherwise the given object is inserted.
     */
    public void saveOfflinePage(OfflinePage offlinePage) {
        try {
            QueryBuilder<OfflinePage> builder = offlinePageDao.queryBuilder().where(OfflinePageDao.Properties.FilePath.eq(offlinePage.getFilePath()));
            if (builder.count() > 0) {
                OfflinePage page = builder.list().get(0);
                page.setCreated(offlinePage.getCreated());
                page.setFileName(offlinePage.getFileName());
                page.setUrl(offlinePage.getUrl());
                offlinePageDao.update(page);
            } else {
                offlinePageDao.insert(offlinePage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertWebsite(Website website) {
        websiteDao.insert(website);
    }

    public List<AdblockMarkAd> getAdblockMarkAds() {
        return adblockMarkAdDao.queryBuilder().list();
    }

    public void insertThemeInfo(ThemeInfo info) {
        try {
            themeInfoDao.insert(info);
        } catch (Exception ignore) {
        }
    }

    /**
     * insertInTx writes the whole list in one transaction.
     */
    public void insertWebsiteResources(ArrayList<WebsiteRes> list) {
        websiteResDao.insertInTx(list);
    }

    public void insertWebsites(List<Website> websites) {
        websiteDao.insertInTx(websites);
    }

    public void insertThemeInfos(List<ThemeInfo> list) {
        try {
            themeInfoDao.insertInTx(list);
        } catch (Exception ignore) {
        }
    }

    public boolean hasWebsite(String url) {
        return websiteDao.queryBuilder().where(WebsiteDao.Properties.Url.eq(url)).limit(1).count() > 0;
    }

    /**
     * True when the table has no rows.
     */
    public boolean isWebsiteResEmpty() {
        return websiteResDao.queryBuilder().limit(1).count() <= 0;
    }

    public Website getWebsiteByUrl(String url) {
        try {
            QueryBuilder<Website> builder = websiteDao.queryBuilder().where(WebsiteDao.Properties.Url.eq(url)).limit(1);
            if (builder.count() > 0) {
                return builder.list().get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null on failure, which callers must tell apart from an empty list.
     */
    public List<ThemeInfo> getThemeInfos() {
        try {
            return themeInfoDao.loadAll();
        } catch (Exception ignore) {
        }
        return null;
    }

    public WebsiteRes findWebsiteResByUrl(String url) {
        // Matches any stored URL containing the argument; the % and _ characters inside url act as
        // wildcards too, and the first row found is returned.
        QueryBuilder<WebsiteRes> builder = websiteResDao.queryBuilder().where(WebsiteResDao.Properties.Url.like("%" + url + "%"));
        if (builder.count() > 0) {
            return builder.list().get(0);
        }
        return null;
    }

    /**
     * Does nothing when no row has the id. Title and URL are always overwritten, but an empty
     * bgColor keeps the stored color.
     */
    public void updateWebsiteInfo(long id, String title, String url, String bgColor) {
        try {
            QueryBuilder<Website> builder = websiteDao.queryBuilder().where(WebsiteDao.Properties.Id.eq(id));
            if (builder.count() > 0) {
                Website website = builder.list().get(0);
                website.setTitle(title);
                website.setUrl(url);
                if (!TextUtils.isEmpty(bgColor)) {
                    website.setBgColor(bgColor);
                }
                websiteDao.update(website);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds count to the host's block total, e.g. 4 stored plus 3 gives 7; unknown or empty hosts
     * are ignored.
     */
    public void addAdblockBlockCount(String host, int count) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        try {
            QueryBuilder<AdblockMarkAd> builder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));
            if (builder.count() > 0) {
                AdblockMarkAd oldAd = builder.list().get(0);
                oldAd.setBlock(oldAd.getBlock() + count);
                adblockMarkAdDao.update(oldAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateWebsite(Website website) {
        websiteDao.update(website);
    }

    public void updateWebsites(List<Website> websites) {
        websiteDao.updateInTx(websites);
    }

}
