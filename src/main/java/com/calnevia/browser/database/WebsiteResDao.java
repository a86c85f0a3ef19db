/*
 * Converts WebsiteRes objects to and from rows of the WEBSITE_RES table for the greenDAO base
 * class, which runs the queries and calls these overrides. Column position is the shared contract:
 * the Properties ordinals, the CREATE TABLE column order, the cursor offsets in readEntity and the
 * bind indexes (ordinal plus one) must all stay in step. createTable and dropTable are static and
 * are run by whatever code sets up the schema.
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

/** Maps WebsiteRes entities (icon and colour for a site) to the WEBSITE_RES table. */
public class WebsiteResDao extends AbstractDao<WebsiteRes, Long> {

    public static final String TABLENAME = "WEBSITE_RES";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BgColor = new Property(3, String.class, "bgColor", false, "BG_COLOR");
    }

    public WebsiteResDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "WEBSITE_RES"
        // (...), so a call on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE_RES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"ICON_URL\" TEXT," + // 2: iconUrl
                "\"BG_COLOR\" TEXT);"); // 3: bgColor
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE_RES\"");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, WebsiteRes entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WebsiteRes entity) {
        // The statement can be reused from one entity to the next, so old bindings are cleared
        // first; a null field is then left unbound and stored as SQL NULL rather than keeping the
        // previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the INTEGER PRIMARY KEY itself, and
        // updateKeyAfterInsert copies that value back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(4, bgColor);
        }
    }

    @Override
    public boolean hasKey(WebsiteRes entity) {
        return entity.getId() != null;
    }

    @Override
    public Long getKey(WebsiteRes entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public WebsiteRes readEntity(Cursor cursor, int offset) {
        WebsiteRes entity = new WebsiteRes();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WebsiteRes entity, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 5 the url comes from
        // column 6; a NULL column becomes a null field.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBgColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public final Long updateKeyAfterInsert(WebsiteRes entity, long rowId) {
        // The new row id is written into the entity so later updates and deletes find the row by
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
