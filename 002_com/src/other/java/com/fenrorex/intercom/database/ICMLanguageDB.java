/*
 * Records which translation languages were used and when, as rows of ICMLanguageHistory in the
 * shared "Intercom" database. Each operation gets a DAO from a new greenDAO session over the one
 * writable handle opened in the constructor. insert works as an upsert keyed by language id: a
 * repeat use only refreshes modifyTime. That timestamp drives both listings: query gives the most
 * recent entries, newest first and capped by ICMConstant.HISTORY_LANGUAGE_COUNT, and queryAll
 * gives every entry, oldest first.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.common.ICMConstant;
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

    public void insert(ICMLanguageHistory historyDB) {
        // Only the timestamp of an existing row is refreshed. The other fields of historyDB are
        // not written when its language is already stored.
        ICMLanguageHistory existing = query(historyDB.getLangId());
        if (existing != null) {
            existing.setModifyTime(System.currentTimeMillis());
            update(existing);
        } else {
            // New rows are stamped here so they sort as the most recent use.
            historyDB.setModifyTime(System.currentTimeMillis());
            getDao().insert(historyDB);
        }
    }

    /**
     * Every update restamps modifyTime with the current time, so any updated entry moves to the
     * front of query().
     */
    public void update(ICMLanguageHistory historyDB) {
        ICMLanguageHistoryDao dao = getDao();
        historyDB.setModifyTime(System.currentTimeMillis());
        dao.update(historyDB);
    }

    public void delete(ICMLanguageHistory historyDB) {
        getDao().delete(historyDB);
    }

    /**
     * Deletes by primary key. A key with no row deletes nothing.
     */
    public void delete(long id) {
        getDao().deleteByKey(id);
    }

    /**
     * Returns all entries, oldest first, with no limit.
     */
    public List<ICMLanguageHistory> queryAll() {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        builder.orderAsc(ICMLanguageHistoryDao.Properties.ModifyTime);
        return builder.build().list();
    }

    public List<ICMLanguageHistory> query() {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        // Newest first, capped at ICMConstant.HISTORY_LANGUAGE_COUNT rows.
        builder.orderDesc(ICMLanguageHistoryDao.Properties.ModifyTime).limit(ICMConstant.HISTORY_LANGUAGE_COUNT);
        return builder.build().list();
    }

    /**
     * Returns null when the language has no history row.
     */
    public ICMLanguageHistory query(int languageId) {
        ICMLanguageHistoryDao dao = getDao();
        QueryBuilder<ICMLanguageHistory> builder = dao.queryBuilder();
        builder.where(ICMLanguageHistoryDao.Properties.LangId.eq(languageId));
        return builder.build().unique();
    }

    private void clean() {
        getDao();
    }
}
