/*
 * Unlike Utils.getAndroidId, this passes a null setting through instead of turning it into an
 * empty string.
 */
package flutter.dosmono.common

import android.content.Context
import android.provider.Settings

object FUtils {
    /**
     * The id this device gives in its intercom requests: the platform's ANDROID_ID.
     */
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
