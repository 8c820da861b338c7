/*
 * Reads and writes intercom state in one private shared-preferences file, fetched through prefs on
 * every call. All callers in the process therefore share the same stored values.
 */
package flutter.dosmono.intercom.model

import android.content.Context
import android.content.SharedPreferences

/**
 * The intercom settings and state kept in shared preferences "intercom".
 */
object PrefsModel {
    private const val KEY_AUDIO_ENABLED = "audio_enabled"
    private const val KEY_ACTIVE_CHANNEL = "active_channel"
    private const val KEY_HAS_UNREAD_MESSAGE = "has_unread_message"

    fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("intercom", Context.MODE_PRIVATE)
    }

    /**
     * Whether received messages are played; on until the host turns it off.
     */
    fun isAudioEnabled(context: Context): Boolean {
        return prefs(context).getBoolean(KEY_AUDIO_ENABLED, true)
    }

    fun getActiveChannel(context: Context): String? {
        // Null until a value has been stored under this key.
        return prefs(context).getString(KEY_ACTIVE_CHANNEL, null)
    }

    /**
     * The unread flag the host shows (a LED on the device).
     */
    fun setHasUnreadMessage(context: Context, has: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the caller never waits on storage and later reads see the new flag.
        prefs(context).edit().putBoolean(KEY_HAS_UNREAD_MESSAGE, has).apply()
    }
}
