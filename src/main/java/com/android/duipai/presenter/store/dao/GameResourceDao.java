/*
 * Maps GameResource objects to the game_resource SQLite table through greenDAO. createTable and
 * dropTable manage the schema, and bindValues writes an entity's four fields into a prepared
 * statement. The readKey and readEntity overloads rebuild entities from a cursor in the same
 * column order. The lookup methods build queries from the Properties column descriptors and return
 * the first matching row or null. Because gid is the INTEGER PRIMARY KEY, each lookup can match at
 * most one row.
 */
package com.android.duipai.presenter.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.duipai.presenter.store.model.GameResource;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import unnamed.BaseEntityDao;
import unnamed.ToastUtil;
import unnamed.DaoSessionHelper;

public class GameResourceDao extends BaseEntityDao<GameResource,Long> {

    public static final String TABLENAME = "game_resource";

    public GameResourceDao(DaoConfig config)
    {
        super(config);
    }

    public GameResourceDao(DaoConfig config, DaoSessionHelper session)
    {
        super(config,session);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db,boolean ifNotExists)
    {
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // Column order here (gid, mode, folderName, version) is the order bindValues numbers from
        // 1 and readEntity reads from offset, and it must match the Properties ordinals. Changing
        // one means changing all of them. Declaring gid INTEGER PRIMARY KEY makes it the rowid, so
        // at most one row exists per gid.
        db.execSQL("CREATE TABLE " + constraint + "'"+TABLENAME+"' (" +
                "'gid' INTEGER PRIMARY KEY," + // 0: gid
                "'mode' INTEGER," + // 1: mode
                "'folderName' TEXT," + // 2: folderName
                "'version' TEXT" +
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db,boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+TABLENAME+"'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt,GameResource entity){
        // Clearing first matters because a null folderName or version is simply left unbound.
        // Without the clear, the value bound for the previous entity on this reused statement
        // would be written instead. Unbound parameters store NULL, which readEntity turns back
        // into the empty string.
        stmt.clearBindings();

        stmt.bindLong(1,entity.gid);
        stmt.bindLong(2,entity.mode);

        String folderName = entity.folderName;
        if(folderName!=null){
            stmt.bindString(3,folderName);
        }

        String version = entity.version;
        if(version!=null){
            stmt.bindString(4,version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor,int offset){
        // Returns null when the gid column is NULL, so a missing key can be told apart from gid 0.
        return cursor.isNull(offset+0)?null:Long.valueOf(cursor.getLong(offset+0));
    }

    /** @inheritdoc */
    @Override
    public GameResource readEntity(Cursor cursor,int offset){
        // NULL columns become 0 or the empty string, so a row saved with a null folderName comes
        // back with folderName equal to the empty string rather than null.
        GameResource entity = new GameResource(
                cursor.isNull(offset+0)?0L:cursor.getLong(offset+0),//gid
                cursor.isNull(offset+1)?0:cursor.getInt(offset+1),//mode
                cursor.isNull(offset+2)?"":cursor.getString(offset+2),//folderName
                cursor.isNull(offset+3)?"":cursor.getString(offset+3)//version
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor,GameResource entity,int offset){
        entity.gid = cursor.isNull(offset+0)?0L:cursor.getLong(offset+0);
        entity.mode = cursor.isNull(offset+1)?0:cursor.getInt(offset+1);
        entity.folderName = cursor.isNull(offset+2)?"":cursor.getString(offset+2);
        entity.version = cursor.isNull(offset+3)?"":cursor.getString(offset+3);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GameResource entity,long rowId){
        // The entity's own gid is returned and rowId is ignored; since gid is the rowid alias, the
        // two agree after a successful insert.
        return entity.gid;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GameResource entity){
        return entity!=null?entity.gid:null;
    }

    public GameResource getResouceByGame(int gid,int mode){
        QueryBuilder<GameResource> builder = queryBuilder();
        // Successive where calls are combined with AND, so this matches gid = ? AND mode = ?. For
        // example, a stored row with gid 7 and mode 2 is returned for (7, 2), and null comes back
        // for (7, 1).
        builder.where(Properties.gid.eq(gid));
        builder.where(Properties.mode.eq(mode));
        List<GameResource> list = builder.list();
        if(ToastUtil.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * Same lookup on gid alone, returning the single row for that id or null.
     */
    public GameResource getResouceByGameId(int gid){
        QueryBuilder<GameResource> builder = queryBuilder();
        builder.where(Properties.gid.eq(gid));
        List<GameResource> list = builder.list();
        if(ToastUtil.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns the row only when gid, folderName and version all equal the stored values; a
     * differing version for an existing gid yields null.
     */
    public GameResource getResouceByGame(int gid, String folderName, String verion){
        QueryBuilder<GameResource> builder = queryBuilder();
        builder.where(Properties.gid.eq(gid));
        builder.where(Properties.folderName.eq(folderName));
        builder.where(Properties.version.eq(verion));
        List<GameResource> list = builder.list();
        if(ToastUtil.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    @Override
    protected boolean isEntityUpdateable(){
        return true;
    }

    /**
     * Properties of entity GameResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column positions in createTable and the offsets in
         * readEntity; the column names are what queries emit in SQL.
         */
        public final static Property gid = new Property(0,String.class,"gid",true,"gid");
        public final static Property mode = new Property(1,String.class,"mode",false,"mode");
        public final static Property folderName = new Property(2,String.class,"folderName",false,"folderName");
        public final static Property version = new Property(3,String.class,"version",false,"version");
    }
}
