/*
 * Picks a speech service region from the device's current country, then derives the synthesis
 * endpoint, token endpoint and per-region key from it. getRegion looks up the country, maps it
 * through a fixed table and stores the result in shared object state. The two URL builders call
 * getRegion themselves, while the two key getters only read the stored region. A URL or region
 * lookup must therefore run before a key is requested, so that the key matches the endpoint's
 * region.
 */
package com.fenrorex.microsoft

import android.content.Context
import com.fenrorex.device.KeyImpl
import com.fenrorex.universal.location.CountryHelper

object MSUtils {

    /**
     * Written only by getRegion and read by both key getters; it stays null until getRegion first
     * runs, and each later call overwrites it.
     */
    private var cachedRegion: String? = null

    /**
     * Recomputes the region on every call instead of reusing the cached value, so a country change
     * shows up at the next lookup; the non-null assertion holds because countryToRegion always
     * returns a string.
     */
    fun getRegion(context: Context): String {
        val country = CountryHelper.getCountry()
        cachedRegion = countryToRegion(country)
        return cachedRegion!!
    }

    // Maps a country code (two or three letters, either case) to a speech service region.
    private fun countryToRegion(country: String?): String {
        // Only exact all-upper or all-lower spellings match; a mixed-case code such as "Us", an
        // unlisted code or a null country falls to else and yields "eastasia", the same result as
        // the explicit "CN"/"HK"/"MO" group.
        return when (country) {
            "AU",
            "BZ",
            "CA",
            "CR",
            "GT",
            "HN",
            "MX",
            "NI",
            "NZ",
            "PA",
            "PG",
            "SV",
            "TO",
            "US",
            "KIR",
            "PLW",
            "TUV",
            "VUT",
            "WSM",
            "au",
            "bz",
            "ca",
            "cr",
            "gt",
            "hn",
            "mx",
            "ni",
            "nz",
            "pa",
            "pg",
            "sv",
            "to",
            "us",
            "kir",
            "plw",
            "tuv",
            "vut",
            "wsm" -> "eastus"
            "AD",
            "AL",
            "AT",
            "BE",
            "BG",
            "CH",
            "CZ",
            "DE",
            "ES",
            "FR",
            "GB",
            "GI",
            "GR",
            "HU",
            "IE",
            "IT",
            "LI",
            "LU",
            "MA",
            "MC",
            "MT",
            "NL",
            "PL",
            "PT",
            "RO",
            "SI",
            "SK",
            "SM",
            "YU",
            "HRV",
            "MKD",
            "VAT",
            "ad",
            "al",
            "at",
            "be",
            "bg",
            "ch",
            "cz",
            "de",
            "es",
            "fr",
            "gb",
            "gi",
            "gr",
            "hu",
            "ie",
            "it",
            "li",
            "lu",
            "ma",
            "mc",
            "mt",
            "nl",
            "pl",
            "pt",
            "ro",
            "si",
            "sk",
            "sm",
            "yu",
            "hrv",
            "mkd",
            "vat" -> "westeurope"
            "BY",
            "DK",
            "EE",
            "FI",
            "IS",
            "LT",
            "LV",
            "MD",
            "NO",
            "RU",
            "SE",
            "YK",
            "UKR",
            "by",
            "dk",
            "ee",
            "fi",
            "is",
            "lt",
            "lv",
            "md",
            "no",
            "ru",
            "se",
            "yk",
            "ukr" -> "northeurope"
            "AR",
            "BB",
            "BO",
            "BR",
            "BS",
            "CL",
            "CO",
            "CU",
            "DO",
            "EC",
            "GD",
            "GF",
            "GY",
            "HT",
            "LC",
            "PE",
            "PY",
            "SR",
            "UY",
            "VE",
            "JAM",
            "ar",
            "bb",
            "bo",
            "br",
            "bs",
            "cl",
            "co",
            "cu",
            "do",
            "ec",
            "gd",
            "gf",
            "gy",
            "ht",
            "lc",
            "pe",
            "py",
            "sr",
            "uy",
            "ve",
            "jam" -> "westus"
            "BD",
            "BN",
            "ID",
            "IN",
            "KH",
            "LA",
            "LK",
            "MM",
            "MV",
            "MY",
            "NP",
            "PH",
            "PK",
            "SG",
            "TH",
            "VN",
            "BTN",
            "TLS",
            "bd",
            "bn",
            "id",
            "in",
            "kh",
            "la",
            "lk",
            "mm",
            "mv",
            "my",
            "np",
            "ph",
            "pk",
            "sg",
            "th",
            "vn",
            "btn",
            "tls" -> "southeastasia"
            "CN",
            "HK",
            "MO",
            "cn",
            "hk",
            "mo" -> "eastasia"
            else -> "eastasia"
        }
    }

    fun getSynthesisUrl(context: Context): String {
        // A listed region becomes the host prefix of the text-to-speech endpoint, e.g. "FR" maps
        // to "westeurope" and gives the westeurope tts host; any other region, including
        // "eastasia", takes the fixed eastasia host, the same address the prefix rule would build.
        return when (val region = getRegion(context)) {
            "eastus2",
            "eastus",
            "westus",
            "northeurope",
            "southeastasia",
            "westus2",
            "westeurope" -> "https://" + region + ".tts.speech.microsoft.com/cognitiveservices/v1"
            else -> "https://eastasia.tts.speech.microsoft.com/cognitiveservices/v1"
        }
    }

    fun getTokenUrl(context: Context): String {
        // Same region list and fallback as getSynthesisUrl, but builds the issueToken address on
        // the cognitive API host; it also refreshes cachedRegion as a side effect.
        return when (val region = getRegion(context)) {
            "eastus2",
            "eastus",
            "westus",
            "northeurope",
            "southeastasia",
            "westus2",
            "westeurope" -> "https://" + region + ".api.cognitive.microsoft.com/sts/v1.0/issueToken"
            else -> "https://eastasia.api.cognitive.microsoft.com/sts/v1.0/issueToken"
        }
    }

    fun getSynthesisKey(context: Context): String {
        // Reads cachedRegion without calling getRegion, so the key follows the most recent URL or
        // region lookup; each "2" variant shares the key of its base region.
        when (cachedRegion) {
            "eastus2",
            "eastus" -> return KeyImpl.getMicrosoftSpeechEUS()

            "westus2",
            "westus" -> return KeyImpl.getMicrosoftSpeechWUS()

            "northeurope" -> return KeyImpl.getMicrosoftSpeechNE()

            "westeurope" -> return KeyImpl.getMicrosoftSpeechWE()

            "southeastasia" -> return KeyImpl.getMicrosoftSpeechSEA()

            "eastasia" -> return KeyImpl.getMicrosoftSpeechEA()
        }
        // Reached when cachedRegion is null because no lookup has run yet, or holds an unlisted
        // value.
        return KeyImpl.getMicrosoftSpeechEA()
    }

    fun getRecognitionKey(context: Context): String {
        // Uses the same region-to-key table as getSynthesisKey, so recognition and synthesis share
        // one key per region and the same need for an earlier getRegion call.
        when (cachedRegion) {
            "eastus2",
            "eastus" -> return KeyImpl.getMicrosoftSpeechEUS()

            "westus2",
            "westus" -> return KeyImpl.getMicrosoftSpeechWUS()

            "northeurope" -> return KeyImpl.getMicrosoftSpeechNE()

            "westeurope" -> return KeyImpl.getMicrosoftSpeechWE()

            "southeastasia" -> return KeyImpl.getMicrosoftSpeechSEA()

            "eastasia" -> return KeyImpl.getMicrosoftSpeechEA()
        }
        // A null or unlisted cached region yields the eastasia key, as for synthesis.
        return KeyImpl.getMicrosoftSpeechEA()
    }
}
