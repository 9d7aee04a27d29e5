/*
 * Keeps a history of languages used, one row per LangId, in the same "Intercom" database, opened
 * through ICMMessageDBHelper. insert either adds a new row or, for a LangId already stored, only
 * refreshes the stored row's ModifyTime through update, so the history can be ordered by last use.
 */
package com.fenrorex.intercom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.DaoSession;
import com.fenrorex.intercom.database.dao.TeamICMLanguageHistoryDao;
import com.fenrorex.intercom.entity.TeamICMLanguageHistory;

import java.util.List;

public class TeamICMLanguageDB {
    private SQLiteDatabase sqlite;

    public TeamICMLanguageDB(Context context) {
        DaoMaster.DevOpenHelper helper = new ICMMessageDBHelper(context, "Intercom");
        sqlite = helper.getWritableDatabase();
    }

    private void clean() {
        getDao();
    }

    private TeamICMLanguageHistoryDao getDao() {
        DaoMaster master = new DaoMaster(sqlite);
        DaoSession session = master.newSession();
        return session.getTeamICMLanguageHistoryDao();
    }

    /**
     * For a LangId already stored, the incoming object is dropped and only the stored row's time
     * changes.
     */
    public void insert(TeamICMLanguageHistory history) {
        TeamICMLanguageHistory his  = query(history.getLangId());
        if (his != null) {
            his.setModifyTime(System.currentTimeMillis());
            update(his);
        } else {
            TeamICMLanguageHistoryDao dao = getDao();
            dao.insert(history);
        }


    }

    /**
     * Stamps ModifyTime with the current time on every update, so callers need not set it.
     */
    public void update(TeamICMLanguageHistory history) {
        TeamICMLanguageHistoryDao dao = getDao();
        history.setModifyTime(System.currentTimeMillis());
        dao.update(history);

    }

    public void delete(TeamICMLanguageHistory history) {
        TeamICMLanguageHistoryDao dao = getDao();
        dao.delete(history);
    }

    /**
     * Removes by primary key, not by LangId.
     */
    public void delete(long id) {
        TeamICMLanguageHistoryDao dao = getDao();
        dao.deleteByKey(id);
    }

    public List<TeamICMLanguageHistory> queryAll() {
        TeamICMLanguageHistoryDao dao = getDao();
        return dao.queryBuilder().orderAsc(TeamICMLanguageHistoryDao.Properties.ModifyTime).build().list();
    }
    
    /**
     * Sorted by ModifyTime ascending, so up to HISTORY_LANGUAGE_COUNT of the least recently
     * touched rows come back.
     */
    public List<TeamICMLanguageHistory> query() {
        TeamICMLanguageHistoryDao dao = getDao();
        return dao.queryBuilder().orderAsc(TeamICMLanguageHistoryDao.Properties.ModifyTime).limit(ICMConstant.HISTORY_LANGUAGE_COUNT).build().list();
    }

    /**
     * Matches LangId, not the row key; returns null when no row matches.
     */
    public TeamICMLanguageHistory query(int id) {
        TeamICMLanguageHistoryDao dao = getDao();
        return dao.queryBuilder()
                .where(TeamICMLanguageHistoryDao.Properties.LangId.eq(id))
                .build().unique();
    }
}
