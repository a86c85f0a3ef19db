/*
 * Opens the app's greenDAO database and fills or migrates it when the schema is created or
 * upgraded. On first creation it seeds the website table from the bundled asset websites.json. On
 * an upgrade from version 10 or below it rebuilds the theme table. Except on a first run, it first
 * gathers themes from ThemeLoader's JSON and from the existing table through ThemeInfoStore, then
 * writes them back after the table is recreated.
 */
package app.database;

import app.core.browser.manager.theme.ThemeLoader;
import app.core.common.util.AppState;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.database.ThemeInfoDao;
import com.calnevia.browser.database.Website;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.OpenHelper {


    public Context mAppContext;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // Keeps the application context, so the helper does not hold on to the Context passed in,
        // such as an Activity.
        mAppContext = context.getApplicationContext();
    }

    /** First open: the speed-dial tiles shipped as the asset websites.json. */
    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        try (Scanner in = new Scanner(mAppContext.getAssets().open("websites.json"), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole asset as one string; an empty
            // asset makes next() throw, which is caught below and leaves the table empty.
            List<Website> websites = JSON.parseArray(in.useDelimiter("\\A").next(), Website.class);
            new DaoMaster(db).newSession().getWebsiteDao().insertInTx(websites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Versions above 10 fall through untouched, so newer upgrades change nothing here.
        if (oldVersion <= 10) {
            // On a first run there is nothing to carry over, so the theme table is simply
            // recreated empty.
            boolean hasMigration = !AppState.isFirstRun(mAppContext);
            List<ThemeInfo> themeInfos = null;
            if (hasMigration) {
                try {
                    String json = ThemeLoader.loadThemesJson(mAppContext);
                    themeInfos = JSON.parseArray(json, ThemeInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The old rows must be read before the drop below, or they would be lost; they
                    // are appended after any themes parsed from JSON.
                    List<ThemeInfo> cacheInfos = ThemeInfoStore.loadThemeInfos((SQLiteDatabase) db.getRawDatabase());
                    if (cacheInfos != null && !cacheInfos.isEmpty()) {
                        if (themeInfos == null) {
                            themeInfos = new ArrayList<>();
                        }
                        themeInfos.addAll(cacheInfos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recreate the theme table, then restore the collected themes
            ThemeInfoDao.dropTable(db, true);
            ThemeInfoDao.createTable(db, true);
            // If both loads failed, themeInfos is still null and the new table stays empty.
            if (hasMigration && themeInfos != null) {
                ThemeInfoStore.saveThemeInfos((SQLiteDatabase) db.getRawDatabase(), themeInfos);
            }
        }
    }
}
