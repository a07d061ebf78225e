package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LBannerEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table lban.
 */
public class LBanEventDao extends AbstractDao<LBannerEvent, Long> {

    public static final String TABLENAME = "lban";

    /**
     * Properties of entity LBannerEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Opid = new Property(2, String.class, "opid", false, "opid");
        public final static Property Qdid = new Property(3, String.class, "qdid", false, "qdid");
        public final static Property Type = new Property(4, String.class, "type", false, "type");
        public final static Property Position = new Property(5, int.class, "position", false, "position");
        public final static Property Refer = new Property(6, String.class, "refer", false, "refer");
        public final static Property Rseq = new Property(7, long.class, "rseq", false, "rseq");
        public final static Property ReferCid = new Property(8, String.class, "referCid", false, "referCid");
    }

    public LBanEventDao(DaoConfig config) {
        super(config);
    }

    public LBanEventDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "'id' TEXT," + // 1: id
                "'opid' TEXT," + // 2: opid
                "'qdid' TEXT," + // 3: qdid
                "'type' TEXT," + // 4: type
                "'position' INTEGER NOT NULL ," + // 5: position
                "'refer' TEXT," + // 6: refer
                "'rseq' INTEGER NOT NULL ," + // 7: rseq
                "'referCid' TEXT);"); // 8: referCid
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
    protected void bindValues(SQLiteStatement stmt, LBannerEvent entity) {
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindLong(1, entity.key);
        }
        if (entity.id != null) {
            stmt.bindString(2, entity.id);
        }
        if (entity.opid != null) {
            stmt.bindString(3, entity.opid);
        }
        if (entity.qdid != null) {
            stmt.bindString(4, entity.qdid);
        }
        if (entity.type != null) {
            stmt.bindString(5, entity.type);
        }
        stmt.bindLong(6, entity.position);
        if (entity.refer != null) {
            stmt.bindString(7, entity.refer);
        }
        stmt.bindLong(8, entity.rseq);
        if (entity.referCid != null) {
            stmt.bindString(9, entity.referCid);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected LBannerEvent readEntity(Cursor cursor, int offset) {
        return new LBannerEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // opid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qdid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.getInt(offset + 5), // position
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // refer
                cursor.getLong(offset + 7), // rseq
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // referCid
        );
    }

    @Override
    protected void readEntity(Cursor cursor, LBannerEvent entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.opid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.qdid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.type = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.position = cursor.getInt(offset + 5);
        entity.refer = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.rseq = cursor.getLong(offset + 7);
        entity.referCid = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected Long updateKeyAfterInsert(LBannerEvent entity, long rowId) {
        entity.key = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LBannerEvent entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
