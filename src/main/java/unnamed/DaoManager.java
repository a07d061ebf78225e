package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.EventDao;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.dao.LBanEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.PushSimpleMessageDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.PushSimpleMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the one SQLite database of the app. It is opened at the first getDao: the framework's own
 * tables and DAOs are set up first, then every DbLifecycleListener adds the app's.
 */
public class DaoManager {

    public static final String DB_NAME = "store.db";
    public static final int DB_VERSION = 10120;

    private static DaoManager instance;

    private final List<DbLifecycleListener> listeners = new ArrayList<DbLifecycleListener>();
    private Context openedWith;
    private SQLiteOpenHelper openHelper;
    private DaoSessionHelper daoSession;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public synchronized void addLifecycleListener(DbLifecycleListener listener) {
        listeners.add(listener);
    }

    /**
     * The DAO registered for the entity class, or null when none is.
     */
    public synchronized AbstractDao getDao(Class<?> entityClass) {
        try {
            return getSession().getDao(entityClass);
        } catch (DaoException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    private DaoSessionHelper getSession() {
        Context context = Application.getContext();
        if (daoSession == null || openedWith != context) {
            if (openHelper != null) {
                openHelper.close();
            }
            openedWith = context;
            openHelper = new OpenHelper(context);
            SQLiteDatabase db = openHelper.getWritableDatabase();
            DaoMasterHelper master = new DaoMasterHelper(db, DB_VERSION);
            master.registerDaoClass(LadEventDao.class);
            master.registerDaoClass(LcwEventDao.class);
            master.registerDaoClass(LBanEventDao.class);
            master.registerDaoClass(PushSimpleMessageDao.class);
            master.registerDaoClass(FeedbackDao.class);
            for (DbLifecycleListener listener : listeners) {
                listener.onDaoMasterCreated(master);
            }
            DaoSessionHelper session = master.newSession();
            session.registerDao(LadEvent.class,
                    new LadEventDao(session.getDaoConfig(IdentityScopeType.Session, LadEventDao.class), session));
            session.registerDao(LcwEvent.class,
                    new LcwEventDao(session.getDaoConfig(IdentityScopeType.Session, LcwEventDao.class), session));
            session.registerDao(LBannerEvent.class,
                    new LBanEventDao(session.getDaoConfig(IdentityScopeType.Session, LBanEventDao.class), session));
            session.registerDao(PushSimpleMessage.class, new PushSimpleMessageDao(
                    session.getDaoConfig(IdentityScopeType.Session, PushSimpleMessageDao.class), session));
            session.registerDao(Feedback.class,
                    new FeedbackDao(session.getDaoConfig(IdentityScopeType.Session, FeedbackDao.class), session));
            for (DbLifecycleListener listener : listeners) {
                listener.onDaoSessionCreated(session);
            }
            daoSession = session;
        }
        return daoSession;
    }

    private static void createFrameworkTables(SQLiteDatabase db) {
        LadEventDao.createTable(db, true);
        LcwEventDao.createTable(db, true);
        LBanEventDao.createTable(db, true);
        EventDao.createTable(db, true);
        PushSimpleMessageDao.createTable(db, true);
        FeedbackDao.createTable(db, true);
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createFrameworkTables(db);
            for (DbLifecycleListener listener : listeners) {
                listener.onDbCreated(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createFrameworkTables(db);
            for (DbLifecycleListener listener : listeners) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
