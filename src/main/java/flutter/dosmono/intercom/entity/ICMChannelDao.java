/*
 * Maps ICMChannel to table ICMCHANNEL for greenDAO. createTable and dropTable issue the DDL,
 * bindValues fills insert and update statements from an entity, and the readEntity methods build
 * or refill an entity from a cursor row. Every method depends on one column order, gid through
 * invitationCode: 0 to 7 in Properties and the cursor, 1 to 8 in statements, so adding or
 * reordering a column means changing all of them together. The key is the text gid, so no row id
 * is written back after insert.
 */
package flutter.dosmono.intercom.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ICMCHANNEL". The gid is the key, so a channel has one row.
*/
public class ICMChannelDao extends AbstractDao<ICMChannel, String> {

    public static final String TABLENAME = "ICMCHANNEL";

    /**
     * Properties of entity ICMChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; each ordinal must match the column's position
         * in createTable and its cursor offset.
         */
        public final static Property Gid = new Property(0, String.class, "gid", true, "GID");
        public final static Property Gname = new Property(1, String.class, "gname", false, "GNAME");
        public final static Property DeviceIdOwner = new Property(2, String.class, "deviceIdOwner", false, "DEVICE_ID_OWNER");
        /**
         * Primitive int and long properties map to NOT NULL columns, while strings may be NULL.
         */
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property Mute = new Property(4, int.class, "mute", false, "MUTE");
        public final static Property Validity = new Property(5, int.class, "validity", false, "VALIDITY");
        public final static Property Timestamp = new Property(6, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property InvitationCode = new Property(7, String.class, "invitationCode", false, "INVITATION_CODE");
    }


    public ICMChannelDao(DaoConfig config) {
        super(config);
    }

    public ICMChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table fails; DaoMaster.OpenHelper
        // passes false on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GID is TEXT PRIMARY KEY NOT NULL: inserting a null gid fails, and a second row with the
        // same gid conflicts unless insertOrReplace is used.
        db.execSQL("CREATE TABLE " + constraint + "\"ICMCHANNEL\" (" + //
                "\"GID\" TEXT PRIMARY KEY NOT NULL ," + // 0: gid
                "\"GNAME\" TEXT," + // 1: gname
                "\"DEVICE_ID_OWNER\" TEXT," + // 2: deviceIdOwner
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"MUTE\" INTEGER NOT NULL ," + // 4: mute
                "\"VALIDITY\" INTEGER NOT NULL ," + // 5: validity
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 6: timestamp
                "\"INVITATION_CODE\" TEXT);"); // 7: invitationCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICMCHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ICMChannel entity) {
        // The statement is reused, so clearing first makes a null field skipped below bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        String gid = entity.getGid();
        // Statement indexes are 1-based, one above the Property ordinal: gid, ordinal 0, binds at
        // 1.
        if (gid != null) {
            stmt.bindString(1, gid);
        }

        String gname = entity.getGname();
        if (gname != null) {
            stmt.bindString(2, gname);
        }

        String deviceIdOwner = entity.getDeviceIdOwner();
        if (deviceIdOwner != null) {
            stmt.bindString(3, deviceIdOwner);
        }
        // Primitives are always bound; int values widen to long.
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getMute());
        stmt.bindLong(6, entity.getValidity());
        stmt.bindLong(7, entity.getTimestamp());

        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(8, invitationCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ICMChannel entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset shifts every column read, so the same code reads rows whose ICMCHANNEL columns
        // start later in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ICMChannel readEntity(Cursor cursor, int offset) {
        // A NULL text column becomes null, while the NOT NULL number columns are read without a
        // null check.
        ICMChannel entity = new ICMChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // gid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceIdOwner
            cursor.getInt(offset + 3), // count
            cursor.getInt(offset + 4), // mute
            cursor.getInt(offset + 5), // validity
            cursor.getLong(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // invitationCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ICMChannel entity, int offset) {
        // Refills an existing object, as refresh does, with the same offsets as the constructor
        // path.
        entity.setGid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceIdOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setMute(cursor.getInt(offset + 4));
        entity.setValidity(cursor.getInt(offset + 5));
        entity.setTimestamp(cursor.getLong(offset + 6));
        entity.setInvitationCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final String updateKeyAfterInsert(ICMChannel entity, long rowId) {
        // The key is gid itself, so the SQLite row id is ignored and the entity stays unchanged.
        return entity.getGid();
    }

    @Override
    public String getKey(ICMChannel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ICMChannel entity) {
        // An entity without a gid counts as having no key.
        return entity.getGid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update and refresh on these entities.
        return true;
    }

}
