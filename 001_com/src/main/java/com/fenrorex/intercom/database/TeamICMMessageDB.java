/*
 * Stores intercom chat messages in the "Intercom" database and removes the files attached to them
 * when they are deleted. Building an instance opens the database and then purges messages older
 * than MESSAGE_VALIDITY, so each new instance starts with the expired rows gone. Every deletion,
 * single or bulk, goes through delete(TeamICMMessage), which removes the message's file before its
 * row. Reads are by gid, device id or UniqueId, and the paged queries return newest first.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.TeamICMMessageDao;
import com.fenrorex.intercom.entity.TeamICMMessage;

import java.util.List;

public class TeamICMMessageDB {
    private SQLiteDatabase sqlite;

    /**
     * The cutoff is now minus MESSAGE_VALIDITY; lt is strict, so a message sent exactly at the
     * cutoff stays. Each match is deleted singly so that its file goes too.
     */
    private void deleteOverdue() {
        long time = System.currentTimeMillis() - ICMConstant.MESSAGE_VALIDITY;
        List<TeamICMMessage> messages = getDao().queryBuilder().where(TeamICMMessageDao.Properties.SendTime.lt(time)).build().list();
        delete(messages);
    }
    private void delete(List<TeamICMMessage> messages) {
        int n = messages == null ? 0 : messages.size();
        if (n > 0) {
            for (TeamICMMessage msg : messages) {
                delete(msg);
            }
        }
    }

    public TeamICMMessageDB(Context context) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(context, "Intercom");
        // sqlite must be set before deleteOverdue runs, since getDao builds its DAO on it.
        sqlite = helper.getWritableDatabase();
        deleteOverdue();
    }

    private TeamICMMessageDao getDao() {
        DaoMaster master = new DaoMaster(sqlite);
        DaoSession session = master.newSession();
        return session.getTeamICMMessageDao();
    }

    /**
     * Returns the largest Id in the table after the insert, read by a second query, or null if
     * that query finds no rows.
     */
    public Long insert(TeamICMMessage message) {
        getDao().insert(message);
        List<TeamICMMessage> messages = getDao().queryBuilder().orderDesc(TeamICMMessageDao.Properties.Id).limit(1).list();
        if (messages != null && messages.size() > 0) {
            return messages.get(0).getId();
        }
        return null;
    }


    /**
     * Unlike the channel and nickname list inserts, this one appends and never clears the table; a
     * null or empty list does nothing.
     */
    public void insert(List<TeamICMMessage> messages) {
        int n = messages == null ? 0 : messages.size();
        if (n > 0) {
            TeamICMMessageDao dao = getDao();
            for (TeamICMMessage msg : messages) {
                dao.insert(msg);
            }
        }
    }

    /**
     * Looks up by the UniqueId column; a null or empty id returns null without a query.
     */
    public TeamICMMessage queryById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.UniqueId.eq(id))
                .build().unique();
    }

    public void update(TeamICMMessage message) {
        getDao().update(message);
    }

    /**
     * A null message is ignored. When FilePath is set, the file at that path is removed before the
     * row.
     */
    public void delete(TeamICMMessage message) {
        if (message != null) {
            String path = message.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                ICMUtils.deleteFile(path);
            }
            getDao().delete(message);
        }
    }

    /**
     * Returns the channel's messages oldest first by Id; a null or empty gid gives null, not an
     * empty list.
     */
    public List<TeamICMMessage> query(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.Gid.eq(gid))
                .orderAsc(TeamICMMessageDao.Properties.Id)
                .build().list();
    }

    public List<TeamICMMessage> queryWithDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.DeviceId.eq(deviceId))
                .orderAsc(TeamICMMessageDao.Properties.Id)
                .build().list();
    }

    /**
     * Pages backwards: uid is an exclusive upper bound on Id, and a negative uid starts from the
     * newest. uid = 100, count = 20 returns up to 20 rows from Id 99 downwards, newest first.
     */
    public List<TeamICMMessage> query(String gid, long uid, int count) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        if (uid < 0) {
            return query(gid, count);
        }
        return getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.Gid.eq(gid), TeamICMMessageDao.Properties.Id.lt(uid))
                .orderDesc(TeamICMMessageDao.Properties.Id)
                .limit(count)
                .build().list();
    }

    /**
     * Returns the newest count messages of the channel, in descending Id order.
     */
    public List<TeamICMMessage> query(String gid, int count) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.Gid.eq(gid))
                .orderDesc(TeamICMMessageDao.Properties.Id)
                .limit(count)
                .build().list();
    }

    /**
     * Loads the channel's messages and deletes them one by one, so their files are removed as
     * well.
     */
    public void deleteChannel(String gid) {
        List<TeamICMMessage> messages = getDao().queryBuilder()
                .where(TeamICMMessageDao.Properties.Gid.eq(gid))
                .build().list();
        delete(messages);
    }
}
