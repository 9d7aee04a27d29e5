/*
 * Maps TeamICMChannel objects to rows of the TEAM_ICMCHANNEL SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during insert, update, load and query. createTable and
 * dropTable manage the schema, and the Properties ordinals give each column's position. bindValues
 * writes an entity into a prepared statement, while readEntity and readKey rebuild one from a
 * cursor row. All of them rely on one shared column order, _id first and TYPE last, so adding or
 * moving a column means changing createTable, Properties, both bindValues overloads and both
 * readEntity methods together. The Long _id is the key, and SQLite fills it in on insert when it
 * is unset.
 */
package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.TeamICMChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TeamICMChannelDao extends AbstractDao <TeamICMChannel, Long> {

    /**
     * This is the same name that is written literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "TEAM_ICMCHANNEL";

    /**
     * Properties of entity TeamICMChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It equals the cursor index relative to offset
         * in readEntity and is one less than the bind index in bindValues. Id is the only
         * primary-key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Gname = new Property(2, String.class, "gname", false, "GNAME");
        public final static Property LanguageId = new Property(3, int.class, "languageId", false,
            "LANGUAGE_ID");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Mute = new Property(5, int.class, "mute", false, "MUTE");
        public final static Property Timestamp = new Property(6, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FriendId = new Property(7, String.class, "friendId", false, "FRIEND_ID");
        public final static Property SerialNumber = new Property(8, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property MeNickname = new Property(9, String.class, "meNickname", false, "ME_NICKNAME");
        public final static Property Quick = new Property(10, boolean.class, "quick", false, "QUICK");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
    }

    public TeamICMChannelDao(DaoConfig config) {
        super(config);
    }

    public TeamICMChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields (languageId, count, mute, timestamp, quick, type) get NOT NULL
        // columns, while the Long id and the strings may be NULL. quick is kept as an INTEGER
        // holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_ICMCHANNEL\" (" + //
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_ICMCHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamICMChannel entity) {
        // Clearing first matters because a null id and null strings are simply not bound. After
        // clearBindings those slots read as SQL NULL instead of keeping a value from the entity
        // bound previously.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal. If id is null, _id stays
            // NULL and the AUTOINCREMENT column receives a new rowid on insert.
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
        // For example, quick true binds 1 and false binds 0; readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(11, entity.getQuick() ? 1L: 0L);
        stmt.bindLong(12, entity.getType());
    }

    /**
     * These are the same bindings as in the DatabaseStatement overload, applied to the platform
     * SQLiteStatement, and the two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamICMChannel entity) {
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so _id is at offset + 0; a
        // NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TeamICMChannel readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order.
        // Nullable columns are checked with isNull so that NULL becomes null, while NOT NULL
        // columns are read directly. For example, with offset 3, GNAME is read from cursor column
        // 5.
        TeamICMChannel entity = new TeamICMChannel( //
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

    @Override
    public void readEntity(Cursor cursor, TeamICMChannel entity, int offset) {
        // Fills an existing instance field by field, using the same column mapping as the
        // constructor-based readEntity above.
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

    @Override
    protected final Long updateKeyAfterInsert(TeamICMChannel entity, long rowId) {
        // This is called after an insert with the rowid SQLite produced. Writing it into the
        // entity makes later getKey and hasKey calls see the new key; for example, a row that
        // received rowid 5 leaves the entity with id 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeamICMChannel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamICMChannel entity) {
        // This is true once the entity has an id, for example after loading or after
        // updateKeyAfterInsert. A fresh object built with a null id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates for this entity type.
        return true;
    }

}
