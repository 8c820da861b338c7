/*
 * Maps ICMMessage objects to rows of the ICMMESSAGE SQLite table for the greenDAO base class,
 * which calls these overrides when it inserts, updates, loads and deletes. Properties fixes each
 * field's column position. createTable declares the columns in that same order, bindValues writes
 * fields into statement parameters at position plus one, and readEntity reads cursor columns at
 * offset plus position. These three orderings must stay identical, because any drift silently
 * stores or loads a value in the wrong field. The auto-incremented _id is the key: it is null
 * before insert and is copied back into the entity by updateKeyAfterInsert.
 */
package flutter.dosmono.intercom.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ICMMESSAGE".
*/
public class ICMMessageDao extends AbstractDao<ICMMessage, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ICMMESSAGE";

    /**
     * Properties of entity ICMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: readEntity reads it at offset plus
         * this number, and bindValues binds it at this number plus one. Id is the only primary-key
         * property and is a boxed Long so that null can mean "not inserted yet".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive-typed properties map to NOT NULL columns, so bindValues always binds them and
         * the readers take them without an isNull check.
         */
        public final static Property SendTime = new Property(1, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Mid = new Property(2, int.class, "mid", false, "MID");
        /**
         * String properties map to nullable TEXT columns; a null field is stored as SQL NULL and
         * read back as null.
         */
        public final static Property Gid = new Property(3, String.class, "gid", false, "GID");
        public final static Property DeviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property Target = new Property(7, String.class, "target", false, "TARGET");
        public final static Property SerialNumber = new Property(8, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property FilePath = new Property(10, String.class, "filePath", false, "FILE_PATH");
        public final static Property UniqueId = new Property(11, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property SourceLang = new Property(12, int.class, "sourceLang", false, "SOURCE_LANG");
        public final static Property TargetLang = new Property(13, int.class, "targetLang", false, "TARGET_LANG");
        public final static Property Duration = new Property(14, int.class, "duration", false, "DURATION");
        public final static Property EditState = new Property(15, int.class, "editState", false, "EDIT_STATE");
    }


    public ICMMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ICMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes a no-op on an existing table instead of failing
        // with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property positions. AUTOINCREMENT makes SQLite hand
        // out ids that are never reused, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ICMMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 1: sendTime
                "\"MID\" INTEGER NOT NULL ," + // 2: mid
                "\"GID\" TEXT," + // 3: gid
                "\"DEVICE_ID\" TEXT," + // 4: deviceId
                "\"AUDIO_URL\" TEXT," + // 5: audioUrl
                "\"SOURCE\" TEXT," + // 6: source
                "\"TARGET\" TEXT," + // 7: target
                "\"SERIAL_NUMBER\" TEXT," + // 8: serialNumber
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 9: msgType
                "\"FILE_PATH\" TEXT," + // 10: filePath
                "\"UNIQUE_ID\" TEXT," + // 11: uniqueId
                "\"SOURCE_LANG\" INTEGER NOT NULL ," + // 12: sourceLang
                "\"TARGET_LANG\" INTEGER NOT NULL ," + // 13: targetLang
                "\"DURATION\" INTEGER NOT NULL ," + // 14: duration
                "\"EDIT_STATE\" INTEGER NOT NULL );"); // 15: editState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes every stored message. With ifExists, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMMessage entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field left unbound would carry over the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and SQLite assigns a fresh _id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based: sendTime has position 1 and binds to parameter 2, mid has
        // position 2 and binds to parameter 3.
        stmt.bindLong(2, entity.getSendTime());
        stmt.bindLong(3, entity.getMid());
 
        // Nullable strings are bound only when present; skipped parameters stay NULL because of
        // clearBindings.
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(4, gid);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(8, target);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(9, serialNumber);
        }
        // The int fields are widened to long for bindLong, with no loss of value.
        stmt.bindLong(10, entity.getMsgType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(12, uniqueId);
        }
        stmt.bindLong(13, entity.getSourceLang());
        stmt.bindLong(14, entity.getTargetLang());
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getEditState());
    }

    /**
     * Same mapping for the raw Android statement type, so a column added to one bindValues must be
     * added to the other with the same parameter number.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSendTime());
        stmt.bindLong(3, entity.getMid());
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(4, gid);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(8, target);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(9, serialNumber);
        }
        stmt.bindLong(10, entity.getMsgType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
 
        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(12, uniqueId);
        }
        stmt.bindLong(13, entity.getSourceLang());
        stmt.bindLong(14, entity.getTargetLang());
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getEditState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index where this entity's columns start, so the key is at
        // offset and, for example, offset 0 reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ICMMessage readEntity(Cursor cursor, int offset) {
        // Arguments must follow the ICMMessage constructor's parameter order. With offset 3, for
        // example, sendTime comes from column 4 and editState from column 18.
        ICMMessage entity = new ICMMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sendTime
            cursor.getInt(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audioUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // target
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serialNumber
            cursor.getInt(offset + 9), // msgType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uniqueId
            cursor.getInt(offset + 12), // sourceLang
            cursor.getInt(offset + 13), // targetLang
            cursor.getInt(offset + 14), // duration
            cursor.getInt(offset + 15) // editState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ICMMessage entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendTime(cursor.getLong(offset + 1));
        entity.setMid(cursor.getInt(offset + 2));
        entity.setGid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTarget(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSerialNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUniqueId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSourceLang(cursor.getInt(offset + 12));
        entity.setTargetLang(cursor.getInt(offset + 13));
        entity.setDuration(cursor.getInt(offset + 14));
        entity.setEditState(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ICMMessage entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is SQLite's rowid. Storing the new rowid on the
        // entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ICMMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ICMMessage entity) {
        // Unlike getKey, this has no null check, so the entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, regardless of the entity.
        return true;
    }
    
}
