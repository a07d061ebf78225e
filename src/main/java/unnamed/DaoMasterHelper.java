package unnamed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The DaoMaster of the shared database; DAO classes are registered from outside.
 */
public class DaoMasterHelper extends AbstractDaoMaster {

    public DaoMasterHelper(SQLiteDatabase db, int schemaVersion) {
        super(db, schemaVersion);
    }

    @Override
    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        super.registerDaoClass(daoClass);
    }

    @Override
    public DaoSessionHelper newSession() {
        return new DaoSessionHelper(db, daoConfigMap);
    }

    @Override
    public DaoSessionHelper newSession(IdentityScopeType type) {
        return new DaoSessionHelper(db, daoConfigMap);
    }
}
