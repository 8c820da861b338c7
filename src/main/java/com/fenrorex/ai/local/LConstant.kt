/*
 * Holds the fixed values shared by the offline language-pack code: pack state and engine type
 * codes, install, cache and backup paths for each engine, broadcast and extra keys, and
 * recognition error codes. It also converts between one numeric language id and each engine's own
 * language name, in both directions. Paths built from Environment or Constant are computed once,
 * when the object is first used, so a later-declared value can read an earlier one but not the
 * reverse. Unknown ids give an empty string and unknown names give -1.
 */
package com.fenrorex.ai.local

import android.os.Build
import android.os.Environment
import com.fenrorex.universal.common.Constant

object LConstant {
    //packet state
    const val PACK_STATE_UPDATEABLE = 0 //可更新
    const val PACK_STATE_DOWNLOADING = 1 //正在下载
    const val PACK_STATE_DOWNLOADPAUSE = 2 //下载暂停
    const val PACK_STATE_DOWNLOADFINISH = 3 //下载完成
    const val PACK_STATE_COMPLETED = 4 //安装完成
    const val PACK_STATE_PUSHING = 5//后台推送下载

    //engine type
    const val ENGINE_TYPE_ASR = 0
    const val ENGINE_TYPE_TTS = 1
    const val ENGINE_TYPE_MT = 2

    //path
    const val DATA_PATH = "/data/data"
    const val DB_NAME = "local_language_pack.db"

    //broadcast action
    const val ACTION_PACKET_UPDATE = "com.fenrorex.ai.local.PacketUpdate"

    //tts
    private fun getTTSPath(): String {
        // Android N (API 24) and later keep app data for user 0 under device-encrypted storage at
        // /data/user_de/0, while earlier releases use /data/data, so GG_TTS_DEST_PATH differs by
        // release.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) "/data/user_de/0" else DATA_PATH
    }

    /**
     * Same string as GG_TTS_ID; GG_TTS_DEST_PATH is built from this one.
     */
    const val GOOGLE_TTS_ENGINE = "com.google.android.tts"

    //synch path
    const val SYNCH_PATH = "/mono-biz-app/translation/confOfflinePackage"

    //TH ASR
    private val LOCAL_THSTT_PATH: String =
        Environment.getExternalStorageDirectory().absolutePath + "/.models"
    /**
     * Reads always return LOCAL_THSTT_PATH, the external-storage path computed once at
     * initialisation.
     */
    var localTHSTTPath: String
        get() = LOCAL_THSTT_PATH
        set(path) {}

    //GOOGLE ASR
    const val GG_ASR_ID = "com.google.android.googlequicksearchbox"
    const val GGASR_PREFS_NAME = "ggasr_prefs.zip"

    //GOOGLE TTS
    const val GG_TTS_ID = "com.google.android.tts"

    //MICROSOFT MT
    const val MS_MT_ID = "com.microsoft.translator"
    /**
     * Must stay declared above MS_MT_DEST_PATH: non-const vals in an object initialise in source
     * order, and moving it below would leave the template reading null.
     */
    val EXDATA_PATH: String =
        Environment.getExternalStorageDirectory().absolutePath + "/Android/data"

    //dest path
    val GG_ASR_DEST_PATH = "$DATA_PATH/$GG_ASR_ID/app_g3_models"
    /**
     * On API 24 and later this resolves to
     * /data/user_de/0/com.google.android.tts/app_voices_greco_v15.
     */
    val GG_TTS_DEST_PATH =
        "${getTTSPath()}/$GOOGLE_TTS_ENGINE/app_voices_greco_v15"
    val MS_MT_DEST_PATH =
        "$EXDATA_PATH/$MS_MT_ID/files/Download"

    //YD ASR
    val YD_ASR_DEST_PATH = Constant.PATH_INTERNAL + "/offline/25/model"

    //server base url
    const val HTTP_URL = "https://www.translate-service.example/webapi/"

    //offline path
    val OFFLINE_CACHE_PATH = Constant.PATH_CACHE + "/offline"
    /**
     * Each engine gets its own subfolder under OFFLINE_CACHE_PATH, grouped by asr, tts or mt;
     * OFFLINE_CACHE_PATH must stay declared above these for the same initialisation-order reason.
     */
    val GG_ASR_CACHE_PATH = "$OFFLINE_CACHE_PATH/asr/gg"
    val TH_ASR_CACHE_PATH = "$OFFLINE_CACHE_PATH/asr/th"
    val GG_TTS_CACHE_PATH = "$OFFLINE_CACHE_PATH/tts/gg"
    val MS_MT_CACHE_PATH = "$OFFLINE_CACHE_PATH/mt/ms"
    val YD_ASR_CACHE_PATH = "$OFFLINE_CACHE_PATH/asr/yd"

    //GOOGLE ASR BACKUP
    val GG_ASR_BACKUP_PATH = Constant.PATH_INTERNAL + "/com.fenrorex.ai.local/.backup"
    /**
     * Both backup paths sit under GG_ASR_BACKUP_PATH, so prefs resolves to Constant.PATH_INTERNAL
     * followed by /com.fenrorex.ai.local/.backup/prefs.
     */
    val GG_ASR_BACKUP_PREFS = GG_ASR_BACKUP_PATH + "/prefs"
    val GG_ASR_BACKUP_LANGUAGE = GG_ASR_BACKUP_PATH + "/language"

    //extra
    const val EXTRA_LANGID = "LanguageId"
    const val EXTRA_DELAY_COUNT = "TranslateQueryDelay"

    //error code
    /**
     * 网络超时
     */
    const val ERROR_NETWORK_TIMEOUT = 1

    /**
     * 网络错误
     */
    const val ERROR_NETWORK = 2

    /**
     * 录音错误
     */
    const val ERROR_AUDIO = 3

    /**
     * 服务器错误
     */
    const val ERROR_SERVER = 4

    /**
     * 客户端错误
     */
    const val ERROR_CLIENT = 5

    /**
     * 语音输入超时
     */
    const val ERROR_SPEECH_TIMEOUT = 6

    /**
     * 没有匹配的识别结果
     */
    const val ERROR_NO_MATCH = 7

    /**
     * 引擎忙
     */
    const val ERROR_RECOGNIZER_BUSY = 8

    /**
     * 权限不足
     */
    const val ERROR_INSUFFICIENT_PERMISSIONS = 9

    /**
     * The ids are one shared language numbering that the other name lookups also use;
     * getLangIdFromGGASR inverts this exactly for all fourteen ids, so 18 gives ja-JP and ja-JP
     * gives 18.
     */
    fun getGGASRLangName(id: Int): String {
        return when (id) {
            0  -> "cmn-Hans-CN"
            1  -> "yue-Hant-HK"
            3  -> "en-US"
            4  -> "en-AU"
            6  -> "en-GB"
            11 -> "de-DE"
            12 -> "es-ES"
            16 -> "fr-FR"
            17 -> "it-IT"
            18 -> "ja-JP"
            19 -> "ko-KR"
            20 -> "nl-NL"
            22 -> "pt-BR"
            24 -> "ru-RU"

            else -> ""
        }
    }

    /**
     * Every name except en-us carries a voice suffix; getLangIdFromGGTTS matches the full name, so
     * "en-us-x-abc" would give -1.
     */
    fun getGGTTSLangName(id: Int): String {
        return when (id) {
            0  -> "cmn-cn-x-ssa"
            1  -> "yue-hk-x-jar"
            3  -> "en-us"
            4  -> "en-au-x-afh"
            6  -> "en-gb-x-fis"
            11 -> "de-de-x-nfh"
            12 -> "es-es-x-ana"
            16 -> "fr-fr-x-vlf"
            17 -> "it-it-x-kda"
            18 -> "ja-jp-x-htm"
            19 -> "ko-kr-x-ism"
            20 -> "nl-nl-x-tfb"
            22 -> "pt-br-x-afs"
            24 -> "ru-ru-x-dfc"

            else -> ""
        }
    }

    /**
     * Ids 3, 4 and 6 all give "en", and every other name except the one for id 1 ends in ".en"; id
     * 1 reuses the TTS voice name.
     */
    fun getMSMTLangName(id: Int): String {
        return when (id) {
            0  -> "zh-Hans.en"
            1  -> "yue-hk-x-jar"
            3  -> "en"
            4  -> "en"
            6  -> "en"
            11 -> "de.en"
            12 -> "es.en"
            16 -> "fr.en"
            17 -> "it.en"
            18 -> "ja.en"
            19 -> "ko.en"
            20 -> "nl.en"
            22 -> "pt.en"
            24 -> "ru.en"

            else -> ""
        }
    }

    /**
     * Only the Chinese, English and Japanese ids are covered; any other id, such as 1, gives an
     * empty string.
     */
    fun getTHASRLangName(id: Int): String {
        return when (id) {
            0  -> "cn"
            3  -> "en"
            18 -> "jp"

            else -> ""
        }
    }

    /**
     * Same codes as getTHASRLangName, plus ko for id 19.
     */
    fun getYDASRLangName(id: Int): String {
        return when (id) {
            0  -> "cn"
            3  -> "en"
            18 -> "jp"
            19 -> "ko"

            else -> ""
        }
    }

    fun getLangIdFromGGASR(name: String): Int {
        return when (name) {
            "cmn-Hans-CN" -> 0
            "yue-Hant-HK" -> 1
            "en-US"       -> 3
            "en-AU"       -> 4
            "en-GB"       -> 6
            "de-DE"       -> 11
            "es-ES"       -> 12
            "fr-FR"       -> 16
            "it-IT"       -> 17
            "ja-JP"       -> 18
            "ko-KR"       -> 19
            "nl-NL"       -> 20
            "pt-BR"       -> 22
            "ru-RU"       -> 24
            else          -> -1
        }
    }

    fun getLangIdFromGGTTS(name: String): Int {
        return when (name) {
            "cmn-cn-x-ssa" -> 0
            "yue-hk-x-jar" -> 1
            "en-us"        -> 3
            "en-au-x-afh"  -> 4
            "en-gb-x-fis"  -> 6
            "de-de-x-nfh"  -> 11
            "es-es-x-ana"  -> 12
            "fr-fr-x-vlf"  -> 16
            "it-it-x-kda"  -> 17
            "ja-jp-x-htm"  -> 18
            "ko-kr-x-ism"  -> 19
            "nl-nl-x-tfb"  -> 20
            "pt-br-x-afs"  -> 22
            "ru-ru-x-dfc"  -> 24
            else           -> -1
        }
    }

    /**
     * Only the first two dot-separated parts are compared, so "de.en.zip" matches "de.en" and
     * gives 11; a name with no dot, such as "en" or "yue-hk-x-jar", is compared whole. Several ids
     * map to "en" going forward, so 4 and 6 cannot come back from here.
     */
    fun getLangIdFromMSMT(name: String): Int {
        val list = name.split(".")
        // For example, "en.zip" joins to "en.zip" and gives -1, while "vi.en" gives 64, an id that
        // getMSMTLangName has no entry for.
        return when (if (list.size >= 2) list[0] + "." + list[1] else name) {
            "zh-Hans.en"   -> 0
            "yue-hk-x-jar" -> 1
            "en"           -> 3
            "de.en"        -> 11
            "es.en"        -> 12
            "fr.en"        -> 16
            "it.en"        -> 17
            "ja.en"        -> 18
            "ko.en"        -> 19
            "nl.en"        -> 20
            "pt.en"        -> 22
            "ru.en"        -> 24
            "vi.en"        -> 64
            else           -> -1
        }
    }

    /**
     * Exact inverse of getTHASRLangName; names are matched case-sensitively, so "CN" gives -1.
     */
    fun getLangIdFromTHASR(name: String): Int {
        return when (name) {
            "cn" -> 0
            "en" -> 3
            "jp" -> 18
            else -> -1
        }
    }

    /**
     * Exact inverse of getYDASRLangName, also case-sensitive.
     */
    fun getLangIdFromYDASR(name: String): Int {
        return when (name) {
            "cn" -> 0
            "en" -> 3
            "jp" -> 18
            "ko" -> 19
            else -> -1
        }
    }
}
