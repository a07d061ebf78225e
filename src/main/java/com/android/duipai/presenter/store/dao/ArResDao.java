/*
 * Maps ArRes objects to the ar_res SQLite table, keyed by a string id that the caller sets. The
 * static methods create and drop the table, the overrides bind an entity to statement parameters
 * and read cursor rows back, and getAllArByDesc returns the newest rows. Column order is shared by
 * Properties, the CREATE statement, bindValues (parameter = ordinal + 1) and both readers (offset
 * + ordinal), so a new column must sit at the same position in all four.
 */
package com.android.duipai.presenter.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.duipai.presenter.store.model.ArRes;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

import unnamed.BaseEntityDao;
import unnamed.DaoSessionHelper;
import unnamed.LogUtil;

public class ArResDao extends BaseEntityDao<ArRes, String> {

    public ArResDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public ArResDao(DaoConfig config, DaoSessionHelper daoSession) {
        super(config, daoSession);
    }

    public static final String TABLENAME = "ar_res";

    /**
     * In greenDAO's Property the first argument is the ordinal, which is also the column's cursor
     * offset, and the fourth marks the primary key, here only id.
     */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "id");
        public final static Property pic = new Property(1, String.class, "pic", false, "pic");
        public final static Property marginLeft = new Property(2, float.class, "marginLeft", false, "marginLeft");
        public final static Property marginTop = new Property(3, float.class, "marginTop", false, "marginTop");
        public final static Property marginRight = new Property(4, float.class, "marginRight", false, "marginRight");
        public final static Property marginBottom = new Property(5, float.class, "marginBottom", false, "marginBottom");
        public final static Property fontColor = new Property(6, String.class, "fontColor", false, "fontColor");
        public final static Property downloadUrl = new Property(7, String.class, "downloadUrl", false, "downloadUrl");
        public final static Property version = new Property(8, String.class, "version", false, "version");
        public final static Property updateTime = new Property(9, long.class, "updateTime", false, "updateTime");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'id' TEXT PRIMARY KEY NOT NULL ," +
                "'pic' TEXT," +
                "'marginLeft' REAL," +
                "'marginTop' REAL," +
                "'marginRight' REAL," +
                "'marginBottom' REAL," +
                "'fontColor' TEXT," +
                "'downloadUrl' TEXT," +
                "'version' TEXT," +
                "'updateTime' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * clearBindings resets every parameter to NULL first, so a null string that is skipped below
     * is stored as NULL and never keeps a value bound for an earlier entity.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArRes entity) {
        stmt.clearBindings();
        String id = entity.id;
        // id is the NOT NULL primary key, so a null id leaves parameter 1 NULL and the insert
        // fails with a constraint error.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String pic = entity.pic;
        if (pic != null) {
            stmt.bindString(2, pic);
        }

        // Primitive fields always bind, so these columns are never NULL after a write; the float
        // margins widen to double for the REAL columns.
        stmt.bindDouble(3, entity.marginLeft);
        stmt.bindDouble(4, entity.marginTop);
        stmt.bindDouble(5, entity.marginRight);
        stmt.bindDouble(6, entity.marginBottom);

        String fontColor = entity.fontColor;
        if (fontColor != null) {
            stmt.bindString(7, fontColor);
        }

        String downloadUrl = entity.downloadUrl;
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }

        String version = entity.version;
        if (version != null) {
            stmt.bindString(9, version);
        }
        stmt.bindLong(10, entity.updateTime);
    }

    /**
     * Returns null for a NULL key, whereas readEntity turns the same NULL into "".
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * NULL text becomes "" and NULL numbers become 0, so a field saved as null reads back as ""
     * and null does not survive a round trip.
     */
    @Override
    public ArRes readEntity(Cursor cursor, int offset) {
        ArRes entity = new ArRes(
                cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // pic
                cursor.isNull(offset + 2) ? 0 : cursor.getFloat(offset + 2), // marginLeft
                cursor.isNull(offset + 3) ? 0 : cursor.getFloat(offset + 3), // marginTop
                cursor.isNull(offset + 4) ? 0 : cursor.getFloat(offset + 4), // marginRight
                cursor.isNull(offset + 5) ? 0 : cursor.getFloat(offset + 5), // marginBottom
                cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6), // fontColor
                cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7), // downloadUrl
                cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8), // version
                cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArRes entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0);
        entity.pic = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.marginLeft = cursor.isNull(offset + 2) ? 0 : cursor.getFloat(offset + 2);
        entity.marginTop = cursor.isNull(offset + 3) ? 0 : cursor.getFloat(offset + 3);
        entity.marginRight = cursor.isNull(offset + 4) ? 0 : cursor.getFloat(offset + 4);
        entity.marginBottom = cursor.isNull(offset + 5) ? 0 : cursor.getFloat(offset + 5);
        entity.fontColor = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
        entity.downloadUrl = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
        entity.version = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.updateTime = cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9);
    }

    /**
     * The key is the caller's id and not SQLite's rowId, so the entity is left unchanged.
     */
    @Override
    protected String updateKeyAfterInsert(ArRes entity, long rowId) {
        return entity.id;
    }

    @Override
    public String getKey(ArRes entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Sorts newest first by updateTime and caps the result at 100 rows, e.g. 150 stored rows yield
     * the 100 most recent. Any exception is logged and an immutable empty list is returned, so
     * callers cannot tell an error from an empty table and must not add to the result.
     */
    public List<ArRes> getAllArByDesc() {
        try {
            QueryBuilder queryBuilder = queryBuilder();
            queryBuilder.orderDesc(Properties.updateTime).limit(100);
            return queryBuilder.list();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return Collections.emptyList();
    }
}
