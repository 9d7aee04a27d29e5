/*
 * Stores team intercom channels in the "Intercom" SQLite database through greenDAO. Lookups are
 * mostly by gid. The constructor opens a writable database once, and every method reaches it
 * through getDao, which builds a fresh DaoMaster and DaoSession on each call, so entities returned
 * by separate calls are separate objects. insertOrUpdate matches on gid rather than on the row
 * key, while the list insert replaces the whole table. The list queries return channels newest
 * first by Timestamp.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.TeamICMChannelDao;
import com.fenrorex.intercom.entity.TeamICMChannel;

import java.util.ArrayList;
import java.util.List;

public class TeamICMChannelDB {
    /**
     * Opened once in the constructor and shared by every DAO that getDao creates.
     */
    private SQLiteDatabase sqlite;

    public TeamICMChannelDB(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
    }

    private TeamICMChannelDao getDao() {
        DaoMaster master = new DaoMaster(sqlite);
        DaoSession session = master.newSession();
        return session.getTeamICMChannelDao();
    }

    public long insert(TeamICMChannel channel) {
        return getDao().insert(channel);
    }

    /**
     * Looks up the stored row by gid; if one is found, the incoming fields are copied onto it and
     * its own key is put back before the update, so the row keeps its id whatever copy does with
     * Id. Example: a stored gid "g1" with id 5 and an incoming gid "g1" with id null give an
     * update of row 5 and a return of 5. On that path the incoming object itself gets no id.
     */
    public long insertOrUpdate(TeamICMChannel channel) {
        TeamICMChannel oldChannel = query(channel.getGid());
        long id;
        if (oldChannel != null) {
            id = oldChannel.getId();
            oldChannel.copy(channel);
            oldChannel.setId(id);
            update(oldChannel);
            id =  oldChannel.getId();
        } else {
            id = insert(channel);
        }
        return id;
    }

    /**
     * Replaces the table: deleteAll runs first, so a null or empty list leaves no channels. Rows
     * are then inserted one at a time, not in one transaction.
     */
    public void insert(List<TeamICMChannel> channels) {
        TeamICMChannelDao dao = getDao();
        dao.deleteAll();
        int s = channels == null ? 0 : channels.size();
        if (s > 0) {
            for (TeamICMChannel channel : channels) {
                insert(channel);
            }
        }
    }

    public void update(TeamICMChannel channel) {
        getDao().update(channel);
    }

    public void update(List<TeamICMChannel> channels) {
        getDao().updateInTx(channels);
    }

    public void delete(TeamICMChannel channel) {
        getDao().delete(channel);
    }

    public void delete() {
        getDao().deleteAll();
    }

    /**
     * Deletes every row with this gid in one SQL DELETE, without loading the entities first.
     */
    public void delete(String gid) {
        getDao().queryBuilder().where(TeamICMChannelDao.Properties.Gid.eq(gid)).
                buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Ties on Timestamp are ordered by Quick, highest first.
     */
    public List<TeamICMChannel> query() {
        return getDao().queryBuilder()
                .orderDesc(TeamICMChannelDao.Properties.Timestamp)
                .orderDesc(TeamICMChannelDao.Properties.Quick)
                .build().list();
    }

    public List<TeamICMChannel> queryPrivateChannelWithFriendId(String friendId) {
        return getDao().queryBuilder()
                .where(TeamICMChannelDao.Properties.Type.eq(ICMConstant.CHANNEL_TYPE_PRIVATE))
                .where(TeamICMChannelDao.Properties.FriendId.eq(friendId))
                .orderDesc(TeamICMChannelDao.Properties.Timestamp)
                .orderDesc(TeamICMChannelDao.Properties.Quick)
                .build().list();
    }

    /**
     * Two separate LIKE searches: name matches first, then serial-number matches, so a row
     * matching both is returned twice. keyword = "ab" becomes "%ab%", and % or _ in keyword act as
     * wildcards.
     */
    public List<TeamICMChannel> queryBlurry(String keyword) {
        List<TeamICMChannel> channels = getDao().queryBuilder()
                .orderDesc(TeamICMChannelDao.Properties.Timestamp)
                .where(TeamICMChannelDao.Properties.Gname.like("%" + keyword + "%"))
                .build().list();
        List<TeamICMChannel> channels2 = getDao().queryBuilder()
                .orderDesc(TeamICMChannelDao.Properties.Timestamp)
                .where(TeamICMChannelDao.Properties.SerialNumber.like("%" + keyword + "%"))
                .build().list();
        List<TeamICMChannel> dst = new ArrayList<>();
        dst.addAll(channels);
        dst.addAll(channels2);
        return dst;
    }

    /**
     * unique() yields null when no row has this gid.
     */
    public TeamICMChannel query(String gid) {
        return getDao().queryBuilder()
                .where(TeamICMChannelDao.Properties.Gid.eq(gid))
                .build().unique();
    }


    /**
     * Matches the device id against the FriendId column.
     */
    public TeamICMChannel queryByDeviceId(String deviceId) {
        return getDao().queryBuilder()
                .where(TeamICMChannelDao.Properties.FriendId.eq(deviceId))
                .build().unique();
    }
}
