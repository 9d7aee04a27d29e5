/*
 * Stores team nickname entries in the "Intercom" database through greenDAO, looked up by row key
 * or by device id. insertOrUpdate chooses between update and insert by checking whether a row with
 * the entity's key exists. The list insert replaces the whole table.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.TeamNicknameEntityDao;
import com.fenrorex.intercom.entity.TeamNicknameEntity;

import java.util.List;

public class TeamNicknameDB {
    private SQLiteDatabase sqlite;

    public TeamNicknameDB(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
    }

    private TeamNicknameEntityDao getDao() {
        DaoMaster master = new DaoMaster(sqlite);
        DaoSession session = master.newSession();
        return session.getTeamNicknameEntityDao();
    }

    /**
     * A key with no stored row is cleared, so the insert assigns a new key instead of reusing that
     * one. A null entity returns null without touching the database.
     */
    public Long insertOrUpdate(TeamNicknameEntity entity) {
        if (entity != null) {
            if (entity.getId() != null) {
                TeamNicknameEntity stored = query(entity.getId());
                if (stored != null) {
                    update(entity);
                } else {
                    entity.setId(null);
                    insert(entity);
                }
            } else {
                insert(entity);
            }
            // The insert sets the new row's key on the entity, so after either path this is the
            // entity's own row id.
            return entity.getId();
        }
        return null;
    }

    /**
     * deleteAll runs first, so a null or empty list empties the table; entries are then inserted
     * one at a time.
     */
    public void insert(List<TeamNicknameEntity> nicknameEntities) {
        TeamNicknameEntityDao dao = getDao();
        dao.deleteAll();
        int s = nicknameEntities == null ? 0 : nicknameEntities.size();
        if (s > 0) {
            for (TeamNicknameEntity entity : nicknameEntities) {
                insert(entity);
            }
        }
    }

    public void insert(TeamNicknameEntity nicknameEntity) {
        getDao().insert(nicknameEntity);
    }

    public void update(TeamNicknameEntity nicknameEntity) {
        getDao().update(nicknameEntity);
    }

    /**
     * A null id returns null without a query; otherwise unique() gives null when no row has that
     * key.
     */
    public TeamNicknameEntity query(Long id) {
        if (id != null) {
            return getDao().queryBuilder()
                    .where(TeamNicknameEntityDao.Properties.Id.eq(id))
                    .unique();
        } else {
            return null;
        }
    }

    public List<TeamNicknameEntity> queryWithDeviceId(String deviceId) {
        return getDao().queryBuilder()
                .where(TeamNicknameEntityDao.Properties.DeviceId.eq(deviceId))
                .list();
    }
}
