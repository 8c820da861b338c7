/*
 * Thin wrappers over platform calls for device identifiers, each turning a thrown exception into a
 * fallback value.
 */
package com.fenrorex.universal.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Device identities. Each one the system withholds (no permission, no radio) comes back as
 * null, or as noted below.
 */
object Utils {

    fun getIMEI(context: Context): String? = getImei(context, 0)

    fun getIMEI2(context: Context): String? = getImei(context, 1)

    /**
     * slot chooses the SIM slot, 0 or 1; a missing telephony service, or an exception such as a
     * missing phone-state permission, gives null.
     */
    private fun getImei(context: Context, slot: Int): String? {
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.getImei(slot)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The hardware serial; "unknown" when the system withholds it.
     */
    fun getDeviceId(context: Context): String {
        return try {
            // getSerial throws without the required permission; the catch then falls back to
            // Build.SERIAL.
            Build.getSerial()
        } catch (e: Exception) {
            getSN()
        }
    }

    fun getSN(): String = Build.SERIAL

    fun getAndroidId(context: Context): String {
        // A null setting becomes an empty string.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getBluetoothMac(): String? {
        return try {
            // A device without Bluetooth has no default adapter, so the result is null.
            BluetoothAdapter.getDefaultAdapter()?.address
        } catch (e: Exception) {
            null
        }
    }

    fun getVersionName(context: Context): String? {
        return try {
            // getPackageInfo throws when the package is not found, which also gives null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    fun getSystemLanguage(): String = Locale.getDefault().language
}
