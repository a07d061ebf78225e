package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LcwEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table lcw.
 */
public class LcwEventDao extends AbstractDao<LcwEvent, Long> {

    public static final String TABLENAME = "lcw";

    /**
     * Properties of entity LcwEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Ct = new Property(1, String.class, "ct", false, "ct");
        public final static Property Hash = new Property(2, int.class, "hash", false, "hash");
        public final static Property Refer = new Property(3, String.class, "refer", false, "refer");
        public final static Property Rseq = new Property(4, long.class, "rseq", false, "rseq");
        public final static Property Position = new Property(5, int.class, "position", false, "position");
        public final static Property Otherinfo = new Property(6, String.class, "otherinfo", false, "otherinfo");
    }

    public LcwEventDao(DaoConfig config) {
        super(config);
    }

    public LcwEventDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "'ct' TEXT," + // 1: ct
                "'hash' INTEGER NOT NULL ," + // 2: hash
                "'refer' TEXT," + // 3: refer
                "'rseq' INTEGER NOT NULL ," + // 4: rseq
                "'position' INTEGER NOT NULL ," + // 5: position
                "'otherinfo' TEXT);"); // 6: otherinfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    public void clearEvents() {
        deleteAll();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LcwEvent entity) {
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindLong(1, entity.key);
        }
        if (entity.ct != null) {
            stmt.bindString(2, entity.ct);
        }
        stmt.bindLong(3, entity.hash);
        if (entity.refer != null) {
            stmt.bindString(4, entity.refer);
        }
        stmt.bindLong(5, entity.rseq);
        stmt.bindLong(6, entity.position);
        if (entity.otherinfo != null) {
            stmt.bindString(7, entity.otherinfo);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected LcwEvent readEntity(Cursor cursor, int offset) {
        return new LcwEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ct
                cursor.getInt(offset + 2), // hash
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // refer
                cursor.getLong(offset + 4), // rseq
                cursor.getInt(offset + 5), // position
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // otherinfo
        );
    }

    @Override
    protected void readEntity(Cursor cursor, LcwEvent entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.ct = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.hash = cursor.getInt(offset + 2);
        entity.refer = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.rseq = cursor.getLong(offset + 4);
        entity.position = cursor.getInt(offset + 5);
        entity.otherinfo = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected Long updateKeyAfterInsert(LcwEvent entity, long rowId) {
        entity.key = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LcwEvent entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
