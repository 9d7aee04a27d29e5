/*
 * Creates a session over one database that owns a DAO for each of five entity types, resolving the
 * DAO classes from this package. Each DAO receives its own clone of a config taken from the given
 * map, with an identity scope of the requested type, and is registered by entity class. Callers
 * fetch the DAOs through the getters and can empty all caches with clear.
 */
package com.fenrorex.intercom.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iCMChannelDaoConfig;
    private final DaoConfig iCMLanguageHistoryDaoConfig;
    private final DaoConfig iCMMessageDaoConfig;
    private final DaoConfig messageIdBeanDaoConfig;
    private final DaoConfig nicknameEntityDaoConfig;

    private final ICMChannelDao iCMChannelDao;
    private final ICMLanguageHistoryDao iCMLanguageHistoryDao;
    private final ICMMessageDao iCMMessageDao;
    private final MessageIdBeanDao messageIdBeanDao;
    private final NicknameEntityDao nicknameEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
        super(db);

        // Each entry is looked up by DAO class and must exist; the IdentityScopeType decides
        // caching, for example None disables it and Session keeps one instance per key.
        iCMChannelDaoConfig = daoConfigMap.get(ICMChannelDao.class).clone();
        iCMChannelDaoConfig.initIdentityScope(type);

        iCMLanguageHistoryDaoConfig = daoConfigMap.get(ICMLanguageHistoryDao.class).clone();
        iCMLanguageHistoryDaoConfig.initIdentityScope(type);

        iCMMessageDaoConfig = daoConfigMap.get(ICMMessageDao.class).clone();
        iCMMessageDaoConfig.initIdentityScope(type);

        messageIdBeanDaoConfig = daoConfigMap.get(MessageIdBeanDao.class).clone();
        messageIdBeanDaoConfig.initIdentityScope(type);

        nicknameEntityDaoConfig = daoConfigMap.get(NicknameEntityDao.class).clone();
        nicknameEntityDaoConfig.initIdentityScope(type);

        // Each DAO is bound to this session and to the scoped config prepared above.
        iCMChannelDao = new ICMChannelDao(iCMChannelDaoConfig, this);
        iCMLanguageHistoryDao = new ICMLanguageHistoryDao(iCMLanguageHistoryDaoConfig, this);
        iCMMessageDao = new ICMMessageDao(iCMMessageDaoConfig, this);
        messageIdBeanDao = new MessageIdBeanDao(messageIdBeanDaoConfig, this);
        nicknameEntityDao = new NicknameEntityDao(nicknameEntityDaoConfig, this);

        // Without registration, session methods that find the DAO by an entity's class would not
        // handle these types.
        registerDao(ICMChannel.class, iCMChannelDao);
        registerDao(ICMLanguageHistory.class, iCMLanguageHistoryDao);
        registerDao(ICMMessage.class, iCMMessageDao);
        registerDao(MessageIdBean.class, messageIdBeanDao);
        registerDao(NicknameEntity.class, nicknameEntityDao);
    }
    
    /**
     * Empties the identity scopes only; rows in the database are untouched.
     */
    public void clear() {
        iCMChannelDaoConfig.clearIdentityScope();
        iCMLanguageHistoryDaoConfig.clearIdentityScope();
        iCMMessageDaoConfig.clearIdentityScope();
        messageIdBeanDaoConfig.clearIdentityScope();
        nicknameEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance on every call for the lifetime of the session.
     */
    public ICMChannelDao getICMChannelDao() {
        return iCMChannelDao;
    }

    public ICMLanguageHistoryDao getICMLanguageHistoryDao() {
        return iCMLanguageHistoryDao;
    }

    public ICMMessageDao getICMMessageDao() {
        return iCMMessageDao;
    }

    public MessageIdBeanDao getMessageIdBeanDao() {
        return messageIdBeanDao;
    }

    public NicknameEntityDao getNicknameEntityDao() {
        return nicknameEntityDao;
    }

}
