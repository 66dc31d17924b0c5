/*
 * A greenDAO session type whose protected constructor limits creation to subclasses and code in
 * this package.
 */
package unnamed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

public class GeneratedDaoSession extends AbstractDaoSession {

    public AbstractDao createDao(Class<?> entityClass) {
        throw null;
    }

    protected GeneratedDaoSession() {
        super(null);
    }
}
