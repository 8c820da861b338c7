/*
 * Opens the database through the generated DaoMaster, with a session that has no identity scope,
 * so every query builds new channel objects rather than returning cached ones. Methods run on the
 * caller's thread.
 */
package flutter.dosmono.intercom.database

import android.content.Context
import flutter.dosmono.intercom.entity.DaoMaster
import flutter.dosmono.intercom.entity.ICMChannel
import flutter.dosmono.intercom.entity.ICMChannelDao
import org.greenrobot.greendao.identityscope.IdentityScopeType

/**
 * The channels this device is in (database intercom.db, table ICMCHANNEL), one row per gid.
 */
class ICMChannelDB(context: Context) {
    private val dao: ICMChannelDao =
        DaoMaster(DaoMaster.OpenHelper(context, DB_NAME).writableDb).newSession(IdentityScopeType.None).icmChannelDao

    fun query(): List<ICMChannel> {
        return dao.loadAll()
    }

    fun query(gid: String?): ICMChannel? {
        // unique throws when more than one row matches, but gid is the primary key, so at most one
        // row can.
        return dao.queryBuilder().where(ICMChannelDao.Properties.Gid.eq(gid)).unique()
    }

    /**
     * Stores each channel, replacing the row of the same gid.
     */
    fun insert(channels: List<ICMChannel>?) {
        channels?.let { dao.insertOrReplaceInTx(it) }
    }

    fun insertOrUpdate(channel: ICMChannel) {
        // Replaces by gid, so every column of the row, mute and invitation code included, takes
        // the new values.
        dao.insertOrReplace(channel)
    }

    fun update(channel: ICMChannel) {
        dao.update(channel)
    }

    fun delete(gid: String?) {
        dao.deleteByKey(gid)
    }

    companion object {
        const val DB_NAME = "intercom.db"
    }
}
