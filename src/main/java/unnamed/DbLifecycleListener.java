package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callbacks of DaoManager while it opens the database: lets the app create and upgrade its own
 * tables and register its own DAOs next to the framework's.
 */
public interface DbLifecycleListener {

    void onDbCreated(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDaoMasterCreated(DaoMasterHelper helper);

    void onDaoSessionCreated(DaoSessionHelper helper);
}
