/*
 * Stores intercom messages in the shared "Intercom" database through greenDAO, opened with
 * ICMMessageDBHelper. Constructing an instance first purges messages whose SendTime is older than
 * ICMConstant.MESSAGE_VALIDITY before now. Every row removal goes through delete(ICMMessage),
 * which also deletes the file at the message's FilePath. Reads filter by gid or by DeviceId and
 * order by Id, so Id serves as message order. Paged reads step backwards from a given Id. Inserts
 * use insertOrReplace, so a message whose key already exists overwrites that row.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMMessageDao;
import com.fenrorex.intercom.entity.ICMMessage;

import java.util.List;

public class ICMMessageDB {

    /**
     * One writable handle, opened in the constructor, that every DAO from getDao shares.
     */
    private SQLiteDatabase sqlite;

    public ICMMessageDB(Context context) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
        // The purge runs on every construction, so each new instance scans the table for expired
        // messages.
        deleteOverdue();
    }

    /**
     * A fresh DaoMaster and session are built on each call, so no entity cache is shared between
     * calls.
     */
    private ICMMessageDao getDao() {
        DaoMaster mMaster = new DaoMaster(sqlite);
        DaoSession mSession = mMaster.newSession();
        return mSession.getICMMessageDao();
    }

    /**
     * @description 增加对象
     * @param msg
     * @return
     */
    public Long insert(ICMMessage msg) {
        // The return value is the written row's Id; insertOrReplace sets the key on msg.
        return getDao().insertOrReplace(msg);
    }

    /**
     * @description 批量插入消息
     * @param list
     */
    public void insert(List<ICMMessage> list) {
        // A null or empty list does nothing. Unlike the channel and nickname list inserts,
        // existing rows are kept here.
        int count = list == null ? 0 : list.size();
        if (count > 0) {
            ICMMessageDao dao = getDao();

            for (ICMMessage message : list) {
                // Each message whose key already exists replaces that row instead of failing.
                dao.insertOrReplace(message);
            }
        }
    }

    /**
     * @description 根据唯一ID查找消息
     * @param msgUid
     * @return
     */
    public ICMMessage queryById(String msgUid) {
        // A null or empty id returns null without running a query.
        if (TextUtils.isEmpty(msgUid)) {
            return null;
        }
        // unique() throws if more than one message has this UniqueId.
        return getDao().queryBuilder().where(ICMMessageDao.Properties.UniqueId.eq(msgUid)).build().unique();
    }

    /**
     *
     * 更新操作
     *
     * @param msg 需要更新的对象
     */
    public void update(ICMMessage msg) {
        getDao().update(msg);
    }

    /**
     * 删除消息的时候，同时删除语音备份文件
     * @param model
     */
    public void delete(ICMMessage model) {
        // A null model is ignored. Otherwise the file at FilePath is deleted before the row.
        if (model != null) {
            String path = model.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                ICMUtils.deleteFile(path);
            }
            getDao().delete(model);
        }
    }

    /**
     * 查询（设备互联根据）模型的消息
     * @return return obj
     */
    public List<ICMMessage> query(String gid) {
        // An empty gid gives null rather than an empty list. Results are oldest first, by Id.
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .orderAsc(ICMMessageDao.Properties.Id)
                .build().list();
    }

    /**
     * 查询（设备互联根据）模型的消息
     * @return return obj
     */
    public List<ICMMessage> queryWithDeviceId(String deviceId) {
        // Same shape as query(gid), but keyed on DeviceId: null for an empty id, otherwise oldest
        // first.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(ICMMessageDao.Properties.DeviceId.eq(deviceId))
                .orderAsc(ICMMessageDao.Properties.Id)
                .build().list();
    }

    /**
     * @description 查询（设备互联根据）多个消息
     * @param gid
     * @param id
     * @param limit
     * @return
     */
    public List<ICMMessage> query(String gid, long id, int limit) {
        // Pages backwards through a channel. For example, id 100 and limit 20 return up to 20
        // messages with Id below 100, highest first (99, 98, …). A negative id starts from the
        // newest message via query(gid, limit). The smallest Id on one page can be passed as the
        // id for the next page.
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        if (id < 0) {
            return query(gid, limit);
        }
        return getDao().queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid), ICMMessageDao.Properties.Id.lt(id))
                .orderDesc(ICMMessageDao.Properties.Id)
                .limit(limit)
                .build().list();
    }

    /**
     * @description 查询（设备互联根据）多个消息
     * @param gid
     * @param limit
     * @return
     */
    public List<ICMMessage> query(String gid, int limit) {
        // Returns the newest limit messages of the channel in descending Id order, unlike the
        // ascending query(gid).
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        return getDao().queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .orderDesc(ICMMessageDao.Properties.Id)
                .limit(limit)
                .build().list();
    }

    private void deleteOverdue() {
        // The cutoff is based on currentTimeMillis. For example, with now at 1,000,000 and a
        // validity of 400,000, the deadline is 600,000. Messages sent before 600,000 are removed,
        // and one sent exactly at 600,000 is kept because lt is strict.
        long deadline = System.currentTimeMillis() - ICMConstant.MESSAGE_VALIDITY;
        List<ICMMessage> list = getDao().queryBuilder().where(ICMMessageDao.Properties.SendTime.lt(deadline)).build().list();
        delete(list);
    }

    /**
     * Deletes one message at a time through delete(ICMMessage), so each message's file is removed
     * along with its row.
     */
    public void deleteChannel(String gid) {
        List<ICMMessage> list = getDao().queryBuilder()
                .where(ICMMessageDao.Properties.Gid.eq(gid))
                .build().list();
        delete(list);
    }

    /**
     * Null or empty lists are a no-op. Each element passes through the single-message delete so
     * files are cleaned up.
     */
    private void delete(List<ICMMessage> list) {
        int count = list == null ? 0 : list.size();
        if (count > 0) {
            for (ICMMessage message : list) {
                delete(message);
            }
        }
    }
}
