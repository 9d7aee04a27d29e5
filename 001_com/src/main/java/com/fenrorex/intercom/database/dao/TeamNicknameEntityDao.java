/*
 * Maps TeamNicknameEntity objects to rows of a three-column SQLite table through greenDAO's
 * AbstractDao, which drives the hooks below. bindValues fills insert and update statements.
 * readKey and readEntity rebuild keys and objects from a cursor row. updateKeyAfterInsert writes
 * the generated row id back into the entity. The column order must match in four places: the
 * Properties ordinals, the CREATE TABLE statement, the 1-based bind positions and the 0-based
 * cursor offsets. Changing one without the others shifts values into the wrong column.
 */
package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.TeamNicknameEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEAM_NICKNAME_ENTITY".
 */
public class TeamNicknameEntityDao extends AbstractDao<TeamNicknameEntity, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "TEAM_NICKNAME_ENTITY";

    /**
     * Properties of entity TeamNicknameEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, matching the cursor offsets in readEntity.
         * true marks id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
    }

    public TeamNicknameEntityDao(DaoConfig config) {
        super(config);
    }

    public TeamNicknameEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, running this against a database that already has the table does nothing
        // instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_NICKNAME_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"NICKNAME\" TEXT );"); // 2: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_NICKNAME_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamNicknameEntity entity) {
        // Clearing first means any field skipped below for being null is bound as SQL NULL.
        // Without it, a value left from an earlier bind on the same statement would remain.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert stores NULL in the primary key and SQLite picks
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; the two
     * must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamNicknameEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so column 0 of the table is
        // read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TeamNicknameEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL in the table becomes a null field
        // rather than whatever getLong or getString would return.
        TeamNicknameEntity entity = new TeamNicknameEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // nickname
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamNicknameEntity entity, int offset) {
        // Fills an existing object in place instead of creating one, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(TeamNicknameEntity entity, long rowId) {
        // The row id from the insert becomes the key. For example, the first insert into an empty
        // table returns 1, and the entity's id is then 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeamNicknameEntity entity) {
        // A null entity gives a null key here. hasKey below reads the id directly and needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamNicknameEntity entity) {
        // True once id is set, as after updateKeyAfterInsert or a read of a row with a non-null
        // _id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update and refresh on this table, not only insert and delete.
        return true;
    }

}
