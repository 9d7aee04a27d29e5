/*
 * Wraps greenDAO access to the channel table of the shared "Intercom" SQLite database. The
 * constructor opens one writable handle through ChannelDBHelper. Every method then builds its DAO
 * over that handle with getDao, so each call gets its own session. Writes work either by entity
 * key or by gid. List reads come back newest first, by Timestamp and then Quick. insertOrUpdate
 * matches rows on gid and keeps the stored row's Id, so callers can upsert channels without
 * knowing their keys.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMChannelDao;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.ArrayList;
import java.util.List;

public class ICMChannelDB {

    /**
     * Opened once in the constructor and shared by every DAO that getDao builds.
     */
    private SQLiteDatabase sqlite;

    public ICMChannelDB(Context context) {
        // ChannelDBHelper overrides the version upgrade to run MigrationHelper, so existing
        // channel rows survive a schema change.
        DaoMaster.DevOpenHelper helper = new ChannelDBHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
    }

    /**
     * Builds a new DaoMaster and session on each call, so no entity cache is shared between calls.
     */
    private ICMChannelDao getDao() {
        DaoMaster mMaster = new DaoMaster(sqlite);
        DaoSession mSession = mMaster.newSession();
        return mSession.getICMChannelDao();
    }

    /**
     * @description  数据添加
     * @param channel
     * @return  返回插入数据的ID
     */
    public long insert(ICMChannel channel) {
        return getDao().insert(channel);
    }

    /**
     * Looks up the stored row by gid. If one exists, the incoming fields are copied onto it, the
     * row is updated, and its Id is returned; otherwise the incoming channel is inserted. For
     * example, a stored gid "g1" with Id 5 and an incoming "g1" with no Id updates row 5 and
     * returns 5.
     */
    public long insertOrUpdate(ICMChannel channel) {
        // query uses unique(), so a gid held by more than one row throws here instead of picking
        // one.
        ICMChannel origanal = query(channel.getGid());
        if (origanal != null) {
            long id = origanal.getId();
            origanal.copy(channel);
            // Restoring the saved Id after copy keeps the update aimed at the stored row, whatever
            // copy does with Id.
            origanal.setId(id);
            update(origanal);
            return origanal.getId();
        } else {
           return insert(channel);
        }
    }

    /**
     * @description  清空后数据批量添加
     * @param channels
     */
    public void insert(List<ICMChannel> channels) {
        ICMChannelDao dao = getDao();
        // The table is cleared first, so a null or empty list leaves it empty.
        dao.deleteAll();
        int count = channels == null ? 0 : channels.size();
        if (count > 0) {
            for (ICMChannel channel : channels) {
                // Goes through insert(ICMChannel), so each row gets its own DAO and session.
                insert(channel);
            }
        }
    }

    /**
     * @description  数据更新
     * @param channel
     */
    public void update(ICMChannel channel) {
        getDao().update(channel);
    }

    /**
     * @description  数据批量更新
     * @param channels
     */
    public void update(List<ICMChannel> channels) {
        // updateInTx writes all entities in one transaction, each one matched by its key.
        getDao().updateInTx(channels);
    }

    /**
     * @description  数据删除
     * @param channel
     */
    public void delete(ICMChannel channel) {
        getDao().delete(channel);
    }

    /**
     * @description  清空数据
     */
    public void delete() {
        getDao().deleteAll();
    }

    /**
     * @description  根据gid删除固定对象
     * @param gid
     */
    public void delete(String gid) {
        // Deletes every row with this gid; when none match, nothing changes.
        getDao().queryBuilder()
                .where(ICMChannelDao.Properties.Gid.eq(gid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * @description  数据查询
     *               按时间戳和Quick降序排序
     * @return  返回所有对象
     */
    public List<ICMChannel> query() {
        // Timestamp decides the order, and Quick only breaks ties between equal timestamps.
        return getDao().queryBuilder()
                .orderDesc(ICMChannelDao.Properties.Timestamp)
                .orderDesc(ICMChannelDao.Properties.Quick)
                .build().list();
    }

    /**
     * @description  查询与指定好友的私有频道
     *               按时间戳和Quick降序排序
     * @return  返回匹配的频道
     */
    public List<ICMChannel> queryPrivateChannelWithFriendId(String friendId) {
        // The two where calls are combined with AND: the row must have Type 1 and the given
        // FriendId.
        return getDao().queryBuilder()
                .where(ICMChannelDao.Properties.Type.eq(1))
                .where(ICMChannelDao.Properties.FriendId.eq(friendId))
                .orderDesc(ICMChannelDao.Properties.Timestamp)
                .orderDesc(ICMChannelDao.Properties.Quick)
                .build().list();
    }

    /**
     * @description  根据名称和序列号进行模糊查询
     * @return  返回模糊查询后的结果
     */
    public List<ICMChannel> queryBlurry(String gname) {
        // Two separate LIKE queries are run. Name matches come first, then serial-number matches,
        // so a channel matching both appears twice. Any % or _ inside gname acts as a wildcard.
        List<ICMChannel> list = getDao().queryBuilder()
                .orderDesc(ICMChannelDao.Properties.Timestamp)
                .where(ICMChannelDao.Properties.Gname.like("%" + gname + "%"))
                .build().list();
        List<ICMChannel> list2 = getDao().queryBuilder()
                .orderDesc(ICMChannelDao.Properties.Timestamp)
                .where(ICMChannelDao.Properties.SerialNumber.like("%" + gname + "%"))
                .build().list();
        List<ICMChannel> lists = new ArrayList<ICMChannel>();
        lists.addAll(list);
        lists.addAll(list2);
        return lists;
    }

    /**
     * @description  根据gid查找频道
     * @return  返回指定频道
     */
    public ICMChannel query(String gid) {
        // Returns null when no row has the gid and throws when several do.
        return getDao().queryBuilder()
                .where(ICMChannelDao.Properties.Gid.eq(gid))
                .build().unique();
    }

    /**
     * @description 根据设备ID查询
     * @param deviceId
     * @return
     */
    public ICMChannel queryByDeviceId(String deviceId) {
        // Matches deviceId against the FriendId column, with the same null-or-throw rule as
        // query(gid).
        return getDao().queryBuilder()
                .where(ICMChannelDao.Properties.FriendId.eq(deviceId))
                .build().unique();
    }
}
