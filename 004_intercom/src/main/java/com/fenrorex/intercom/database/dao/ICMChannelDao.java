/*
 * Maps ICMChannel objects to rows of the ICMCHANNEL SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads copy an entity into a prepared insert
 * or update statement, and readKey and both readEntity methods rebuild values from a cursor row.
 * All of them rely on one column order, from _id at index 0 to TYPE at index 11, which the
 * Properties ordinals also follow, so a column added or moved must change every one of these
 * places together. After an insert the generated row id is written back into the entity by
 * updateKeyAfterInsert.
 */
package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.ICMChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ICMCHANNEL".
*/
public class ICMChannelDao extends AbstractDao<ICMChannel, Long> {

    public static final String TABLENAME = "ICMCHANNEL";

    /**
     * Properties of entity ICMChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key
         * and its column name; the ordinal equals the cursor column index used in readEntity, so
         * Id is column 0 and Type is column 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Gname = new Property(2, String.class, "gname", false, "GNAME");
        public final static Property LanguageId = new Property(3, int.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Mute = new Property(5, int.class, "mute", false, "MUTE");
        public final static Property Timestamp = new Property(6, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FriendId = new Property(7, String.class, "friendId", false, "FRIEND_ID");
        public final static Property SerialNumber = new Property(8, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property MeNickname = new Property(9, String.class, "meNickname", false, "ME_NICKNAME");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property Quick = new Property(10, boolean.class, "quick", false, "QUICK");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
    }


    public ICMChannelDao(DaoConfig config) {
        super(config);
    }
    
    public ICMChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns for primitive int, long and boolean fields are NOT NULL because those fields
        // can never be null; the TEXT columns and _id accept NULL, and a NULL _id on insert lets
        // AUTOINCREMENT assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ICMCHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"GNAME\" TEXT," + // 2: gname
                "\"LANGUAGE_ID\" INTEGER NOT NULL ," + // 3: languageId
                "\"COUNT\" INTEGER NOT NULL ," + // 4: count
                "\"MUTE\" INTEGER NOT NULL ," + // 5: mute
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 6: timestamp
                "\"FRIEND_ID\" TEXT," + // 7: friendId
                "\"SERIAL_NUMBER\" TEXT," + // 8: serialNumber
                "\"ME_NICKNAME\" TEXT," + // 9: meNickname
                "\"QUICK\" INTEGER NOT NULL ," + // 10: quick
                "\"TYPE\" INTEGER NOT NULL );"); // 11: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMCHANNEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMChannel entity) {
        // Statements are reused across entities, so every parameter is reset to NULL first;
        // otherwise a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // Bind parameters are 1-based, one above the column index: _id is column 0 but parameter
        // 1. A null id is left unbound, which stores NULL so SQLite picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String gname = entity.getGname();
        if (gname != null) {
            stmt.bindString(3, gname);
        }
        stmt.bindLong(4, entity.getLanguageId());
        stmt.bindLong(5, entity.getCount());
        stmt.bindLong(6, entity.getMute());
        stmt.bindLong(7, entity.getTimestamp());
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(8, friendId);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(9, serialNumber);
        }
 
        String meNickname = entity.getMeNickname();
        if (meNickname != null) {
            stmt.bindString(10, meNickname);
        }
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(11, entity.getQuick() ? 1L: 0L);
        stmt.bindLong(12, entity.getType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMChannel entity) {
        // Same bindings as the DatabaseStatement overload but on an android SQLiteStatement; both
        // must keep the same order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String gname = entity.getGname();
        if (gname != null) {
            stmt.bindString(3, gname);
        }
        stmt.bindLong(4, entity.getLanguageId());
        stmt.bindLong(5, entity.getCount());
        stmt.bindLong(6, entity.getMute());
        stmt.bindLong(7, entity.getTimestamp());
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(8, friendId);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(9, serialNumber);
        }
 
        String meNickname = entity.getMeNickname();
        if (meNickname != null) {
            stmt.bindString(10, meNickname);
        }
        stmt.bindLong(11, entity.getQuick() ? 1L: 0L);
        stmt.bindLong(12, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the id
        // is read from column 3 and type from column 14; a NULL _id yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ICMChannel readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so NULL becomes a Java null; NOT NULL columns are
        // read directly, and any nonzero value in column offset + 10 makes quick true.
        ICMChannel entity = new ICMChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gname
            cursor.getInt(offset + 3), // languageId
            cursor.getInt(offset + 4), // count
            cursor.getInt(offset + 5), // mute
            cursor.getLong(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // friendId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serialNumber
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // meNickname
            cursor.getShort(offset + 10) != 0, // quick
            cursor.getInt(offset + 11) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ICMChannel entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, instead of
        // allocating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguageId(cursor.getInt(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setMute(cursor.getInt(offset + 5));
        entity.setTimestamp(cursor.getLong(offset + 6));
        entity.setFriendId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSerialNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMeNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQuick(cursor.getShort(offset + 10) != 0);
        entity.setType(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ICMChannel entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey and later updates treat the entity as
        // stored; the first insert into a fresh table gives row id 1, which becomes the id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ICMChannel entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ICMChannel entity) {
        // Unlike getKey this dereferences the entity, so it must be non-null; a null id counts as
        // having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table, not only insert and
        // delete them.
        return true;
    }
    
}
