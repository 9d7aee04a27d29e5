/*
 * Keeps nickname entries, each tied to a gid and a device id, in the shared "Intercom" database
 * through greenDAO, opened via NickNameDBHelper. insertOrUpdate decides by Id. An Id with a stored
 * row is updated in place, an Id with no stored row is cleared so the insert gets a new key, and a
 * missing Id means a plain insert. Lookups go by Id, by device id, or by device id and gid
 * together; insert(List) replaces the whole table. Each insert and update is logged with gid,
 * device id and nickname.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.NicknameEntityDao;
import com.fenrorex.intercom.entity.NicknameEntity;
import com.fenrorex.logger.Logger;

import java.util.List;

public class NicknameDB {

    /**
     * One writable handle, opened in the constructor, that every DAO from getDao shares.
     */
    private SQLiteDatabase sqlite;

    public NicknameDB(Context context) {
        DaoMaster.DevOpenHelper helper = new NickNameDBHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
    }

    /**
     * Builds a new DaoMaster and session on each call, so no entity cache is shared between calls.
     */
    private NicknameEntityDao getDao() {
        DaoMaster mMaster = new DaoMaster(sqlite);
        DaoSession mSession = mMaster.newSession();
        return mSession.getNicknameEntityDao();
    }

    /**
     * @description 插入或者更新单个对象
     * @param nicknameEntity
     */
    public Long insertOrUpdate(NicknameEntity nicknameEntity) {

        // A null entity returns null without touching the database.
        if (nicknameEntity != null) {
            NicknameEntity lastSaveNicknameEntity = null;
            if (nicknameEntity.getId() != null) {
                lastSaveNicknameEntity = query(nicknameEntity.getId());
                if (lastSaveNicknameEntity != null) {
                    // The row with this Id is overwritten with the entity's current fields.
                    update(nicknameEntity);
                    Logger.i("intercom_module:" + "update_gid=" + nicknameEntity.getGid() + "diviceId=" + nicknameEntity.getDeviceId() + "别名=" + nicknameEntity.getNickname());
                } else {
                    // Clearing the stale Id lets the insert assign a fresh key. For example, an
                    // entity carrying Id 7 when no row 7 exists is stored under a new key, and
                    // that key is returned.
                    nicknameEntity.setId(null);
                    insert(nicknameEntity);
                    Logger.i("intercom_module:" + "insert_gid=" + nicknameEntity.getGid() + "diviceId=" + nicknameEntity.getDeviceId() + "别名=" + nicknameEntity.getNickname());
                }
            }else {
                insert(nicknameEntity);
                Logger.i("intercom_module:" + "insert_gid=" + nicknameEntity.getGid() + "diviceId=" + nicknameEntity.getDeviceId() + "别名=" + nicknameEntity.getNickname());
            }

            // The return value is the written entity's Id; an insert sets the new key on it.
            return nicknameEntity.getId();
        }
        return null;
    }

    /**
     * @description 清空后插入多个数据
     * @param arr
     */
    public void insert(List<NicknameEntity> arr) {
        NicknameEntityDao dao = getDao();
        // The table is cleared first, so a null or empty list leaves no nicknames stored.
        dao.deleteAll();
        int count = arr == null ? 0 : arr.size();
        if (count > 0) {
            for (NicknameEntity entity : arr) {
                // Goes through insert(NicknameEntity), so every row is logged and gets its own
                // DAO.
                insert(entity);
            }
        }
    }

    /**
     * @description 插入单个数据
     * @param entity
     */
    public void insert(NicknameEntity entity) {
        getDao().insert(entity);
        Logger.i("intercom_module:" + "[insert_gid]=" + entity.getGid() + "diviceId=" + entity.getDeviceId() + "别名=" + entity.getNickname());
    }

    /**
     * @description 更新
     * @param entity
     */
    public void update(NicknameEntity entity) {
        getDao().update(entity);
        Logger.i("intercom_module:" + "[update_gid]=" + entity.getGid() + "diviceId=" + entity.getDeviceId() + "别名=" + entity.getNickname());
    }

    /**
     * @description 根据ID查询别名
     * @param id
     * @return
     */
    public NicknameEntity query(Long id) {
        // A null id returns null without querying. For a non-null id, unique() gives the matching
        // row or null.
        NicknameEntity nicknameEntity = null;
        if (id != null) {
            nicknameEntity = getDao().queryBuilder()
                    .where(NicknameEntityDao.Properties.Id.eq(id))
                    .build().unique();
        }
        return nicknameEntity;
    }

    /**
     * @description 根据设备ID查别名
     * @param deviceId
     * @return
     */
    public List<NicknameEntity> queryWithDeviceId(String deviceId) {
        // One device can have several entries, for example one per gid, so a list is returned.
        return getDao().queryBuilder()
                .where(NicknameEntityDao.Properties.DeviceId.eq(deviceId))
                .build().list();
    }

    /**
     * @description 根据设备ID和gid查别名
     * @param deviceId
     * @return
     */
    public List<NicknameEntity> queryWithDeviceIdAndGid(String deviceId, String gid) {
        // Both conditions must hold, since they are combined with AND.
        return getDao().queryBuilder()
                .where(NicknameEntityDao.Properties.DeviceId.eq(deviceId),NicknameEntityDao.Properties.Gid.eq(gid))
                .build().list();
    }

    /**
     * @description 删除指定的别名
     * @param diviceId
     * @param gid
     */
    public void deleteWithDiviceIdAndGid(String gid, String diviceId) {
        // The parameter order is gid first, then device id, the reverse of
        // queryWithDeviceIdAndGid. Every row matching both conditions is deleted.
        getDao().queryBuilder()
                .where(NicknameEntityDao.Properties.Gid.eq(gid), NicknameEntityDao.Properties.DeviceId.eq(diviceId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
