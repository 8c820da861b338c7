/*
 * Central store of the app's shared values: storage locations, server endpoints and paths,
 * broadcast action names, numeric codes for device types, config kinds, modules, speech providers,
 * recognition options and evaluation settings, plus push plugin keys and network timeouts. Most
 * fields are compile-time constants, but ROOT_PATH, the PATH_* strings derived from it, the
 * audio-format values taken from the platform, the push command ordinals and the cache subpaths
 * are computed once when the class is initialized, in declaration order. The static helpers
 * resolve directories by preferring the app-specific external storage of the application context,
 * falling back to fixed paths under the external storage root, and creating the directory before
 * returning it.
 */
package com.fenrorex.universal.common;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Environment;

import com.fenrorex.universal.app.FenrorexApplication;
import com.brisavan.api.protocol.Command;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

public class Constant {

    /**
     * Computed at runtime from the platform, so it is not a compile-time constant; the fields
     * built from it below get their values during class initialization, which runs top to bottom.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/fenrorex";

    /**
     * These fixed paths are the fallbacks used when no application context is available.
     * getCachePath returns PATH_CACHE in that case, and it is safe to read from the later static
     * initializers because it is declared above them.
     */
    public static final String PATH_CACHE = ROOT_PATH + "/cache";
    public static final String PATH_INTERNAL = ROOT_PATH + "/internal";
    /**
     * getLoggerPath builds its directory from getRootPath instead. Even with no context it yields
     * ROOT_PATH + "/.logger", not this cache-based path.
     */
    public static final String PATH_LOGGER = PATH_CACHE + "/.logger";


    /**
     * 1024 * 1024 is evaluated as int (1,048,576), then multiplied by 300L in long arithmetic,
     * giving 314,572,800 bytes. The external minimum below works the same way: 52,428,800 bytes.
     */
    public static final long MIN_INT_STORE_SPACE = 1024 * 1024 * 300L;
    public static final long MIN_EXT_STORE_SPACE = 1024 * 1024 * 50L;  // 最小外部储存空间 50M

    public static final int DEFAULT_MUTE_DB = 14;

    /**
     * FENROREX_BASE_URL is declared further down, so it has to be qualified with the class name
     * here. This works only because both values are compile-time constant strings and are inlined.
     * If the base URL were ever computed at runtime, this field would read null and contain
     * "null/webapi/". The trailing slash is part of the value.
     */
    public static final String HTTP_URL = Constant.FENROREX_BASE_URL + "/webapi/";
    public static final String BPUSH_URL = "https://push.main-server.example/app/region/push";
    /**
     * Unlike HTTP_URL, this value has no trailing slash.
     */
    public static final String MPUSH_URL = Constant.FENROREX_BASE_URL + "/app/push";

    /**
     * Built from the same two parts as HTTP_URL, so both strings are equal.
     */
    public static final String LOCATION_CHECK_URL = Constant.FENROREX_BASE_URL + "/webapi/";

    public static final String UPLOAD_FILE_WSS_URL = "wss://files.backend-host.example";

    public static final String WEBSOCKET_URL = "https://voice.backend-host.example/websocket";

    public static final String CLIENT_ID_HANVON = "01";
    public static final String CLIENT_ID_BOELEO = "02";

    /**
     * Device type codes 1 through 8 are contiguous, and DEV_SDK is 10; no code here uses 9.
     */
    public static final int DEV_FM = 8;
    public static final int DEV_TRAVEL_2 = 7;
    public static final int DEV_TAKUMI = 6;
    public static final int DEV_TRANSLATOR = 5;
    public static final int DEV_PARTNER = 4;
    public static final int DEV_PARTNER_APP = 3;
    public static final int DEV_TPEN = 2;
    public static final int DEV_SECRETARY = 1;
    public static final int DEV_SDK = 10;

    /**
     * Action strings share the app's package prefix. A sender and its receivers must use the
     * identical string for a broadcast to be delivered, so renaming any of them affects both
     * sides.
     */
    public static final String ACTION_LOCATION_CHANGE = "com.fenrorex.universal.LocationChange";
    public static final String ACTION_LANGUAGE_CHANGE = "com.fenrorex.universal.LanguageConfigChange";
    public static final String ACTION_LANGUAGE_ISO_CHANGE = "com.fenrorex.universal.LanguageISOConfigChange";
    public static final String ACTION_REPORT_CHANGE = "com.fenrorex.universal.ReportChange";
    public static final String ACTION_MODULE_CHANGE = "com.fenrorex.universal.ModuleChange";
    public static final String ACTION_LOCAL_LANGUAGE_CHANGE = "com.fenrorex.universal.LocalLanguageChange";
    public static final String ACTION_FLAG_CHANGE = "com.fenrorex.universal.FlagConfigChange";
    public static final String ACTION_KEY_CHANGE = "com.fenrorex.universal.KeyConfigChange";
    public static final String ACTION_OCR_CHANGE = "com.fenrorex.universal.OCRConfigChange";
    public static final String ACTION_IMAGE_CHANGE = "com.fenrorex.universal.ImageChange";
    public static final String ACTION_SHORTCUT_CHANGE = "com.fenrorex.universal.ShortcutChange";
    public static final String ACTION_TRANSLATE_PAIR_CHANGE = "com.fenrorex.universal.TranslatePairChange";
    public static final String ACTION_SCENE_CHANGE = "com.fenrorex.universal.SceneConfigChange";
    public static final String ACTION_MPUSH_HEARBEAT = "com.fenrorex.universal.hearbeat.mpush";
    public static final String ACTION_BPUSH_HEARBEAT = "com.fenrorex.universal.hearbeat.bpush";
    public static final String ACTION_DESTORY_STT = "com.fenrorex.universal.destroyStt";
    public static final String ACTION_DESTORY_TTS = "com.fenrorex.universal.destroyTts";
    public static final String ACTION_START_PUSH = "com.fenrorex.universal.push";


    /**
     * Because this is a literal, the compiler inlines it into HTTP_URL, MPUSH_URL and
     * LOCATION_CHECK_URL. For example, HTTP_URL becomes this value followed by "/webapi/".
     */
    public static final String FENROREX_BASE_URL = "https://www.main-server.example";

    public static final String MICROSOFT_TRANSLATE_URL = "https://api.microsofttranslator.com";
    /**
     * The path has no leading slash and ends with "?", so query parameters can be appended
     * straight after it.
     */
    public static final String PATH_MICROSOFT_TRANSLATE = "V2/Http.svc/Translate?";

    public static final String YOUDAO_TRANSLATE_URL = "https://openapi.youdao.com";
    public static final String PATH_YOUDAO_TRANSLATE = "api";

    /**
     * These paths begin with "/" and hold no host; they are meant to be joined to a base URL.
     */
    public static final String PATH_QUERY_SN = "/mono-biz-app/update/thirdSnToDosmonSn";
    public static final String PATH_CHECK_UPGRADE = "/mono-biz-app/update/getVersion";
    public static final String PATH_UPLOAD_LOGGER = "/mono-biz-app/devicelog/upfile.shtml";
    public static final String PATH_REPORT_EXCEPTION = "/mono-biz-app/deviceExceptionMsg/batchReportExcMsg";

    /**
     * Expected character count of a device serial number.
     */
    public static final int FENROREX_SN_LENGTH = 15;

    public static final String PACKET_MPUSH_UPDATE = "com.fenrorex.push.UpdateVersion";

    /**
     * Bare file names with no directory part. Where they are stored is decided by the code that
     * reads them.
     */
    public static final String MODULE_CONFIG_NAME = "mono_module_config.json";
    public static final String LANGUAGE_COFNIG_NAME = "mono_language_config.json";
    public static final String LANGUAGE_ISO_CONFIG_NAME = "mono_language_iso_config.json";
    public static final String LOCAL_LANGUAGE_NAME = "mono_local_language.json";
    public static final String FLAG_COFNIG_NAME = "mono_flag_config.json";
    public static final String KEY_COFNIG_NAME = "mono_key_config.json";
    public static final String OCR_COFNIG_NAME = "mono_ocr_config.json";
    public static final String IMAGE_NAME = "mono_image_config.json";
    public static final String SHORTCUT_NAME = "mono_shortcut_config.json";
    public static final String TRANSLATE_PAIR_NAME = "mono_translate_pair_config.json";
    public static final String SCENE_CONFIG_NAME = "mono_scene_config.json";

    /**
     * Config kind ids run from 1 to 11 with no gaps; 0 is not used.
     */
    public static final int CONFIG_LANG_ENGINE = 1;
    public static final int CONFIG_FLAG = 2;
    public static final int CONFIG_KEY = 3;
    public static final int CONFIG_OCR = 4;
    public static final int CONFIG_LOCAL = 5;
    public static final int CONFIG_TRANSLATE_PAIR = 6;
    public static final int CONFIG_IMAGE = 7;
    public static final int CONFIG_SHORTCUT = 8;
    public static final int CONFIG_SCENE = 9;
    public static final int CONFIG_LANGUAGE_ISO = 10;
    public static final int CONFIG_MODULE = 11;

    /**
     * Module ids 0 to 12 are contiguous, and MODULE_GLOBAL_FLOW continues the sequence at 13.
     */
    public static final int MODULE_COMMON = 0;
    public static final int MODULE_ASR = 1;
    public static final int MODULE_TTS = 2;
    public static final int MODULE_NMT = 3;
    public static final int MODULE_OCR = 4;
    public static final int MODULE_PUSH = 5;
    public static final int MODULE_TOUR = 6;
    public static final int MODULE_INTERCOM = 7;
    public static final int MODULE_CHAT = 8;
    public static final int MODULE_TEAM = 9;
    public static final int MODULE_WIFI = 10;
    public static final int MODULE_UPGRADE = 11;
    public static final int MODULE_BLE = 12;

    public static final int MODULE_GLOBAL_FLOW = 13;

    /**
     * Online provider ids 0 through 19 are each distinct, unlike the range that starts at
     * PROVIDER_OFFLINE_BASE.
     */
    public static final int PROVIDER_IFLYTEK = 0;
    public static final int PROVIDER_GOOGLE = 1;
    public static final int PROVIDER_MICROSOFT = 2;
    public static final int PROVIDER_BAIDU = 3;
    public static final int PROVIDER_FENROREX = 4;
    public static final int PROVIDER_YOUDAO = 5;
    public static final int PROVIDER_IFLYTEK_STREAM = 6;
    public static final int PROVIDER_HCICLOUD = 7;
    public static final int PROVIDER_NUANCE = 8;
    public static final int PROVIDER_FREE_GOOGLE = 9;
    public static final int PROVIDER_ALIYUN = 10;
    public static final int PROVIDER_GOOGLE_V2 = 11;
    public static final int PROVIDER_MICROSOFT_V2 = 12;
    public static final int PROVIDER_CLASSIII = 13;
    public static final int PROVIDER_YUNYI = 14;
    public static final int PROVIDER_MIRAI = 15;
    public static final int PROVIDER_FENROREX_HTTP = 16;
    public static final int PROVIDER_FENROREX_MPUSH = 17;
    public static final int PROVIDER_NEWTRANX = 18;
    public static final int PROVIDER_HANVON = 19;

    /**
     * Offline provider ids start here, and several of them share a value with a different provider
     * name. For example, 20 is both IFLYTEK_OFFLINE and FENROREX_STREAM, and 21 is both
     * GOOGLE_OFFLINE and WEBSOCKET. A switch cannot list both names of a pair, and the value alone
     * does not say which provider is meant.
     */
    public static final int PROVIDER_OFFLINE_BASE = 20;

    public static final int PROVIDER_IFLYTEK_OFFLINE = 20;
    public static final int PROVIDER_GOOGLE_OFFLINE = 21;
    public static final int PROVIDER_WEBSOCKET = 21;
    /**
     * The sharing goes on through this block: 22 is both MICROSOFT_OFFLINE and NIUTRANS, 23 is AMI
     * and BAIDU_OFFLINE, 24 is WESPEECH and FENROREX_OFFLINE, 25 is YOUDAO_OFFLINE and SOUGOU, and
     * 27 is HUIYAN and HCICLOUD_OFFLINE.
     */
    public static final int PROVIDER_MICROSOFT_OFFLINE = 22;
    public static final int PROVIDER_NIUTRANS = 22;
    public static final int PROVIDER_AMI = 23;
    public static final int PROVIDER_BAIDU_OFFLINE = 23;
    public static final int PROVIDER_WESPEECH = 24;
    public static final int PROVIDER_FENROREX_OFFLINE = 24;
    public static final int PROVIDER_YOUDAO_OFFLINE = 25;
    public static final int PROVIDER_SOUGOU = 25;
    public static final int PROVIDER_SPEN = 26;
    public static final int PROVIDER_HUIYAN = 27;
    public static final int PROVIDER_HCICLOUD_OFFLINE = 27;
    /**
     * Declared out of numeric order; its value 20 is the same as PROVIDER_IFLYTEK_OFFLINE.
     */
    public static final int PROVIDER_FENROREX_STREAM = 20;
    public static final int PROVIDER_NUANCE_OFFLINE = 28;
    public static final int PROVIDER_TSINGHUA_OFFLINE = 29;
    public static final int PROVIDER_YUNYI_OFFLINE = 30;
    public static final int PROVIDER_NIUTRANS_OFFLINE = 31;
    public static final int PROVIDER_HUIYAN_OFFLINE = 32;
    /**
     * A separate range starting at 100, above every offline id declared here.
     */
    public static final int PROVIDER_IFLYTEK_HEARD = 100;
    public static final int PROVIDER_IFLYTEK_INTERNATIONAL = 101;
    public static final int PROVIDER_IFLYTEK_REALTIME = 102;


    /**
     * Language tags in two styles. Some are a bare language code such as "zh" or "en", and others
     * carry a region such as "zh-HK", so matching must use the exact form.
     */
    public static final String SYSTEM_LANG_ZH = "zh";
    public static final String SYSTEM_LANG_ZH_HK = "zh-HK";
    public static final String SYSTEM_LANG_ZH_TW = "zh-TW";
    public static final String SYSTEM_LANG_KO_KR = "ko-KR";
    public static final String SYSTEM_LANG_JA_JP = "ja-JP";
    public static final String SYSTEM_LANG_VI = "vi";
    public static final String SYSTEM_LANG_EN = "en";
    public static final String SYSTEM_LANG_FR_FR = "fr-FR";
    public static final String SYSTEM_LANG_NL_NL = "nl-NL";
    public static final String SYSTEM_LANG_ES_ES = "es-ES";
    public static final String SYSTEM_LANG_RU_RU = "ru-RU";
    public static final String SYSTEM_LANG_PT_PT = "pt-PT";
    public static final String SYSTEM_LANG_IT_IT = "it-IT";

    public static final int MANDARIN_LANG_ID = 0;
    public static final int UYGUR_LANG_ID = 108;

    public static final int RECOGNIZE_SCENE_DEFAULT = 0;
    public static final int RECOGNIZE_SCENE_VIDEO = 1;
    public static final int RECOGNIZE_SCENE_RECORD = 2;
    public static final int RECOGNIZE_SCENE_DIALOGUE = 3;
    public static final int RECOGNIZE_SCENE_PHONE_CALL = 4;
    public static final int RECOGNIZE_SCENE_COMMAND = 5;

    /**
     * Audio source codes. Only one source is meant per value, since the codes are 0, 1 and 2.
     */
    public static final int SPEECH_INPUT_BY_MIC = 0x00;
    public static final int SPEECH_INPUT_BY_EXTERNAL = 0x01;
    public static final int SPEECH_INPUT_BY_FILE = 0x02;

    public static final int VAD_DISABLED = 0x00;
    public static final int VAD_ENABLED = 0x01;

    public static final int VAD_DECTED_BY_VAD = 0x01;
    public static final int VAD_DECTED_BY_DB = 0x02;

    public static final int RECOGNITION_MODE_SHORT = 0;
    public static final int RECOGNITION_MODE_STREAM = 1;
    public static final int RECOGNITION_MODE_FILE = 2;

    /**
     * String keys for extended recognition options; readers and writers must use the same key
     * text.
     */
    public static final String EXTEND_KEY_VAD_ENABLED = "recognize_vad_enabled";
    public static final String EXTEND_KEY_VAD_EOS = "recognize_vad_eos";
    public static final String EXTEND_KEY_VAD_MUTE_DB = "recognize_mute_db";
    public static final String EXTEND_KEY_VAD_WAY = "recognize_vad_way";
    public static final String EXTEND_KEY_RECOGNIZE_SCENE = "recognize_scene";
    public static final String EXTEND_KEY_ASR_AUTO_RESTART = "asr_auto_restart";
    public static final String EXTEND_KEY_ASR_SUPPORT_EXTERNAL_AUDIO = "asr_support_external_audio";

    /**
     * Input and output audio codes form separate spaces, so CLOUD_INPUT_AUDIO_PCM and
     * CLOUD_OUT_AUDIO_MP3 both equal 1 without conflict.
     */
    public static final int CLOUD_INPUT_AUDIO_PCM = 1;
    public static final int CLOUD_OUT_AUDIO_MP3 = 1;
    public static final int CLOUD_OUT_AUDIO_PCM = 2;
    public static final int CLOUD_OUT_AUDIO_WAV = 3;

    /**
     * Boolean flags written as the strings "0" and "1", so they must be compared with equals, not
     * parsed as booleans.
     */
    public static final String FALSE = "0";
    public static final String TRUE = "1";

    public static final int STT_SHORT_AUDIO_TOTAL = 0;
    public static final int STT_SHORT_AUDIO_START = 1;
    public static final int STT_SHORT_AUDIO_RUNNING = 2;
    public static final int STT_SHORT_AUDIO_STOP = 3;

    public static final int LANGUAGE_SCOPE_ALL = 0x00;
    public static final int LANGUAGE_SCOPE_LEFT = 0x01;
    public static final int LANGUAGE_SCOPE_RIGHT = 0x02;

    /**
     * With mono 16-bit PCM (the two fields below), one second of audio at this rate is 16000
     * samples × 2 bytes = 32,000 bytes, and a 20 ms frame is 640 bytes.
     */
    public static final int SPEECH_SAMPLE_RATE = 16000;

    public static final int SPEECH_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static final int SPEECH_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public static final int ENGINE_TYPE_RECOGNIZE = 0;
    public static final int ENGINE_TYPE_SYNTHESIS = 1;
    public static final int ENGINE_TYPE_TRANSLATE = 2;

    /**
     * Per-request text length limits for two synthesis services, counted in characters of the
     * input text.
     */
    public static final int IFLYTEK_TTS_MAX_TEXT = 80;
    public static final int GOOGLE_TTS_MAX_LENGTH = 100;

    public static final int FROM_FENROREX_DEVICE = 0;
    public static final int FROM_APPLICATION = 1;
    public static final int FROM_SDK = 2;

    public static final String PREFS_SERIAL = "serial";

    /**
     * Push handler keys. Each "mq" variant below has a matching key without it, and the two must
     * not be swapped when routing requests.
     */
    public static final String PUSH_QUERY_REPORT_INFO =
            "com.fenrorex.mpush.plugins.DeviceBasicInformationHandler";

    public static final String PUSH_QUERY_CHECK_CONFIG =
            "com.fenrorex.mpush.plugins.translation.TranslationLanguageFileHandler";
    public static final String PUSH_QUERY_CHECK_FLAG =
            "com.fenrorex.mpush.plugins.translation.FlagConfigurationFileHandler";
    public static final String PUSH_QUERY_CONFIG =
            "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler";

    public static final String PUSH_QUERY_LOGGER =
            "com.fenrorex.mpush.query.logger";

    public static final String PUSH_QUERY_IQ_UPGRADE =
            "com.fenrorex.mpush.plugins.UpdateVersionPlugin";

    public static final String PUSH_QUERY_SHORT_RECOGNITION_MPUSH =
            "com.fenrorex.mpush.plugins.speech.mq.stt";
    public static final String PUSH_QUERY_STREAM_RECOGNITION =
            "com.fenrorex.mpush.plugins.speech.stt.stream";
    public static final String PUSH_QUERY_SHORT_RECOGNITION =
            "com.fenrorex.mpush.plugins.speech.stt";

    public static final String PUSH_QUERY_TRANSLATE_MPUSH =
            "com.fenrorex.mpush.plugins.speech.mq.translate";
    public static final String PUSH_QUERY_TRANSLATE =
            "com.fenrorex.mpush.plugins.speech.translate";

    public static final String PUSH_QUERY_SYNTHESIS_MPUSH =
            "com.fenrorex.mpush.plugins.speech.mq.tts";
    public static final String PUSH_QUERY_SYNTHESIS =
            "com.fenrorex.mpush.plugins.speech.tts";

    public static final String PUSH_TYPE_MESSAGE = "message";
    public static final String PUSH_TYPE_PUSH = "push";
    public static final String PUSH_TYPE_IQ = "iq";

    public static final String PUSH_EXTRA_CONFIG = "push_config";

    /**
     * Timeouts in milliseconds: 6 s to connect, 3 s to write, 6 s to wait for a reply, and 15 s
     * for uploads.
     */
    public static final long NET_CONN_TIMEOUT_MS = 6000;
    public static final long NET_WRITE_TIMEOUT_MS = 3000;
    public static final long NET_REPLY_TIMEOUT_MS = 6000;
    public static final long NET_UPLOAD_TIMEOUT_MS = 15000;

    /**
     * Lifetime of a queued item, also in milliseconds (6 s).
     */
    public static final long QUEUE_INDATE_MS = 6000;

    public static final int UPGRADE_FORCE = 1;
    public static final int UPGRADE_NORMAL = 0;

    public static final int UPGRADE_PKG_TYPE_OTA = 0;
    public static final int UPGRADE_PKG_TYPE_APP = 1;

    /**
     * Kotlin's Charsets.UTF_8 is a standard java.nio Charset, so it can be passed to any Java API
     * that takes a Charset.
     */
    public static final Charset PUSH_ENCODE = Charsets.UTF_8;

    /**
     * ordinal() depends on the declaration order of the Command enum, so reordering that enum
     * changes these values. They are computed at class initialization rather than inlined.
     */
    public static final int PUSH_COMMAND_AUDIO_CONFIG = Command.AUDIO_CONFIG.ordinal();
    public static final int PUSH_COMMAND_AUDIO_STREAM = Command.AUDIO_STREAM.ordinal();

    public static final String EXTRA_REPORT_REPLY = "ReportReply";

    public static final int IMAGE_ID_HOME = 0;
    public static final int IMAGE_ID_TITLE = 1;
    public static final int IMAGE_ID_VIDEO_ADS = 2;
    public static final int IMAGE_ID_SLIDESHOW = 3;

    public static final int ID_TYPE_SN = 1;
    public static final int ID_TYPE_ETHERNET_MAC = 2;
    public static final int ID_TYPE_WIFI_MAC = 3;
    public static final int ID_TYPE_IMEI = 4;
    public static final int ID_TYPE_BLE_MAC = 5;

    /**
     * getCachePath runs once, while the class is being initialized, and may create the directory
     * at that moment. If the application context is still null then, these paths stay on the
     * PATH_CACHE fallback for the life of the process.
     */
    public static final String PATH_IFLYTEK_CACHE = getCachePath() + "/.tmp/iflytek";

    public static final String PATH_PLAYER_MP3_CACHE = getCachePath() + "/.tmp/audio";

    public static final String PATH_SYNTHESIS_AUDIO = getCachePath() + "/.tmp/synthesis";

    public static final String PATH_DOWNLOAD = getCachePath() + "/download";

    public static final int EVAL_CATEGORY_SYLLABLE = 0;
    public static final int EVAL_CATEGORY_WORD = 1;
    public static final int EVAL_CATEGORY_SENTENCE = 2;
    public static final int EVAL_CATEGORY_CHAPTER = 3;

    public static final int EVAL_GROUP_ADULT = 0;
    public static final int EVAL_GROUP_YOUTH = 1;
    public static final int EVAL_GROUP_PUPIL = 2;

    public static final int EVAL_GRADE_JUNIOR = 0;
    public static final int EVAL_GRADE_MIDDLE = 1;
    public static final int EVAL_GRADE_SENIOR = 2;
    public static final int EVAL_THRESHOLD_EASY = 0;
    public static final int EVAL_THRESHOLD_COMMON = 1;
    public static final int EVAL_THRESHOLD_HARD = 2;

    public static final int LANGUAGE_NO_SUPPORT = 0;
    public static final int LANGUAGE_SUPPORT = 1;

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    /**
     * Returns the app-specific external cache directory when a context exists and the platform
     * reports one; getExternalCacheDir returns null when shared storage is unavailable. The result
     * has no trailing slash, which is why callers append "/..." segments.
     */
    public static String getCachePath() {
        String cachePath = PATH_CACHE;

        Context context = FenrorexApplication.getFenrorexContext();
        if (context != null) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getAbsolutePath();
            }
        }

        // Runs on every call, so each caller gets a path whose directory has been attempted, even
        // when the fallback is used.
        createDirectory(cachePath);

        return cachePath;
    }

    /**
     * This uses the external files directory, not the cache directory. It falls back to ROOT_PATH
     * when there is no context or the directory is unavailable.
     */
    public static String getRootPath() {
        String rootPath = ROOT_PATH;

        Context context = FenrorexApplication.getFenrorexContext();
        if (context != null) {
            // Passing null selects the root of the app's external files directory rather than a
            // typed subdirectory.
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                rootPath = externalFilesDir.getAbsolutePath();
            }
        }

        createDirectory(rootPath);

        return rootPath;
    }

    /**
     * Returns the internal files directory. Unlike the other helpers it has no fallback, so the
     * context must not be null, and it does not call createDirectory.
     */
    public static String getConfigPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Based on getRootPath, not PATH_INTERNAL. With a context the result is the external files
     * directory followed by "/internal"; with no context getRootPath returns ROOT_PATH, so the
     * result equals PATH_INTERNAL.
     */
    public static String getInternalPath() {
        String rootPath = getRootPath();
        String internalPath = rootPath + "/internal";
        createDirectory(internalPath);

        return internalPath;
    }

    /**
     * Same pattern as getInternalPath, under the ".logger" name.
     */
    public static String getLoggerPath() {
        String rootPath = getRootPath();
        String loggerPath = rootPath + "/.logger";
        createDirectory(loggerPath);

        return loggerPath;
    }

    /**
     * mkdirs also creates any missing parent directories. Its boolean result is ignored, and any
     * exception is printed and swallowed, so callers still receive the path even when the
     * directory could not be created.
     */
    private static void createDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
