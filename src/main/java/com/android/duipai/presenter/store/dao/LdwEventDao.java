/*
 * Persists LdwEvent records in the ldw SQLite table through greenDAO, keyed by the text id.
 * bindValues and both readEntity overloads share one nine-column order, and the raw SELECT * in
 * getBySendGroupByRefer depends on it too. The isSend column splits rows: those with 0 are
 * returned by getBySend and getBySendGroupByRefer, and those with 1 are deleted by cleanBySend in
 * one transaction. Each query method catches any exception, logs it, and falls back to an empty
 * list or no change.
 */
package com.android.duipai.presenter.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.duipai.presenter.store.model.LdwEvent;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseEntityDao;
import unnamed.ToastUtil;
import unnamed.DaoSessionHelper;
import unnamed.LogUtil;

public class LdwEventDao extends BaseEntityDao<LdwEvent,String> {

    public static final String TABLENAME = "ldw";

    public LdwEventDao(DaoConfig config)
    {
        super(config);
    }

    public LdwEventDao(DaoConfig config, DaoSessionHelper session)
    {
        super(config,session);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db,boolean ifNotExists)
    {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // Columns are listed in the order bindValues numbers them from 1 and readEntity reads them
        // from offset 0. id is the only NOT NULL column and is the primary key.
        db.execSQL("CREATE TABLE " + constraint + "'"+TABLENAME+"' (" +
                "'id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'wid' TEXT," + // 1: wid
                "'ctag' TEXT," + // 2: ctag
                "'refer' TEXT," + // 3: refer
                "'rseq' INTEGER," + // 4: rseq
                "'isSend' INTEGER," + // 5: isSend
                "'position' INTEGER," + // 6: position
                "'vtype' INTEGER," + // 7: vtype
                "'otherInfo' TEXT" +
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db,boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+TABLENAME+"'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt,LdwEvent entity){
        // Clearing stops a null wid, ctag or refer from inheriting the previous entity's value on
        // the reused statement. Those parameters stay unbound and are stored as NULL.
        stmt.clearBindings();

        // The id must be set: it is bound unconditionally into the NOT NULL primary key column.
        stmt.bindString(1,entity.id);

        String wid = entity.wid;
        if(wid!=null){
            stmt.bindString(2,wid);
        }

        String ctag = entity.ctag;
        if(ctag!=null){
            stmt.bindString(3,ctag);
        }

        String refer = entity.refer;
        if(refer!=null){
            stmt.bindString(4,refer);
        }

        // These fields are primitives, so they are always bound, with 0 when never assigned.
        stmt.bindLong(5,entity.rseq);
        stmt.bindLong(6,entity.isSend);
        stmt.bindLong(7,entity.position);
        stmt.bindLong(8,entity.vtype);

        // Unlike the other text columns, a null otherInfo is written as the empty string rather
        // than NULL; both read back as the empty string.
        stmt.bindString(9,entity.otherInfo==null?"":entity.otherInfo);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor,int offset){
        // No NULL check is needed, since the schema forbids a NULL id.
        return cursor.getString(offset+0);
    }

    /** @inheritdoc */
    @Override
    public LdwEvent readEntity(Cursor cursor,int offset){
        // NULL text columns read back as the empty string and NULL numbers as 0.
        LdwEvent entity = new LdwEvent(
                cursor.getString(offset+0),//id
                cursor.isNull(offset+1)?"":cursor.getString(offset+1),//wid
                cursor.isNull(offset+2)?"":cursor.getString(offset+2),//ctag
                cursor.isNull(offset+3)?"":cursor.getString(offset+3),//refer
                cursor.isNull(offset+4)?0:cursor.getLong(offset+4),//rseq
                cursor.isNull(offset+5)?0:cursor.getInt(offset+5),//isSend
                cursor.isNull(offset+6)?0:cursor.getInt(offset+6),//position
                cursor.isNull(offset+7)?0:cursor.getInt(offset+7),//vtype
                cursor.isNull(offset+8)?"":cursor.getString(offset+8)//otherInfo
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor,LdwEvent entity,int offset){
        entity.id = cursor.getString(offset+0);
        entity.wid = cursor.isNull(offset+1)?"":cursor.getString(offset+1);
        entity.ctag = cursor.isNull(offset+2)?"":cursor.getString(offset+2);
        entity.refer = cursor.isNull(offset+3)?"":cursor.getString(offset+3);
        entity.rseq = cursor.isNull(offset+4)?0L:cursor.getLong(offset+4);
        entity.isSend = cursor.isNull(offset+5)?0:cursor.getInt(offset+5);
        entity.position = cursor.isNull(offset+6)?0:cursor.getInt(offset+6);
        entity.vtype = cursor.isNull(offset+7)?0:cursor.getInt(offset+7);
        entity.otherInfo = cursor.isNull(offset+8)?"":cursor.getString(offset+8);
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LdwEvent entity,long rowId){
        // Keys are application-assigned strings, so the SQLite rowId is not the key and the
        // entity's id is returned unchanged.
        return entity.id;
    }

    /** @inheritdoc */
    @Override
    public String getKey(LdwEvent entity){
        return entity!=null?entity.id:null;
    }

    @Override
    protected boolean isEntityUpdateable(){
        return true;
    }

    public List<LdwEvent> getBySend(String refer){
        List<LdwEvent> list = new ArrayList<LdwEvent>();
        try {
            QueryBuilder<LdwEvent> builder = queryBuilder();
            // The two conditions passed to one where call are ANDed: unsent rows (isSend 0) whose
            // refer equals the argument. On any exception, the empty list created above is
            // returned.
            builder.where(Properties.isSend.eq(0), Properties.refer.eq(refer));
            list = builder.list();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return list;
    }

    public List<LdwEvent> getBySendGroupByRefer(){
        List<LdwEvent> list = new ArrayList<LdwEvent>();
        try {
            // SQLite returns one row per distinct refer among unsent rows; when a group holds
            // several rows, the other columns come from one of them. SELECT * relies on the
            // table's column order matching the readEntity offsets.
            String sql = "SELECT * FROM " + TABLENAME + " WHERE " + Properties.isSend.columnName + " = ? GROUP BY "+Properties.refer.columnName;
            // The placeholder receives the text 0, which SQLite converts to a number when
            // comparing it with the INTEGER-affinity isSend column.
            Cursor cursor = db.rawQuery(sql, new String[] {"0"});
            // Converts each row through readEntity and closes the cursor afterwards.
            list = loadAllAndCloseCursor(cursor);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return list;
    }

    public void cleanBySend(){
        try {
            QueryBuilder<LdwEvent> builder = queryBuilder();
            builder.where(Properties.isSend.eq(1));
            // Rows are loaded first because deleteInTx takes entities. The delete runs in one
            // transaction, and nothing happens when no row has isSend 1.
            List<LdwEvent> list = builder.list();
            if(!ToastUtil.isEmpty(list)){
                deleteInTx(list);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Properties of entity LdwEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must equal the positions in createTable; the columnName values feed both
         * QueryBuilder conditions and the raw SQL in getBySendGroupByRefer.
         */
        public final static Property id = new Property(0,String.class,"id",true,"id");
        public final static Property wid = new Property(1,String.class,"wid",false,"wid");
        public final static Property ctag = new Property(2,String.class,"ctag",false,"ctag");
        public final static Property refer = new Property(3,String.class,"refer",false,"refer");
        public final static Property rseq = new Property(4,Long.class,"rseq",false,"rseq");
        public final static Property isSend = new Property(5,Integer.class,"isSend",false,"isSend");
        public final static Property position = new Property(6,Integer.class,"position",false,"position");
        public final static Property vtype = new Property(7,String.class,"vtype",false,"vtype");
        public final static Property otherInfo = new Property(8,String.class,"otherInfo",false,"otherInfo");
    }
}
