/*
 * Builds one DAO per entity from cloned configs, so each session sets its own identity scope
 * without changing the master's shared configs. It then registers each DAO under its entity class
 * so the base session can find it.
 */
package flutter.dosmono.intercom.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database connection: ICMMessageDao and ICMChannelDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final ICMMessageDao iCMMessageDao;
    private final ICMChannelDao iCMChannelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        DaoConfig iCMMessageDaoConfig = daoConfigMap.get(ICMMessageDao.class).clone();
        // With IdentityScopeType.None the DAO caches no entities; with Session, the DAO caches
        // entities for the life of this session.
        iCMMessageDaoConfig.initIdentityScope(type);
        DaoConfig iCMChannelDaoConfig = daoConfigMap.get(ICMChannelDao.class).clone();
        iCMChannelDaoConfig.initIdentityScope(type);

        iCMMessageDao = new ICMMessageDao(iCMMessageDaoConfig, this);
        iCMChannelDao = new ICMChannelDao(iCMChannelDaoConfig, this);

        // Registering by entity class lets generic AbstractDaoSession calls such as insert(entity)
        // pick the right DAO.
        registerDao(ICMMessage.class, iCMMessageDao);
        registerDao(ICMChannel.class, iCMChannelDao);
    }

    public ICMMessageDao getICMMessageDao() {
        return iCMMessageDao;
    }

    public ICMChannelDao getICMChannelDao() {
        return iCMChannelDao;
    }

}
