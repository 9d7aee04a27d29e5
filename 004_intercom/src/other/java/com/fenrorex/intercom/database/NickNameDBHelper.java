package com.fenrorex.intercom.database;

import android.content.Context;

import com.fenrorex.intercom.database.dao.DaoMaster;
import com.fenrorex.intercom.database.dao.NicknameEntityDao;
import com.fenrorex.logger.Logger;

import org.greenrobot.greendao.database.Database;

public class NickNameDBHelper extends DaoMaster.DevOpenHelper {

    public NickNameDBHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Replaces DevOpenHelper's default upgrade, which drops every table. Only the nickname table
     * is handed to the migration here, on the shared "Intercom" database.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.i("intercom_module:数据库进入更新");
        //oldVersion < newVersion，则数据库需要升级。这里使用Migrations框架进行升级数据库的操作
        if (oldVersion < newVersion) {
            //参数1：Database对象； 参数2：数据库升级时，需要备份的表的DAO类。
            Logger.i("intercom_module:数据库更新");
            MigrationHelper.getInstance().migrate(db, NicknameEntityDao.class);
        }
    }
}
