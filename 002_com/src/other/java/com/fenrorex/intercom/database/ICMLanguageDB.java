package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.ICMLanguageHistoryDao;
import com.fenrorex.intercom.entity.ICMLanguageHistory;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ICMLanguageDB {
    private SQLiteDatabase sqlite;

    public ICMLanguageDB(Context mContext) {
        DaoMaster.DevOpenHelper devOpenHelper = new ICMMessageDBHelper(mContext, "Intercom");
        sqlite = devOpenHelper.getWritableDatabase();
    }

    private ICMLanguageHistoryDao getDao() {
        DaoMaster daoMaster = new DaoMaster(sqlite);
        DaoSession mDaoSession = daoMaster.newSession();
        return mDaoSession.getICMLanguageHistoryDao();
    }

    /**
     * Works as an upsert keyed by langId. If a row exists, only its modifyTime is refreshed and
     * the other fields of historyDB are ignored.
     */
    public void insert(ICMLanguageHistory historyDB) {
        ICMLanguageHistory isExisting = query(historyDB.getLangId());
        if (isExisting != null) {
            isExisting.setModifyTime(System.currentTimeMillis());
            update(isExisting);
        } else {
            historyDB.setModifyTime(System.currentTimeMillis());
            ICMLanguageHistoryDao dao = getDao();
            dao.insert(historyDB);
        }
    }

    /**
     * Every update stamps the current time, so any updated entry becomes the most recent one in
     * query().
     */
    public void update(ICMLanguageHistory historyDB) {
        ICMLanguageHistoryDao mDao = getDao();
        historyDB.setModifyTime(System.currentTimeMillis());
        mDao.update(historyDB);
    }

    public void delete(ICMLanguageHistory historyDB) {
        ICMLanguageHistoryDao mDao = getDao();
        mDao.delete(historyDB);
    }

    public void delete(long id) {
        ICMLanguageHistoryDao mDao = getDao();
        mDao.deleteByKey(id);
    }

    public List<ICMLanguageHistory> queryAll() {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        // Oldest first, by last modification.
        builder.orderAsc(ICMLanguageHistoryDao.Properties.ModifyTime);
        List<ICMLanguageHistory> messageList = builder.build().list();
        return messageList;
    }

    public List<ICMLanguageHistory> query() {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        // At most five entries, most recently modified first.
        builder.orderDesc(ICMLanguageHistoryDao.Properties.ModifyTime).limit(5);
        List<ICMLanguageHistory> messageList = builder.build().list();
        return messageList;
    }

    public ICMLanguageHistory query(int languageId) {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        builder.where(ICMLanguageHistoryDao.Properties.LangId.eq(languageId));
        // Null when no row has this langId. Throws if more than one row shares it.
        ICMLanguageHistory historyDB = builder.build().unique();
        return historyDB;
    }

    private void clean() {
        getDao();
    }
}
