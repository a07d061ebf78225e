package unnamed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The DaoSession of the shared database; DAOs are registered from outside with the configs the
 * master holds.
 */
public class DaoSessionHelper extends AbstractDaoSession {

    private final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap;

    public DaoSessionHelper(SQLiteDatabase db, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        this.daoConfigMap = daoConfigMap;
    }

    public DaoConfig getDaoConfig(IdentityScopeType type, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    @Override
    public <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        super.registerDao(entityClass, dao);
    }
}
