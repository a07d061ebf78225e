package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.PushSimpleMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table push_simple_message, keyed by the push id.
 */
public class PushSimpleMessageDao extends AbstractDao<PushSimpleMessage, String> {

    public static final String TABLENAME = "push_simple_message";

    /**
     * Properties of entity PushSimpleMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property PushId = new Property(0, String.class, "pushId", true, "pushId");
        public final static Property PushSource = new Property(1, int.class, "pushSource", false, "pushSource");
        public final static Property Time = new Property(2, long.class, "time", false, "time");
    }

    public PushSimpleMessageDao(DaoConfig config) {
        super(config);
    }

    public PushSimpleMessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'pushId' TEXT PRIMARY KEY NOT NULL ," + // 0: pushId
                "'pushSource' INTEGER NOT NULL ," + // 1: pushSource
                "'time' INTEGER NOT NULL );"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushSimpleMessage entity) {
        stmt.clearBindings();
        if (entity.pushId != null) {
            stmt.bindString(1, entity.pushId);
        }
        stmt.bindLong(2, entity.pushSource);
        stmt.bindLong(3, entity.time);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected PushSimpleMessage readEntity(Cursor cursor, int offset) {
        return new PushSimpleMessage(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pushId
                cursor.getInt(offset + 1), // pushSource
                cursor.getLong(offset + 2) // time
        );
    }

    @Override
    protected void readEntity(Cursor cursor, PushSimpleMessage entity, int offset) {
        entity.pushId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.pushSource = cursor.getInt(offset + 1);
        entity.time = cursor.getLong(offset + 2);
    }

    @Override
    protected String updateKeyAfterInsert(PushSimpleMessage entity, long rowId) {
        return entity.pushId;
    }

    @Override
    protected String getKey(PushSimpleMessage entity) {
        return entity != null ? entity.pushId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
