package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.LadEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table lad.
 */
public class LadEventDao extends AbstractDao<LadEvent, Long> {

    public static final String TABLENAME = "lad";

    /**
     * Properties of entity LadEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Qdid = new Property(2, String.class, "qdid", false, "qdid");
        public final static Property Opid = new Property(3, String.class, "opid", false, "opid");
        public final static Property Rseq = new Property(4, long.class, "rseq", false, "rseq");
        public final static Property Position = new Property(5, int.class, "position", false, "position");
        public final static Property Type = new Property(6, String.class, "type", false, "type");
        public final static Property Title = new Property(7, String.class, "title", false, "title");
        public final static Property Otherinfo = new Property(8, String.class, "otherinfo", false, "otherinfo");
    }

    public LadEventDao(DaoConfig config) {
        super(config);
    }

    public LadEventDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "'id' TEXT," + // 1: id
                "'qdid' TEXT," + // 2: qdid
                "'opid' TEXT," + // 3: opid
                "'rseq' INTEGER NOT NULL ," + // 4: rseq
                "'position' INTEGER NOT NULL ," + // 5: position
                "'type' TEXT," + // 6: type
                "'title' TEXT," + // 7: title
                "'otherinfo' TEXT);"); // 8: otherinfo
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
    protected void bindValues(SQLiteStatement stmt, LadEvent entity) {
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindLong(1, entity.key);
        }
        if (entity.id != null) {
            stmt.bindString(2, entity.id);
        }
        if (entity.qdid != null) {
            stmt.bindString(3, entity.qdid);
        }
        if (entity.opid != null) {
            stmt.bindString(4, entity.opid);
        }
        stmt.bindLong(5, entity.rseq);
        stmt.bindLong(6, entity.position);
        if (entity.type != null) {
            stmt.bindString(7, entity.type);
        }
        if (entity.title != null) {
            stmt.bindString(8, entity.title);
        }
        if (entity.otherinfo != null) {
            stmt.bindString(9, entity.otherinfo);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected LadEvent readEntity(Cursor cursor, int offset) {
        return new LadEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qdid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // opid
                cursor.getLong(offset + 4), // rseq
                cursor.getInt(offset + 5), // position
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // otherinfo
        );
    }

    @Override
    protected void readEntity(Cursor cursor, LadEvent entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.qdid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.opid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.rseq = cursor.getLong(offset + 4);
        entity.position = cursor.getInt(offset + 5);
        entity.type = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.title = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.otherinfo = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected Long updateKeyAfterInsert(LadEvent entity, long rowId) {
        entity.key = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LadEvent entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
