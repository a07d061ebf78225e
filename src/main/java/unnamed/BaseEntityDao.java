package unnamed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Base of the app's DAOs, which run in the shared DaoSessionHelper.
 */
public abstract class BaseEntityDao<T, K> extends AbstractDao<T, K> {

    public BaseEntityDao(DaoConfig config) {
        super(config);
    }

    public BaseEntityDao(DaoConfig config, DaoSessionHelper daoSession) {
        super(config, daoSession);
    }
}
