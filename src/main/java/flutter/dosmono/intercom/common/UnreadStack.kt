/*
 * Holds the list in memory, loads it once from a single comma-joined preference string, and
 * rewrites the whole string after every change.
 */
package flutter.dosmono.intercom.common

import android.content.Context
import android.content.SharedPreferences
import flutter.dosmono.intercom.model.PrefsModel
import java.util.LinkedList

/**
 * The gids of the channels with unread messages, the latest on top, each once. Kept in the
 * intercom preferences, so it outlives the service.
 */
class UnreadStack private constructor(private val prefs: SharedPreferences) {
    /**
     * Empty pieces are dropped, so a missing or empty string gives an empty list; "b,a" gives [b,
     * a], with b on top.
     */
    private val gids = LinkedList(prefs.getString(KEY, "")!!.split(",").filter { it.isNotEmpty() })

    @Synchronized
    fun push(gid: String) {
        // Removing first keeps each gid once: pushing a onto [b, a] gives [a, b].
        gids.remove(gid)
        gids.push(gid)
        save()
    }

    @Synchronized
    fun remove(gid: String) {
        gids.remove(gid)
        save()
    }

    fun size(): Int {
        return gids.size
    }

    private fun save() {
        prefs.edit().putString(KEY, gids.joinToString(",")).apply()
    }

    companion object {
        private const val KEY = "unread_stack"

        fun build(context: Context): UnreadStack {
            return UnreadStack(PrefsModel.prefs(context))
        }
    }
}
