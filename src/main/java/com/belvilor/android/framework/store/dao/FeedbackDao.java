package com.belvilor.android.framework.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvilor.android.framework.store.model.Feedback;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table feedback.
 */
public class FeedbackDao extends AbstractDao<Feedback, Long> {

    public static final String TABLENAME = "feedback";

    /**
     * Properties of entity Feedback.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Info = new Property(1, String.class, "info", false, "info");
        public final static Property Contact = new Property(2, String.class, "contact", false, "contact");
        public final static Property VideoWid = new Property(3, String.class, "videoWid", false, "videoWid");
        public final static Property VideoTitle = new Property(4, String.class, "videoTitle", false, "videoTitle");
        public final static Property VideoUrl = new Property(5, String.class, "videoUrl", false, "videoUrl");
        public final static Property SessId = new Property(6, String.class, "sessId", false, "sessId");
        public final static Property MessageId = new Property(7, String.class, "messageId", false, "messageId");
    }

    public FeedbackDao(DaoConfig config) {
        super(config);
    }

    public FeedbackDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'info' TEXT," + // 1: info
                "'contact' TEXT," + // 2: contact
                "'videoWid' TEXT," + // 3: videoWid
                "'videoTitle' TEXT," + // 4: videoTitle
                "'videoUrl' TEXT," + // 5: videoUrl
                "'sessId' TEXT," + // 6: sessId
                "'messageId' TEXT);"); // 7: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Feedback entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.info != null) {
            stmt.bindString(2, entity.info);
        }
        if (entity.contact != null) {
            stmt.bindString(3, entity.contact);
        }
        if (entity.videoWid != null) {
            stmt.bindString(4, entity.videoWid);
        }
        if (entity.videoTitle != null) {
            stmt.bindString(5, entity.videoTitle);
        }
        if (entity.videoUrl != null) {
            stmt.bindString(6, entity.videoUrl);
        }
        if (entity.sessId != null) {
            stmt.bindString(7, entity.sessId);
        }
        if (entity.messageId != null) {
            stmt.bindString(8, entity.messageId);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Feedback readEntity(Cursor cursor, int offset) {
        return new Feedback(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // info
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contact
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoWid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoTitle
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // messageId
        );
    }

    @Override
    protected void readEntity(Cursor cursor, Feedback entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.info = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.contact = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.videoWid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.videoTitle = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.videoUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.sessId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.messageId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected Long updateKeyAfterInsert(Feedback entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Feedback entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
