/*
 * Builds and holds one DAO per entity type for a single database, using per-session copies of
 * configs from a shared map. The constructor clones each config, sets up its identity scope,
 * builds the DAO from that copy and registers it under its entity class so generic session
 * operations can find it. The getters hand out these DAOs, and clear empties every identity scope.
 */
package com.fenrorex.intercom.database.dao;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMLanguageHistory;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.MessageIdBean;
import com.fenrorex.intercom.entity.NicknameEntity;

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

        // The map must hold a config for each of the five DAO classes, since a null from get would
        // fail at clone. Cloning keeps initIdentityScope and later clear on this session's copy
        // rather than on the map entry, which other sessions built from the same map also clone.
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

        // DAOs are created only after their configs are set up, because each DAO takes its config,
        // identity scope included, when constructed.
        iCMChannelDao = new ICMChannelDao(iCMChannelDaoConfig, this);
        iCMLanguageHistoryDao = new ICMLanguageHistoryDao(iCMLanguageHistoryDaoConfig, this);
        iCMMessageDao = new ICMMessageDao(iCMMessageDaoConfig, this);
        messageIdBeanDao = new MessageIdBeanDao(messageIdBeanDaoConfig, this);
        nicknameEntityDao = new NicknameEntityDao(nicknameEntityDaoConfig, this);

        // Registration maps each entity class to its DAO for session-level calls that receive an
        // entity rather than a DAO.
        registerDao(ICMChannel.class, iCMChannelDao);
        registerDao(ICMLanguageHistory.class, iCMLanguageHistoryDao);
        registerDao(ICMMessage.class, iCMMessageDao);
        registerDao(MessageIdBean.class, messageIdBeanDao);
        registerDao(NicknameEntity.class, nicknameEntityDao);
    }
    
    /**
     * Drops cached entity instances so later loads read the rows again; the database itself is not
     * changed.
     */
    public void clear() {
        iCMChannelDaoConfig.clearIdentityScope();
        iCMLanguageHistoryDaoConfig.clearIdentityScope();
        iCMMessageDaoConfig.clearIdentityScope();
        messageIdBeanDaoConfig.clearIdentityScope();
        nicknameEntityDaoConfig.clearIdentityScope();
    }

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
