/*
 * Keeps the intercom channel list in the "Intercom" SQLite database through greenDAO. The
 * constructor opens one writable handle through ICMMessageDBHelper, and every operation builds a
 * fresh DaoMaster and DaoSession over that handle to get the channel DAO. Single channels are
 * matched by gid. insertOrUpdate copies the incoming fields onto the stored row, so the row keeps
 * its primary key. The list form of insert replaces the whole table.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMChannelDao;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ICMChannelDB {
    /**
     * Opened once in the constructor and shared by every DAO that getDao builds.
     */
    private SQLiteDatabase sqlite;

    public ICMChannelDB(Context mContext) {
        DaoMaster.DevOpenHelper devOpenHelper = new ICMMessageDBHelper(mContext, "Intercom");
        sqlite = devOpenHelper.getWritableDatabase();
    }

    /**
     * A new session on each call means no greenDAO entity cache is carried from one operation to
     * the next.
     */
    private ICMChannelDao getDao() {
        DaoMaster daoMaster = new DaoMaster(sqlite);
        DaoSession mDaoSession = daoMaster.newSession();
        return mDaoSession.getICMChannelDao();
    }

    /**
     * Returns the row id that greenDAO assigns to the new row.
     */
    public long insert(ICMChannel channel) {
        return getDao().insert(channel);
    }

    /**
     * 新增或者更新频道信息
     *
     * @param channel
     */
    public long insertOrUpdate(ICMChannel channel) {
        long cid;
        // Looks up the existing row by gid. If gid is new, query returns null and the channel is
        // inserted as a new row.
        ICMChannel stored = query(channel.getGid());
        if (stored != null) {
            // copy leaves id and unRead untouched, so the stored key and unread flag survive. For
            // example, with a stored row id 7 and an incoming channel with the same gid and a new
            // name, row 7 is updated and 7 is returned.
            stored.copy(channel);
            update(stored);
            cid = stored.getId();
        } else {
            cid = insert(channel);
        }

        return cid;
    }

    public void insert(List<ICMChannel> channels) {
        ICMChannelDao dao = getDao();
        // The table is always cleared first, so a null or empty list leaves no channels stored.
        dao.deleteAll();

        int count = channels == null ? 0 : channels.size();
        if (count > 0) {
            for (ICMChannel channel : channels) {
                dao.insert(channel);
            }
        }
    }

    public void update(ICMChannel channel) {
        getDao().update(channel);
    }

    public void delete(ICMChannel channel) {
        getDao().delete(channel);
    }

    public void delete() {
        getDao().deleteAll();
    }

    public void delete(String gid) {
        // Deletes every row whose gid matches, straight in SQL, without removing entities from a
        // session cache.
        getDao().queryBuilder().where(ICMChannelDao.Properties.Gid.eq(gid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<ICMChannel> query() {
        QueryBuilder<ICMChannel> builder = getDao().queryBuilder();
        // Channels come back in ascending channelIndex order.
        builder.orderAsc(ICMChannelDao.Properties.ChannelIndex);
        return builder.build().list();
    }

    public ICMChannel query(String gid) {
        QueryBuilder<ICMChannel> builder = getDao().queryBuilder();
        builder.where(ICMChannelDao.Properties.Gid.eq(gid));

        return builder.build().unique();
    }
}
