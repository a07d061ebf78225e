/*
 * Maps FaceRecord objects of 21 fields to the face_record table, whose INTEGER id SQLite assigns
 * on insert and this class writes back into the entity. bindValues walks a running parameter index
 * across the columns in Properties order, the readers use offset plus ordinal, and loadAllByUser
 * and deleteAllByUser select rows by uid. Unlike ArResDao it binds null strings as "", so every
 * text column written through this class is non-NULL.
 */
package com.android.duipai.presenter.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.duipai.presenter.store.model.FaceRecord;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import unnamed.BaseEntityDao;
import unnamed.DaoSessionHelper;

public class FaceRecordDao extends BaseEntityDao<FaceRecord, Long> {
    public FaceRecordDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public FaceRecordDao(DaoConfig config, DaoSessionHelper daoSession) {
        super(config, daoSession);
    }

    public static final String TABLENAME = "face_record";

    /**
     * Ordinal n is cursor offset n in the readers and statement parameter n + 1 in bindValues; id,
     * ordinal 0, is the only primary key.
     */
    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "id");
        public final static Property uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property wid = new Property(2, String.class, "wid", false, "wid");
        public final static Property title = new Property(3, String.class, "title", false, "title");
        public final static Property originImgUrl = new Property(4, String.class, "originImgUrl", false, "originImgUrl");
        public final static Property imgUrl = new Property(5, String.class, "imgUrl", false, "imgUrl");
        public final static Property duration = new Property(6, long.class, "duration", false, "duration");
        public final static Property fileSize = new Property(7, long.class, "fileSize", false, "fileSize");
        public final static Property type = new Property(8, int.class, "type", false, "type");
        public final static Property sourceWid = new Property(9, String.class, "sourceWid", false, "sourceWid");
        public final static Property musicJson = new Property(10, String.class, "musicJson", false, "musicJson");
        public final static Property impressionJson = new Property(11, String.class,
                "impressionJson", false, "impressionJson");
        public final static Property fids = new Property(12, String.class, "fids", false, "fids");
        public final static Property originLocalPath = new Property(13, String.class,
                "originLocalPath", false, "originLocalPath");
        public final static Property localPath = new Property(14, String.class, "localPath", false, "localPath");
        public final static Property selfVideoPath = new Property(15, String.class,
                "selfVideoPath", false, "selfVideoPath");
        public final static Property width = new Property(16, int.class, "width", false, "width");
        public final static Property height = new Property(17, int.class, "height", false, "height");
        public final static Property isLeft = new Property(18, boolean.class, "isLeft", false, "isLeft");
        public final static Property fidJson = new Property(19, String.class, "fidJson", false, "fidJson");
        public final static Property selfWid = new Property(20, String.class, "selfWid", false, "selfWid");
    }

    /**
     * AUTOINCREMENT makes SQLite give out ids larger than any used before in the table, so ids of
     * deleted records are not handed out again.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'uid' TEXT," + // 1: uid
                "'wid' TEXT," + // 2: wid
                "'title' TEXT," + // 3: title
                "'originImgUrl' TEXT," + // 4: originImgUrl
                "'imgUrl' TEXT," + // 5: imgUrl
                "'duration' INTEGER," + // 6: duration
                "'fileSize' INTEGER," + // 7: fileSize
                "'type' INTEGER," + // 8: type
                "'sourceWid' TEXT," + // 9: sourceWid
                "'musicJson' TEXT," + // 10: musicJson
                "'impressionJson' TEXT," + // 11: impressionJson
                "'fids' TEXT," + // 12: fids
                "'originLocalPath' TEXT," + // 13: originLocalPath
                "'localPath' TEXT," + // 14: localPath
                "'selfVideoPath' TEXT," + // 15: selfVideoPath
                "'width' INTEGER," + // 16: width
                "'height' INTEGER," + // 17: height
                "'isLeft' INTEGER," + // 18: isLeft
                "'fidJson' TEXT," + // 19: fidJson
                "'selfWid' TEXT);"); // 20: selfWid
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * clearBindings leaves parameter 1 NULL when id is null, which on an INTEGER PRIMARY KEY
     * column lets SQLite choose the id; every other parameter is bound explicitly below.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, FaceRecord entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.uid;
        // index starts at 2 because parameter 1 is id, and each later field adds one before
        // binding. Trace: uid 2, imgUrl 6, duration 7, type 9, selfVideoPath 16, width 17, isLeft
        // 19, fidJson 20, selfWid 21, each being the Property ordinal plus one. A new column needs
        // one more increment at the matching position, or every later field binds to the wrong
        // column.
        int index = 2;
        if (uid != null) {
            stmt.bindString(index, uid);
        } else {
            // A null string is stored as "", so the column never becomes NULL through this method,
            // and reading it back cannot tell null from empty.
            stmt.bindString(index, "");
        }

        String wid = entity.wid;
        index += 1;
        if (wid != null) {
            stmt.bindString(index, wid);
        } else {
            stmt.bindString(index, "");
        }

        String title = entity.title;
        index += 1;
        if (title != null) {
            stmt.bindString(index, title);
        } else {
            stmt.bindString(index, "");
        }

        String originImgUrl = entity.originImgUrl;
        index += 1;
        if (originImgUrl != null) {
            stmt.bindString(index, originImgUrl);
        } else {
            stmt.bindString(index, "");
        }

        String imgUrl = entity.imgUrl;
        index += 1;
        if (imgUrl != null) {
            stmt.bindString(index, imgUrl);
        } else {
            stmt.bindString(index, "");
        }

        // The numeric fields have no null branch; duration, fileSize and type (an int per its
        // Property) are bound as longs.
        index += 1;
        stmt.bindLong(index, entity.duration);
        index += 1;
        stmt.bindLong(index, entity.fileSize);
        index += 1;
        stmt.bindLong(index, entity.type);

        String sourceWid = entity.sourceWid;
        index += 1;
        if (sourceWid != null) {
            stmt.bindString(index, sourceWid);
        } else {
            stmt.bindString(index, "");
        }

        String musicJson = entity.musicJson;
        index += 1;
        if (musicJson != null) {
            stmt.bindString(index, musicJson);
        } else {
            stmt.bindString(index, "");
        }

        String impressionJson = entity.impressionJson;
        index += 1;
        if (impressionJson != null) {
            stmt.bindString(index, impressionJson);
        } else {
            stmt.bindString(index, "");
        }

        String fids = entity.fids;
        index += 1;
        if (fids != null) {
            stmt.bindString(index, fids);
        } else {
            stmt.bindString(index, "");
        }

        String originLocalPath = entity.originLocalPath;
        index += 1;
        if (originLocalPath != null) {
            stmt.bindString(index, originLocalPath);
        } else {
            stmt.bindString(index, "");
        }

        String localPath = entity.localPath;
        index += 1;
        if (localPath != null) {
            stmt.bindString(index, localPath);
        } else {
            stmt.bindString(index, "");
        }

        String selfVideoPath = entity.selfVideoPath;
        index += 1;
        if (selfVideoPath != null) {
            stmt.bindString(index, selfVideoPath);
        } else {
            stmt.bindString(index, "");
        }

        // width and height are ints per their Properties and widen to long for binding.
        index += 1;
        stmt.bindLong(index, entity.width);
        index += 1;
        stmt.bindLong(index, entity.height);
        index += 1;
        // The boolean is stored as 1 or 0; both readers turn any non-zero value back into true and
        // NULL into false.
        stmt.bindLong(index, entity.isLeft ? 1L : 0L);


        String fidJson = entity.fidJson;
        index += 1;
        if (fidJson != null) {
            stmt.bindString(index, fidJson);
        } else {
            stmt.bindString(index, "");
        }

        String selfWid = entity.selfWid;
        index += 1;
        if (selfWid != null) {
            stmt.bindString(index, selfWid);
        } else {
            stmt.bindString(index, "");
        }
    }

    /**
     * Returns null for a NULL id, while both readEntity overloads turn the same column into 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * NULL becomes "" for text, 0 for numbers and false for isLeft, so a row containing NULLs
     * still yields no null fields.
     */
    @Override
    public FaceRecord readEntity(Cursor cursor, int offset) {
        FaceRecord entity = new FaceRecord(
                cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // wid
                cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // originImgUrl
                cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5), // imgUrl
                cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6), // duration
                cursor.isNull(offset + 7) ? 0 : cursor.getLong(offset + 7), // fileSize
                cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // type
                cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9), // sourceWid
                cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10), // musicJson
                cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11), // impressionJson
                cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12), // fids
                cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13), // originLocalPath
                cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14), // localPath
                cursor.isNull(offset + 15) ? "" : cursor.getString(offset + 15), // selfVideoPath
                cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16), // width
                cursor.isNull(offset + 17) ? 0 : cursor.getInt(offset + 17), // height
                cursor.isNull(offset + 18) ? false : cursor.getShort(offset + 18) != 0, // isLeft
                cursor.isNull(offset + 19) ? "" : cursor.getString(offset + 19), // fidJson
                cursor.isNull(offset + 20) ? "" : cursor.getString(offset + 20) // selfWid
        );
        return entity;
    }

    /**
     * Refills an existing entity in place with the same offsets and NULL defaults as the
     * constructor overload; both must change together when a column is added.
     */
    @Override
    public void readEntity(Cursor cursor, FaceRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0);
        entity.uid = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
        entity.wid = cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3);
        entity.originImgUrl = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.imgUrl = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.duration = cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6);
        entity.fileSize = cursor.isNull(offset + 7) ? 0 : cursor.getLong(offset + 7);
        entity.type = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
        entity.sourceWid = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
        entity.musicJson = cursor.isNull(offset + 10) ? "" : cursor.getString(offset + 10);
        entity.impressionJson = cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11);
        entity.fids = cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12);
        entity.originLocalPath = cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13);
        entity.localPath = cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14);
        entity.selfVideoPath = cursor.isNull(offset + 15) ? "" : cursor.getString(offset + 15);
        entity.width = cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16);
        entity.height = cursor.isNull(offset + 17) ? 0 : cursor.getInt(offset + 17);
        entity.isLeft = cursor.isNull(offset + 18) ? false : cursor.getShort(offset + 18) != 0;
        entity.fidJson = cursor.isNull(offset + 19) ? "" : cursor.getString(offset + 19);
        entity.selfWid = cursor.isNull(offset + 20) ? "" : cursor.getString(offset + 20);
    }

    /**
     * For an INTEGER PRIMARY KEY column SQLite's rowId is the id value, so copying it into
     * entity.id gives the entity its generated key, e.g. 1 after the first insert into a new
     * table.
     */
    @Override
    protected Long updateKeyAfterInsert(FaceRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(FaceRecord entity) {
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
     * Returns every record whose uid equals the argument, in no set order. Because bindValues
     * saves a null uid as "", passing "" also finds records that were saved with a null uid.
     */
    public List<FaceRecord> loadAllByUser(String uid) {
        QueryBuilder queryBuilder = queryBuilder();
        return queryBuilder.where(
                Properties.uid.eq(uid))
                .list();
    }

    /**
     * Removes every matching row with one SQL DELETE, without loading any entity first.
     */
    public void deleteAllByUser(String uid) {
        QueryBuilder queryBuilder = queryBuilder();
        DeleteQuery deleteQuery = queryBuilder.where(
                Properties.uid.eq(uid))
                .buildDelete();
        // The rows are deleted but matching entities stay in the DAO's identity scope, so objects
        // already cached there remain in memory after their rows are gone.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
