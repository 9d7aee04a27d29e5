package com.fenrorex.intercom.database;

import android.content.Context;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.ICMChannelDao;
import com.fenrorex.intercom.database.dao.ICMLanguageHistoryDao;
import com.fenrorex.intercom.database.dao.ICMMessageDao;
import com.fenrorex.intercom.database.dao.MessageIdBeanDao;
import com.fenrorex.intercom.database.dao.NicknameEntityDao;
import com.fenrorex.logger.Logger;

import org.greenrobot.greendao.database.Database;

public class NickNameDBHelper extends DaoMaster.DevOpenHelper {

    public NickNameDBHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Replaces DevOpenHelper's default upgrade, which drops every table. Every table of the shared
     * "Intercom" database is handed to the migration here, since whichever helper opens the file
     * first runs the upgrade for all of them.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.i("intercom_module:数据库进入更新");
        //oldVersion < newVersion，则数据库需要升级。这里使用Migrations框架进行升级数据库的操作
        if (oldVersion < newVersion) {
            //参数1：Database对象； 参数2：数据库升级时，需要备份的表的DAO类。
            Logger.i("intercom_module:数据库更新");
            MigrationHelper.getInstance().migrate(db, ICMChannelDao.class, ICMLanguageHistoryDao.class,
                    ICMMessageDao.class, MessageIdBeanDao.class, NicknameEntityDao.class);
        }
    }
}
