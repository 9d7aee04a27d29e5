package com.fenrorex.intercom.database;

import android.content.Context;

import com.fenrorex.intercom.database.dao.DaoMaster;

/**
 * Open helper of the "Intercom" database file used by the message and language tables.
 */
public class ICMMessageDBHelper extends DaoMaster.DevOpenHelper {

    public ICMMessageDBHelper(Context context, String name) {
        super(context, name);
    }
}
