/*
 * Opens the four entity tables of the intercom database (channels, language history, messages,
 * nicknames) for one greenDAO session. The constructor gives each table its own copy of the shared
 * DAO config with an identity scope of the requested type, builds the DAO on that copy, and
 * registers it under its entity class. The getters then hand out these same four DAOs for the
 * session's lifetime, and clear() empties the entity caches they share with the session.
 */
package com.fenrorex.intercom.database.dao;

import java.util.Map;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMLanguageHistory;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamNicknameEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig teamICMChannelDaoConfig;
    private final DaoConfig teamICMLanguageHistoryDaoConfig;
    private final DaoConfig teamICMMessageDaoConfig;
    private final DaoConfig teamNicknameEntityDaoConfig;

    private final TeamICMChannelDao teamICMChannelDao;
    private final TeamICMLanguageHistoryDao teamICMLanguageHistoryDao;
    private final TeamICMMessageDao teamICMMessageDao;
    private final TeamNicknameEntityDao teamNicknameEntityDao;

    /**
     * The map must hold a config for each of the four DAO classes; a missing one makes get()
     * return null and the constructor throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>
            , DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map, which stay unaffected.
        teamICMChannelDaoConfig = daoConfigMap.get(TeamICMChannelDao.class).clone();
        teamICMChannelDaoConfig.initIdentityScope(type);

        teamICMLanguageHistoryDaoConfig = daoConfigMap.get(TeamICMLanguageHistoryDao.class).clone();
        teamICMLanguageHistoryDaoConfig.initIdentityScope(type);

        teamICMMessageDaoConfig = daoConfigMap.get(TeamICMMessageDao.class).clone();
        teamICMMessageDaoConfig.initIdentityScope(type);

        teamNicknameEntityDaoConfig = daoConfigMap.get(TeamNicknameEntityDao.class).clone();
        teamNicknameEntityDaoConfig.initIdentityScope(type);

        teamICMChannelDao = new TeamICMChannelDao(teamICMChannelDaoConfig, this);
        teamICMLanguageHistoryDao = new TeamICMLanguageHistoryDao(teamICMLanguageHistoryDaoConfig, this);
        teamICMMessageDao = new TeamICMMessageDao(teamICMMessageDaoConfig, this);
        teamNicknameEntityDao = new TeamNicknameEntityDao(teamNicknameEntityDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession's generic calls, such as insert or
        // load, route an entity to its DAO.
        registerDao(TeamICMChannel.class, teamICMChannelDao);
        registerDao(TeamICMLanguageHistory.class, teamICMLanguageHistoryDao);
        registerDao(TeamICMMessage.class, teamICMMessageDao);
        registerDao(TeamNicknameEntity.class, teamNicknameEntityDao);
    }
    
    /**
     * Only cached entities are dropped; database rows stay, and later loads read them afresh.
     */
    public void clear() {
        teamICMChannelDaoConfig.clearIdentityScope();
        teamICMLanguageHistoryDaoConfig.clearIdentityScope();
        teamICMMessageDaoConfig.clearIdentityScope();
        teamNicknameEntityDaoConfig.clearIdentityScope();
    }

    public TeamICMChannelDao getTeamICMChannelDao() {
        return teamICMChannelDao;
    }

    public TeamICMLanguageHistoryDao getTeamICMLanguageHistoryDao() {
        return teamICMLanguageHistoryDao;
    }

    public TeamICMMessageDao getTeamICMMessageDao() {
        return teamICMMessageDao;
    }

    public TeamNicknameEntityDao getTeamNicknameEntityDao() {
        return teamNicknameEntityDao;
    }

}
