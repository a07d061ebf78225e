/*
 * Maps ContactInfo objects to the contact table, keyed by a phone string with a display name
 * beside it. Phone is parameter 1 and offset 0, and displayName is parameter 2 and offset 1,
 * matching the column order in createTable.
 */
package com.android.duipai.presenter.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.duipai.presenter.store.model.ContactInfo;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BaseEntityDao;
import unnamed.DaoSessionHelper;

public class ContactInfoDao extends BaseEntityDao<ContactInfo, String> {

    public ContactInfoDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public ContactInfoDao(DaoConfig config, DaoSessionHelper daoSession) {
        super(config, daoSession);
    }

    public static final String TABLENAME = "contact";

    public static class Properties {
        public final static Property phone = new Property(0, String.class, "phone", true, "phone");
        public final static Property displayName = new Property(1, String.class, "displayName", false, "displayName");
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'phone' TEXT PRIMARY KEY NOT NULL ," + // 0: phone
                "'displayName' TEXT);"); // 1: displayName
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * After clearBindings any null field stays NULL; a null phone breaks the NOT NULL key and the
     * insert fails.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        stmt.clearBindings();

        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(1, phone);
        }

        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * NULL columns are read as "", so a contact saved without a display name reads back with ""
     * rather than null; only readKey keeps a NULL key as null.
     */
    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        ContactInfo entity = new ContactInfo(
                cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0), // phone
                cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1) // displayName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        entity.phone = cursor.isNull(offset + 0) ? "" : cursor.getString(offset + 0);
        entity.displayName = cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1);
    }

    /**
     * phone is the caller's key, so the rowId is ignored; a second plain insert with the same
     * phone breaks the primary key.
     */
    @Override
    protected String updateKeyAfterInsert(ContactInfo entity, long rowId) {
        return entity.phone;
    }

    @Override
    public String getKey(ContactInfo entity) {
        if (entity != null) {
            return entity.phone;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
