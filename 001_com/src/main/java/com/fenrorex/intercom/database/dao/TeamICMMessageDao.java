/*
 * Maps TeamICMMessage entities to rows of the TEAM_ICMMESSAGE table: an autoincrement id, eight
 * integer columns and seven nullable text columns. The ordinal of each property fixes its
 * statement slot in bindValues (ordinal + 1) and its cursor column in readEntity (offset +
 * ordinal). The Properties list, the CREATE TABLE text, both bindValues methods and both
 * readEntity methods must keep the same column order. Text fields that are null stay unbound, are
 * stored as NULL and are read back as null. Integer fields are never null and are stored as
 * written.
 */
package com.fenrorex.intercom.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrorex.intercom.entity.TeamICMMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEAM_ICMMESSAGE".
 */
public class TeamICMMessageDao extends AbstractDao<TeamICMMessage, Long> {

    /**
     * Repeated literally in the create and drop SQL below, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "TEAM_ICMMESSAGE";

    /**
     * Properties of entity TeamICMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only nullable numeric property; it doubles as the greenDAO key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * For example, gid has ordinal 4, so it is bound to slot 5 and read from cursor column
         * offset + 4.
         */
        public final static Property Gid = new Property(4, String.class, "gid", false, "GID");
        public final static Property SerialNumber = new Property(5, String.class, "serialNumber", false, "SERIAL_NUMBER");
        /**
         * A long, unlike the other integer columns, which are int; it is both bound and read as a
         * long.
         */
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        public final static Property SourceLang = new Property(7, int.class, "sourceLang", false, "SOURCE_LANG");
        public final static Property TargetLang = new Property(8, int.class, "targetLang", false, "TARGET_LANG");
        /**
         * One of seven text properties that may be null; see the null handling in bindValues and
         * readEntity.
         */
        public final static Property UniqueId = new Property(9, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property Duration = new Property(10, int.class, "duration", false, "DURATION");
        public final static Property Target = new Property(11, String.class, "target", false, "TARGET");
        public final static Property AudioUrl = new Property(12, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property AudioType = new Property(13, int.class, "audioType", false, "AUDIO_TYPE");
        /**
         * Last ordinal 14, so a full row takes 15 statement slots and cursor columns offset to
         * offset + 14.
         */
        public final static Property MsgType = new Property(14, int.class, "msgType", false, "MSG_TYPE");
    }

    public TeamICMMessageDao(DaoConfig config) {
        super(config);
    }

    public TeamICMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The eight primitive properties are NOT NULL columns. The seven String properties are
        // plain TEXT and accept NULL. The id comes from AUTOINCREMENT when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_ICMMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"DEVICE_ID\" TEXT," + // 3: deviceId
                "\"GID\" TEXT," + // 4: gid
                "\"SERIAL_NUMBER\" TEXT," + // 5: serialNumber
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 6: sendTime
                "\"SOURCE_LANG\" INTEGER NOT NULL ," + // 7: sourceLang
                "\"TARGET_LANG\" INTEGER NOT NULL ," + // 8: targetLang
                "\"UNIQUE_ID\" TEXT," + // 9: uniqueId
                "\"DURATION\" INTEGER NOT NULL ," + // 10: duration
                "\"TARGET\" TEXT," + // 11: target
                "\"AUDIO_URL\" TEXT," + // 12: audioUrl
                "\"AUDIO_TYPE\" INTEGER NOT NULL ," + // 13: audioType
                "\"MSG_TYPE\" INTEGER NOT NULL );"); // 14: msgType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped; DaoMaster.dropAllTables passes its own
        // flag here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_ICMMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamICMMessage entity) {
        // Clears the previous entity's values from a reused statement, so a null field in this
        // entity binds NULL rather than the old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so the insert takes the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Int fields are widened to long; SQLite stores every integer the same way.
        stmt.bindLong(2, entity.getMid());

        String filePath = entity.getFilePath();
        // Binding is skipped for null strings because the slot is already NULL after
        // clearBindings.
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }

        String gid = entity.getGid();
        // A message with no gid is stored with NULL in GID.
        if (gid != null) {
            stmt.bindString(5, gid);
        }

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(6, serialNumber);
        }
        // Slots 7 to 9 are always bound, since sendTime and both language ids are primitives.
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getSourceLang());
        stmt.bindLong(9, entity.getTargetLang());

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(10, uniqueId);
        }
        // Duration is a primitive int, so a message without one is stored as 0.
        stmt.bindLong(11, entity.getDuration());

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(12, target);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(13, audioUrl);
        }
        // The last two slots, 14 and 15, hold audioType and msgType; both are always bound.
        stmt.bindLong(14, entity.getAudioType());
        stmt.bindLong(15, entity.getMsgType());
    }

    /**
     * Same binding as above for the plain Android statement type; any change must be made in both
     * methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamICMMessage entity) {
        // Clears the slots for the same reason as in the method above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(5, gid);
        }

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(6, serialNumber);
        }
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getSourceLang());
        stmt.bindLong(9, entity.getTargetLang());

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(10, uniqueId);
        }
        stmt.bindLong(11, entity.getDuration());

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(12, target);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(13, audioUrl);
        }
        stmt.bindLong(14, entity.getAudioType());
        stmt.bindLong(15, entity.getMsgType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, at the entity's start offset; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TeamICMMessage readEntity(Cursor cursor, int offset) {
        // The arguments follow the entity constructor's 15-parameter order. Each text column is
        // read as null when NULL, never as an empty string.
        TeamICMMessage entity = new TeamICMMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serialNumber
            cursor.getLong(offset + 6), // sendTime
            cursor.getInt(offset + 7), // sourceLang
            cursor.getInt(offset + 8), // targetLang
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uniqueId
            cursor.getInt(offset + 10), // duration
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // target
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // audioUrl
            cursor.getInt(offset + 13), // audioType
            cursor.getInt(offset + 14) // msgType
        );
        // The new entity holds every column value read from the row.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamICMMessage entity, int offset) {
        // Overwrites every field of an existing entity from the row, including ones the caller
        // changed and had not saved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        // The isNull check keeps a NULL column from reaching the entity as anything but null.
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSerialNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read with getLong so that long time values keep their full range.
        entity.setSendTime(cursor.getLong(offset + 6));
        entity.setSourceLang(cursor.getInt(offset + 7));
        entity.setTargetLang(cursor.getInt(offset + 8));
        entity.setUniqueId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDuration(cursor.getInt(offset + 10));
        entity.setTarget(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAudioUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAudioType(cursor.getInt(offset + 13));
        // The last column, at offset + 14, matches the last property ordinal.
        entity.setMsgType(cursor.getInt(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(TeamICMMessage entity, long rowId) {
        // Writes the new row id into the entity, so it then has a key and counts as stored for
        // hasKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeamICMMessage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamICMMessage entity) {
        // A message whose id is still null has not been inserted, and a later save inserts it
        // instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO the entity has setters, so the id is written back after insert and rows
        // can be read into existing objects.
        return true;
    }

}
