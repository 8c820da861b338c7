/*
 * Opens the same database file as ICMChannelDB through its own helper, with a session that has no
 * identity scope, and filters messages by gid or uniqueId with greenDAO's query builder.
 */
package flutter.dosmono.intercom.database

import android.content.Context
import flutter.dosmono.intercom.entity.DaoMaster
import flutter.dosmono.intercom.entity.ICMMessage
import flutter.dosmono.intercom.entity.ICMMessageDao
import org.greenrobot.greendao.identityscope.IdentityScopeType

/**
 * The stored messages of all channels (database intercom.db, table ICMMESSAGE).
 */
class ICMMessageDB(context: Context) {
    private val dao: ICMMessageDao =
        DaoMaster(DaoMaster.OpenHelper(context, ICMChannelDB.DB_NAME).writableDb).newSession(IdentityScopeType.None).icmMessageDao

    /**
     * A page of channel gid: the (up to) length messages stored before message id, or the latest
     * ones when id is 0 or less, oldest first.
     */
    fun query(gid: String?, id: Long, length: Int): List<ICMMessage> {
        val builder = dao.queryBuilder().where(ICMMessageDao.Properties.Gid.eq(gid))
        if (id > 0) {
            builder.where(ICMMessageDao.Properties.Id.lt(id))
        }
        // Sorting newest first lets limit keep the newest matches, and reversing returns them
        // oldest first. With ids 1 to 10, id 8 and length 3: 7, 6, 5 becomes 5, 6, 7.
        return builder.orderDesc(ICMMessageDao.Properties.Id).limit(length).list().reversed()
    }

    /**
     * The message with this unique id, or null.
     */
    fun queryById(uniqueId: String?): ICMMessage? {
        // limit(1) with firstOrNull returns one match and does not fail when several rows share
        // the uniqueId.
        return dao.queryBuilder().where(ICMMessageDao.Properties.UniqueId.eq(uniqueId)).limit(1).list().firstOrNull()
    }

    /**
     * Stores the message and returns its new row id.
     */
    fun insert(message: ICMMessage): Long {
        return dao.insert(message)
    }

    fun update(message: ICMMessage) {
        dao.update(message)
    }

    /**
     * Deletes every message of channel gid.
     */
    fun deleteChannel(gid: String?) {
        // Runs a single SQL delete; the session caches no objects, so there are none to detach.
        dao.queryBuilder().where(ICMMessageDao.Properties.Gid.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities()
    }
}
