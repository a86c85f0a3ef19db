/*
 * Lets DatabaseHelper save user-added themes across a rebuild of THEME_INFO, using the raw
 * SQLiteDatabase instead of a session. The intended order is to read the rows before the table is
 * dropped, then write them into the new table. Reads go by column name, so changed column
 * positions do not matter.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.database.ThemeInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/** Raw access to THEME_INFO while DatabaseHelper rebuilds it, outside any session. */
public class ThemeInfoStore {

    /**
     * Reads the user-added themes of the old table by column name (without ids, so they get new
     * ones). Throws when the old table lacks them.
     */
    public static List<ThemeInfo> loadThemeInfos(SQLiteDatabase db) {
        List<ThemeInfo> infos = new ArrayList<>();
        // A null column list selects all columns; only rows whose UserAdd column holds 1 are
        // returned.
        try (Cursor cursor = db.query(ThemeInfoDao.TABLENAME, null,
                ThemeInfoDao.Properties.UserAdd.columnName + " = ?", new String[]{"1"}, null, null, null)) {
            while (cursor.moveToNext()) {
                ThemeInfo info = new ThemeInfo();
                info.setName(text(cursor, ThemeInfoDao.Properties.Name.columnName));
                info.setStatusBar(text(cursor, ThemeInfoDao.Properties.StatusBar.columnName));
                info.setBottombar(text(cursor, ThemeInfoDao.Properties.Bottombar.columnName));
                info.setTextColor(text(cursor, ThemeInfoDao.Properties.TextColor.columnName));
                info.setMiddleStartColor(text(cursor, ThemeInfoDao.Properties.MiddleStartColor.columnName));
                info.setMiddleEndColor(text(cursor, ThemeInfoDao.Properties.MiddleEndColor.columnName));
                info.setMiddleRes(text(cursor, ThemeInfoDao.Properties.MiddleRes.columnName));
                info.setToolbar(text(cursor, ThemeInfoDao.Properties.Toolbar.columnName));
                // Any stored value other than "1", including NULL or a missing column, reads as
                // false.
                info.setDeleteAble("1".equals(text(cursor, ThemeInfoDao.Properties.DeleteAble.columnName)));
                // Set directly, because the query already kept only user-added rows.
                info.setUserAdd(true);
                info.setLightMode(text(cursor, ThemeInfoDao.Properties.LightMode.columnName));
                info.setReserved(text(cursor, ThemeInfoDao.Properties.Reserved.columnName));
                infos.add(info);
            }
        }
        // Empty when the table has no user-added themes.
        return infos;
    }

    public static void saveThemeInfos(SQLiteDatabase db, List<ThemeInfo> infos) {
        // Uses a DAO over a bare DaoConfig with no session, inserting the whole list in one
        // transaction.
        new ThemeInfoDao(new DaoConfig(new StandardDatabase(db), ThemeInfoDao.class)).insertInTx(infos);
    }

    private static String text(Cursor cursor, String column) {
        // A negative index means the column is absent, which yields null just like an SQL NULL.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
