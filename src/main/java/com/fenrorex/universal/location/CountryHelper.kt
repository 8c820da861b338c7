/*
 * Works out the device's country from three sources in order of preference, falling through to the
 * next on failure or an empty value.
 */
package com.fenrorex.universal.location

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.telephony.TelephonyManager
import java.util.Locale

object CountryHelper {

    /**
     * The ISO 3166 code of the country the device is in: the country of the last known network
     * location (Geocoder, which may block, so call this off the main thread), else the mobile
     * network's country (lower case), else the system locale's. Null when none tells it.
     */
    fun getCountry(context: Context): String? {
        // Any exception here, such as a missing location permission or a failed Geocoder lookup,
        // becomes null and the next source is tried.
        val fromLocation = runCatching {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let {
                Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()?.countryCode
            }
        }.getOrNull()
        val fromNetwork = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkCountryIso
        // Empty strings count as missing: no location, network "" and locale "US" give "US".
        return listOf(fromLocation, fromNetwork, Locale.getDefault().country).firstOrNull { !it.isNullOrEmpty() }
    }
}
