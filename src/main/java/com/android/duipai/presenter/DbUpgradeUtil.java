/*
 * Hooks five app tables (ArRes, ContactInfo, FaceRecord, LdwEvent, GameResource) into the
 * DaoManager lifecycle: upgrade() adds one listener whose callbacks create the tables on a new
 * database, migrate on a version change, and register first the DAO classes and then
 * session-scoped DAO instances. An upgrade always runs in this order: delete the old database
 * files if the previous version is below 10012, create any missing app tables, then drop and
 * recreate the event and push-message tables. Failures while deleting files or altering tables are
 * logged and swallowed.
 */
package com.android.duipai.presenter;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.duipai.presenter.store.dao.ArResDao;
import com.android.duipai.presenter.store.dao.ContactInfoDao;
import com.android.duipai.presenter.store.dao.FaceRecordDao;
import com.android.duipai.presenter.store.dao.GameResourceDao;
import com.android.duipai.presenter.store.dao.LdwEventDao;
import com.android.duipai.presenter.store.model.ArRes;
import com.android.duipai.presenter.store.model.ContactInfo;
import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.GameResource;
import com.android.duipai.presenter.store.model.LdwEvent;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.File;

import unnamed.DaoManager;
import unnamed.DaoMasterHelper;
import unnamed.DaoSessionHelper;
import unnamed.DbLifecycleListener;
import unnamed.LogUtil;

public class DbUpgradeUtil {

    public static void upgrade() {
        DaoManager.getInstance().addLifecycleListener(new DbLifecycleListener() {
            @Override
            public void onDbCreated(SQLiteDatabase db) {
                createAllTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {
                // oldVersion is the version before this upgrade, so only databases older than
                // 10012 lose their files; the tables are still created afterwards on the db handle
                // passed in.
                if (oldVersion < 10012) {
                    deleteOldDB();
                }
                // Every table is created with IF NOT EXISTS, so tables that already exist keep
                // their rows and only missing ones are added.
                createAllTables(db);
                // This must follow createAllTables, and it drops and recreates the LdwEvent table
                // that was just ensured there, so LdwEvent rows never survive an upgrade.
                reCreateLogTable(db);
            }

            @Override
            public void onDaoMasterCreated(DaoMasterHelper helper) {
                registerDaoClass(helper);
            }

            @Override
            public void onDaoSessionCreated(DaoSessionHelper helper) {
                registerDao(helper);
            }
        });
    }

    /**
     * The "duipai.db" path is used only to find its directory; every file whose full path contains
     * "duipai" is then deleted, e.g. both duipai.db and duipai.db-journal. Nothing is deleted when
     * that file is missing, and an exception stops the loop, leaving the remaining files in place.
     */
    private static void deleteOldDB() {
        File file = Application.getInstance().getDatabasePath("duipai.db");
        if (file != null && file.exists()) {
            try {
                File[] deletes = new File(file.getParent()).listFiles();
                for (File f : deletes) {
                    if (f.getPath().contains("duipai")) {
                        f.delete();
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    private static void createAllTables(SQLiteDatabase db) {
        ArResDao.createTable(db, true);
        ContactInfoDao.createTable(db, true);
        FaceRecordDao.createTable(db, true);
        LdwEventDao.createTable(db, true);
        GameResourceDao.createTable(db, true);
    }

    /**
     * registerDaoClass, registerDao and createAllTables list the same five DAOs, so a new entity
     * needs an entry in all three.
     */
    private static void registerDaoClass(DaoMasterHelper helper) {
        helper.registerDaoClass(ArResDao.class);
        helper.registerDaoClass(ContactInfoDao.class);
        helper.registerDaoClass(FaceRecordDao.class);
        helper.registerDaoClass(LdwEventDao.class);
        helper.registerDaoClass(GameResourceDao.class);
    }

    /**
     * Each DaoConfig is requested for the same DAO class that is then constructed with it, because
     * greenDAO's config carries that DAO's table name and properties; the Session scope lets loads
     * of one key within a session return the same cached object.
     */
    private static void registerDao(DaoSessionHelper helper) {
        DaoConfig arResDaoConfig = helper.getDaoConfig(IdentityScopeType.Session, ArResDao.class);
        DaoConfig contactInfoConfig = helper.getDaoConfig(IdentityScopeType.Session, ContactInfoDao.class);
        DaoConfig faceRecordConfig = helper.getDaoConfig(IdentityScopeType.Session, FaceRecordDao.class);
        DaoConfig ldwEventDaoConfig = helper.getDaoConfig(IdentityScopeType.Session, LdwEventDao.class);
        DaoConfig gameResDaoConfig = helper.getDaoConfig(IdentityScopeType.Session, GameResourceDao.class);

        ArResDao arResDao = new ArResDao(arResDaoConfig, helper);
        ContactInfoDao contactInfoDao = new ContactInfoDao(contactInfoConfig, helper);
        FaceRecordDao faceRecordDao = new FaceRecordDao(faceRecordConfig, helper);
        LdwEventDao ldwEventDao = new LdwEventDao(ldwEventDaoConfig, helper);
        GameResourceDao gameResourceDao = new GameResourceDao(gameResDaoConfig, helper);

        helper.registerDao(ArRes.class, arResDao);
        helper.registerDao(ContactInfo.class, contactInfoDao);
        helper.registerDao(FaceRecord.class, faceRecordDao);
        helper.registerDao(LdwEvent.class, ldwEventDao);
        helper.registerDao(GameResource.class, gameResourceDao);
    }

    /**
     * table and column go into the SQL text unchanged, so they must be plain identifiers; a
     * failure, such as a column that already exists, is only logged, so repeated calls do no harm.
     */
    private static void addTableColumn(SQLiteDatabase db, String table, String column) {
        try {
            db.execSQL("ALTER TABLE " + table + " ADD " + column + " TEXT");
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Only android.database.SQLException is caught; any other runtime exception reaches the
     * caller.
     */
    public static void dropTable(SQLiteDatabase db, String table) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * All six tables are dropped before any is recreated, and every row in them is lost; unlike
     * the helpers above, exceptions here are not caught.
     */
    private static void reCreateLogTable(SQLiteDatabase db) {

        LadEventDao.dropTable(db, true);
        LcwEventDao.dropTable(db, true);
        LBanEventDao.dropTable(db, true);
        LdwEventDao.dropTable(db, true);
        EventDao.dropTable(db, true);
        PushSimpleMessageDao.dropTable(db, true);

        LadEventDao.createTable(db, true);
        LcwEventDao.createTable(db, true);
        LBanEventDao.createTable(db, true);
        LdwEventDao.createTable(db, true);
        EventDao.createTable(db, true);
        PushSimpleMessageDao.createTable(db, true);


        // getVersion reads the version stored in the database rather than newVersion; when it is
        // below 10120, the GameResource table loses its rows and is rebuilt with the current
        // schema.
        if (db.getVersion() < 10120) {
            GameResourceDao.dropTable(db, true);
            GameResourceDao.createTable(db, true);
        }

    }


}
