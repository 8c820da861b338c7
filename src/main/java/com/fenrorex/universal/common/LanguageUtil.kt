/*
 * Maps an integer language id to the code string each speech or translation provider expects, for
 * three kinds of work: recognition, translation and synthesis. Each public entry point switches on
 * a provider constant and passes the id to a private per-provider table. Each table is a plain
 * when expression that returns null for ids it does not list. Recognition and translation tables
 * return bare strings, which the entry point wraps in a LanguageISO together with the original id.
 * Synthesis tables build the LanguageISO themselves so they can add a voice name and a trailing
 * integer; no state is kept between calls.
 */
package com.fenrorex.universal.common

import com.fenrorex.universal.entity.iso.LanguageISO

/**
 * Holds no fields, so every lookup depends only on the provider and id passed in, and callers need
 * no setup or call order.
 */
object LanguageUtil {

    /**
     * Reached only from getTranslateISO under PROVIDER_YOUDAO. Regional ids fold into one language
     * code: 117 falls in 116..119 and gives "en", and 40 falls in 34..51 and gives "es". Ids not
     * listed, such as 1, 2, 10 or 14, give null, and getTranslateISO then returns null instead of
     * a LanguageISO.
     */
    private fun getYoudaoTranslateCode(id: Int): String? = when (id) {
        //简体中文
        0 -> "zh-CHS"

        //英语
        in 3..8,
        in 31..33,
        in 116..119 -> "en"

        //阿拉伯语
        9,
        in 71..84 -> "ar"

        //德语
        11, 90, 91 -> "de"

        //西班牙语
        12, 13, in 34..51 -> "es"

        //法语
        15, 16, 89 -> "fr"

        //日语
        18 -> "ja"

        //韩语
        19 -> "ko"

        //葡萄牙语
        22, 23 -> "pt"

        //俄语
        24 -> "ru"

        //印度尼西亚语
        27 -> "id"

        //越南语
        64 -> "vi"

        else -> null
    }

    /**
     * Picks a table by provider, then wraps any non-null code as LanguageISO(langId, code). Trace:
     * PROVIDER_GOOGLE with 115 gives "bn-IN", so the result is LanguageISO(115, "bn-IN"). An
     * unknown provider, or an id missing from that provider's table, makes the when yield null,
     * and the safe call skips let, so the whole result is null. Callers must handle null.
     */
    fun getRecognizeISO(provider: Int, langId: Int) =
            when (provider) {
                // Lists only ids 0, 1 and 3, so any other id gives null for this provider.
                Constant.PROVIDER_IFLYTEK -> getIflytekRecognizeCode(langId)

                // The widest recognition table: it covers every id from 0 to 87, plus a scattered
                // set from 92 up to 128.
                Constant.PROVIDER_GOOGLE -> getGoogleRecognizeCode(langId)

                // Covers ids 0 to 25 plus 29, 60, 86 and 87 only. Ids such as 27 or 55 have a
                // Microsoft voice in getMicrosoftVoiceIso but give null here.
                Constant.PROVIDER_MICROSOFT -> getMicrosoftRecognizeCode(langId)

                // The constant is returned for every langId, so this provider never yields null
                // here, even for ids that no table lists.
                Constant.PROVIDER_FENROREX -> "auto"

                // Returns three-letter language and region codes, unlike the hyphenated two-letter
                // locales of the Google and Microsoft tables.
                Constant.PROVIDER_NUANCE -> getNuanceRecognizeCode(langId)

                else -> null
            }?.let { LanguageISO(langId, it) }

    /**
     * Same wrapping as getRecognizeISO, but over a different provider set. PROVIDER_BAIDU and
     * PROVIDER_YOUDAO are handled only here. PROVIDER_IFLYTEK, PROVIDER_NUANCE and
     * PROVIDER_GOOGLE_V2 fall to else, so translation with them gives null for every id.
     */
    fun getTranslateISO(provider: Int, langId: Int) =
            when (provider) {
                // Trace: 117 gives "en", so the result is LanguageISO(117, "en"). Recognition
                // under the same provider gives "en-GH" for 117, so a recognition code cannot be
                // reused as a translation code.
                Constant.PROVIDER_GOOGLE -> getGoogleTranslateCode(langId)

                Constant.PROVIDER_MICROSOFT -> getMicrosoftTranslateCode(langId)

                // Baidu codes often differ from the two-letter forms of the other tables: 61 gives
                // "rom" and 9 gives "ara".
                Constant.PROVIDER_BAIDU -> getBaiduTranslateCode(langId)

                // As in recognition, every langId yields LanguageISO(langId, "auto"), never null.
                Constant.PROVIDER_FENROREX -> "auto"

                // The Youdao table has the fewest entries of the translation tables, so many ids
                // that Google or Microsoft translate give null under this provider.
                Constant.PROVIDER_YOUDAO -> getYoudaoTranslateCode(langId)

                else -> null
            }?.let { LanguageISO(langId, it) }

    /**
     * Has no let wrapper, because each synthesis table already returns a LanguageISO or null. The
     * tables build it themselves, so some can set a voice name and a trailing integer.
     * PROVIDER_GOOGLE and PROVIDER_GOOGLE_V2 reach different tables. The first gives a bare
     * language code with no voice name, for many ids. The second gives a locale and a named voice
     * for only 20 ids.
     */
    fun getSynthesisISO(provider: Int, langId: Int) =
            when (provider) {
                // Covers the same three ids as getIflytekRecognizeCode, with the same language
                // strings, so recognition and synthesis agree for this provider.
                Constant.PROVIDER_IFLYTEK -> getIflytekSynthesisIso(langId)

                Constant.PROVIDER_GOOGLE -> getGoogleSynthesisIso(langId)

                // Each entry carries a locale and a full voice name. Ids outside the table, such
                // as 8 or 26, give null.
                Constant.PROVIDER_MICROSOFT -> getMicrosoftVoiceIso(langId)

                // Built directly with the two-argument constructor for any langId, so this branch
                // is never null.
                Constant.PROVIDER_FENROREX -> LanguageISO(langId, "")

                // Ids 9 and 73 share one voice entry in this table. Unlike the other branches of
                // this when, some ids present here (33, 52, 54) have no recognition code for the
                // same provider.
                Constant.PROVIDER_NUANCE -> getNuanceVoiceIso(langId)

                // Only 20 ids have a voice under this provider. Chinese (0 to 2) and Arabic (9)
                // give null here, although getGoogleSynthesisIso has codes for 0, 2 and 9.
                Constant.PROVIDER_GOOGLE_V2 -> getGoogleVoiceIso(langId)

                else -> null
            }

    /**
     * Every entry passes a locale, a voice name and 0 as the last argument. Because the id is
     * passed through unchanged, the returned object always carries the caller's id.
     */
    private fun getGoogleVoiceIso(id: Int): LanguageISO? {
        return when (id) {
            // Id 3 uses the C variant; the other Standard entries in this table all use A.
            3 -> LanguageISO(id, "en-US", "en-US-Standard-C", 0)
            4 -> LanguageISO(id, "en-AU", "en-AU-Standard-A", 0)
            6 -> LanguageISO(id, "en-GB", "en-GB-Standard-A", 0)
            // Id 5 (en-CA), 7 and 8 are not listed, so only three English ids (3, 4 and 6) have a
            // voice here.
            10 -> LanguageISO(id, "da-DK", "da-DK-Standard-A", 0)
            11 -> LanguageISO(id, "de-DE", "de-DE-Standard-A", 0)
            12 -> LanguageISO(id, "es-ES", "es-ES-Standard-A", 0)
            15 -> LanguageISO(id, "fr-CA", "fr-CA-Standard-A", 0)
            16 -> LanguageISO(id, "fr-FR", "fr-FR-Standard-A", 0)
            17 -> LanguageISO(id, "it-IT", "it-IT-Standard-A", 0)
            18 -> LanguageISO(id, "ja-JP", "ja-JP-Standard-A", 0)
            19 -> LanguageISO(id, "ko-KR", "ko-KR-Standard-A", 0)
            20 -> LanguageISO(id, "nl-NL", "nl-NL-Standard-A", 0)
            21 -> LanguageISO(id, "pl-PL", "pl-PL-Standard-A", 0)
            22 -> LanguageISO(id, "pt-BR", "pt-BR-Standard-A", 0)
            23 -> LanguageISO(id, "pt-PT", "pt-PT-Standard-A", 0)
            24 -> LanguageISO(id, "ru-RU", "ru-RU-Standard-A", 0)
            25 -> LanguageISO(id, "sv-SE", "sv-SE-Standard-A", 0)
            62 -> LanguageISO(id, "sk-SK", "sk-SK-Standard-A", 0)
            65 -> LanguageISO(id, "tr-TR", "tr-TR-Standard-A", 0)
            // The only entry in this table that names a Wavenet voice; the other 19 name Standard
            // voices.
            69 -> LanguageISO(id, "uk-UA", "uk-UA-Wavenet-A", 0)
            else -> null
        }
    }

    /**
     * The last constructor argument is 1 for ids 17, 27, 28, 30, 31, 55, 59, 61 to 64, 66, 67, 76,
     * 87 and 89 to 92, and 0 for every other entry. Adding an id means choosing that value too,
     * since the table has no default for it.
     */
    private fun getMicrosoftVoiceIso(id: Int): LanguageISO? {
        return when (id) {
            0 -> LanguageISO(id, "zh-CN", "Microsoft Server Speech Text to Speech Voice (zh-CN, HuihuiRUS)", 0)
            1 -> LanguageISO(id, "zh-HK", "Microsoft Server Speech Text to Speech Voice (zh-HK, Tracy, Apollo)", 0)
            2 -> LanguageISO(id, "zh-TW", "Microsoft Server Speech Text to Speech Voice (zh-TW, Yating, Apollo)", 0)
            3 -> LanguageISO(id, "en-US", "Microsoft Server Speech Text to Speech Voice (en-US, ZiraRUS)", 0)
            4 -> LanguageISO(id, "en-AU", "Microsoft Server Speech Text to Speech Voice (en-AU, Catherine)", 0)
            5 -> LanguageISO(id, "en-CA", "Microsoft Server Speech Text to Speech Voice (en-CA, Linda)", 0)
            6 -> LanguageISO(id, "en-GB", "Microsoft Server Speech Text to Speech Voice (en-GB, Susan, Apollo)", 0)
            7 -> LanguageISO(id, "en-IN", "Microsoft Server Speech Text to Speech Voice (en-IN, Heera, Apollo)", 0)
            // Id 8 is skipped, so under PROVIDER_MICROSOFT en-NZ can be recognised
            // (getMicrosoftRecognizeCode maps 8) but synthesis returns null.
            9 -> LanguageISO(id, "ar-EG", "Microsoft Server Speech Text to Speech Voice (ar-EG, Hoda)", 0)
            10 -> LanguageISO(id, "da-DK", "Microsoft Server Speech Text to Speech Voice (da-DK, HelleRUS)", 0)
            11 -> LanguageISO(id, "de-DE", "Microsoft Server Speech Text to Speech Voice (de-DE, Hedda)", 0)
            12 -> LanguageISO(id, "es-ES", "Microsoft Server Speech Text to Speech Voice (es-ES, Laura, Apollo)", 0)
            13 -> LanguageISO(id, "es-MX", "Microsoft Server Speech Text to Speech Voice (es-MX, HildaRUS)", 0)
            14 -> LanguageISO(id, "fi-FI", "Microsoft Server Speech Text to Speech Voice (fi-FI, HeidiRUS)", 0)
            15 -> LanguageISO(id, "fr-CA", "Microsoft Server Speech Text to Speech Voice (fr-CA, Caroline)", 0)
            16 -> LanguageISO(id, "fr-FR", "Microsoft Server Speech Text to Speech Voice (fr-FR, Julie, Apollo)", 0)
            17 -> LanguageISO(id, "it-IT", "Microsoft Server Speech Text to Speech Voice (it-IT, Cosimo, Apollo)", 1)
            18 -> LanguageISO(id, "ja-JP", "Microsoft Server Speech Text to Speech Voice (ja-JP, Ayumi, Apollo)", 0)
            19 -> LanguageISO(id, "ko-KR", "Microsoft Server Speech Text to Speech Voice (ko-KR, HeamiRUS)", 0)
            20 -> LanguageISO(id, "nl-NL", "Microsoft Server Speech Text to Speech Voice (nl-NL, HannaRUS)", 0)
            21 -> LanguageISO(id, "pl-PL", "Microsoft Server Speech Text to Speech Voice (pl-PL, PaulinaRUS)", 0)
            22 -> LanguageISO(id, "pt-BR", "Microsoft Server Speech Text to Speech Voice (pt-BR, HeloisaRUS)", 0)
            23 -> LanguageISO(id, "pt-PT", "Microsoft Server Speech Text to Speech Voice (pt-PT, HeliaRUS)", 0)
            24 -> LanguageISO(id, "ru-RU", "Microsoft Server Speech Text to Speech Voice (ru-RU, Irina, Apollo)", 0)
            25 -> LanguageISO(id, "sv-SE", "Microsoft Server Speech Text to Speech Voice (sv-SE, HedvigRUS)", 0)
            27 -> LanguageISO(id, "id-ID", "Microsoft Server Speech Text to Speech Voice (id-ID, Andika)", 1)
            28 -> LanguageISO(id, "ms-MY", "Microsoft Server Speech Text to Speech Voice (ms-MY, Rizwan)", 1)
            29 -> LanguageISO(id, "ca-ES", "Microsoft Server Speech Text to Speech Voice (ca-ES, HerenaRUS)", 0)
            30 -> LanguageISO(id, "cs-CZ", "Microsoft Server Speech Text to Speech Voice (cs-CZ, Jakub)", 1)
            31 -> LanguageISO(id, "en-IE", "Microsoft Server Speech Text to Speech Voice (en-IE, Sean)", 1)
            55 -> LanguageISO(id, "hr-HR", "Microsoft Server Speech Text to Speech Voice (hr-HR, Matej)", 1)
            59 -> LanguageISO(id, "hu-HU", "Microsoft Server Speech Text to Speech Voice (hu-HU, Szabolcs)", 1)
            60 -> LanguageISO(id, "nb-NO", "Microsoft Server Speech Text to Speech Voice (nb-NO, HuldaRUS)", 0)
            61 -> LanguageISO(id, "ro-RO", "Microsoft Server Speech Text to Speech Voice (ro-RO, Andrei)", 1)
            62 -> LanguageISO(id, "sk-SK", "Microsoft Server Speech Text to Speech Voice (sk-SK, Filip)", 1)
            63 -> LanguageISO(id, "sl-SI", "Microsoft Server Speech Text to Speech Voice (sl-SI, Lado)", 1)
            64 -> LanguageISO(id, "vi-VN", "Microsoft Server Speech Text to Speech Voice (vi-VN, An)", 1)
            65 -> LanguageISO(id, "tr-TR", "Microsoft Server Speech Text to Speech Voice (tr-TR, SedaRUS)", 0)
            66 -> LanguageISO(id, "el-GR", "Microsoft Server Speech Text to Speech Voice (el-GR, Stefanos)", 1)
            67 -> LanguageISO(id, "bg-BG", "Microsoft Server Speech Text to Speech Voice (bg-BG, Ivan)", 1)
            // Of the Arabic regional ids 71 to 84, only 76 has a voice here; the rest give null.
            // Id 9 has its own entry above.
            76 -> LanguageISO(id, "ar-SA", "Microsoft Server Speech Text to Speech Voice (ar-SA, Naayf)", 1)
            87 -> LanguageISO(id, "th-TH", "Microsoft Server Speech Text to Speech Voice (th-TH, Pattara)", 1)
            89 -> LanguageISO(id, "fr-CH", "Microsoft Server Speech Text to Speech Voice (fr-CH, Guillaume)", 1)
            90 -> LanguageISO(id, "de-AT", "Microsoft Server Speech Text to Speech Voice (de-AT, Michael)", 1)
            91 -> LanguageISO(id, "de-CH", "Microsoft Server Speech Text to Speech Voice (de-CH, Karsten)", 1)
            // Ids 86 (Hindi) and 93 onward are not listed; getMicrosoftRecognizeCode does map 86,
            // so Hindi is recognised but not spoken under this provider.
            92 -> LanguageISO(id, "ta-IN", "Microsoft Server Speech Text to Speech Voice (ta-IN, Valluvar)", 1)
            else -> null
        }
    }

    /**
     * Every entry uses a three-letter language code, a three-letter region code, a voice name and
     * 0 as the last argument.
     */
    private fun getNuanceVoiceIso(id: Int): LanguageISO? {
        return when (id) {
            0 -> LanguageISO(id, "cmn-CHN", "Tian-Tian", 0)
            1 -> LanguageISO(id, "yue-CHN", "Sin-Ji", 0)
            2 -> LanguageISO(id, "cmn-TWN", "Mei-Jia", 0)
            3 -> LanguageISO(id, "eng-USA", "Ava", 0)
            4 -> LanguageISO(id, "eng-AUS", "Karen", 0)
            6 -> LanguageISO(id, "eng-GBR", "Kate", 0)
            7 -> LanguageISO(id, "eng-IND", "Veena", 0)
            // Two ids share one branch. The LanguageISO still carries the caller's id, so 73
            // yields LanguageISO(73, "ara-XWW", "Laila", 0) and 9 yields the same fields with id
            // 9.
            9, 73 -> LanguageISO(id, "ara-XWW", "Laila", 0)
            10 -> LanguageISO(id, "dan-DNK", "Ida", 0)
            11 -> LanguageISO(id, "deu-DEU", "Anna-ML", 0)
            12 -> LanguageISO(id, "spa-ESP", "Monica", 0)
            13 -> LanguageISO(id, "spa-MEX", "Angelica", 0)
            14 -> LanguageISO(id, "fin-FIN", "Satu", 0)
            15 -> LanguageISO(id, "fra-CAN", "Amelie", 0)
            16 -> LanguageISO(id, "fra-FRA", "Audrey-ML", 0)
            17 -> LanguageISO(id, "ita-ITA", "Alice-ML", 0)
            18 -> LanguageISO(id, "jpn-JPN", "Kyoko", 0)
            19 -> LanguageISO(id, "kor-KOR", "Sora", 0)
            20 -> LanguageISO(id, "nld-NLD", "Claire", 0)
            21 -> LanguageISO(id, "pol-POL", "Ewa", 0)
            22 -> LanguageISO(id, "por-BRA", "Luciana", 0)
            23 -> LanguageISO(id, "por-PRT", "Catarina", 0)
            24 -> LanguageISO(id, "rus-RUS", "Katya", 0)
            25 -> LanguageISO(id, "swe-SWE", "Alva", 0)
            27 -> LanguageISO(id, "ind-IDN", "Damayanti", 0)
            29 -> LanguageISO(id, "cat-ESP", "Montserrat", 0)
            30 -> LanguageISO(id, "ces-CZE", "Iveta", 0)
            // Ids 33, 52 and 54 have a voice here but no entry in getNuanceRecognizeCode. Under
            // PROVIDER_NUANCE they can be spoken but not recognised.
            33 -> LanguageISO(id, "eng-ZAF", "Tessa", 0)
            52 -> LanguageISO(id, "baq-ESP", "Miren", 0)
            54 -> LanguageISO(id, "glg-ESP", "Carmela", 0)
            59 -> LanguageISO(id, "hun-HUN", "Mariska", 0)
            60 -> LanguageISO(id, "nor-NOR", "Nora", 0)
            61 -> LanguageISO(id, "ron-ROU", "Ioana", 0)
            62 -> LanguageISO(id, "slk-SVK", "Laura", 0)
            65 -> LanguageISO(id, "tur-TUR", "Yelda", 0)
            66 -> LanguageISO(id, "ell-GRC", "Melina", 0)
            70 -> LanguageISO(id, "heb-ISR", "Carmit", 0)
            86 -> LanguageISO(id, "hin-IND", "Lekha", 0)
            87 -> LanguageISO(id, "tha-THA", "Kanya", 0)
            else -> null
        }
    }

    /**
     * Uses the two-argument constructor, so no voice name or trailing integer is set. Regional ids
     * collapse to one language code: 90 and 91 join 11 as "de", and 126 to 128 join 92 as "ta". Id
     * 1 is not listed and gives null. Each id appears in exactly one branch, so reordering
     * branches would not change any result.
     */
    private fun getGoogleSynthesisIso(id: Int): LanguageISO? {
        return when(id){
            //简体中文
            0 -> LanguageISO(id, "zh-CN")

            //繁体中文
            2 -> LanguageISO(id, "zh-TW")

            //英语
            in 3..8,
            in 31..33,
            in 116..119 -> LanguageISO(id, "en")

            //阿拉伯语
            9,
            in 71..84 -> LanguageISO(id, "ar")

            //丹麦语
            10 -> LanguageISO(id, "da")

            //德语
            11,
            90,
            91 -> LanguageISO(id, "de")

            //芬兰语
            14 -> LanguageISO(id, "fi")

            //法语
            15,
            16,
            89 -> LanguageISO(id, "fr")

            //意大利语
            17 -> LanguageISO(id, "it")

            //日语
            18 -> LanguageISO(id, "ja")

            //朝鲜语
            19 -> LanguageISO(id, "ko")

            //荷兰语
            20 -> LanguageISO(id, "nl")

            //波兰语
            21 -> LanguageISO(id, "pl")

            //葡萄牙语
            22, 23 -> LanguageISO(id, "pt")

            //俄语
            24 -> LanguageISO(id, "ru")

            //瑞典语
            25 -> LanguageISO(id, "sv")

            //南非荷兰语（南非）
            26 -> LanguageISO(id, "af")
            //印度尼西亚语
            27 -> LanguageISO(id, "id")

            //马来语
            28 -> LanguageISO(id, "ms")

            //加泰罗尼亚语
            29 -> LanguageISO(id, "ca")

            //捷克语
            30 -> LanguageISO(id, "cs")

            //西班牙语
            50,
            51 -> LanguageISO(id, "es")

            //巴斯克地区
            52 -> LanguageISO(id, "eu")

            //菲律宾岛
            53 -> LanguageISO(id, "fl")

            //加利西亚语
            54 -> LanguageISO(id, "gl")

            //克罗埃西亚语
            55 -> LanguageISO(id, "hr")

            //祖鲁语
            56 -> LanguageISO(id, "zu")

            //冰岛语
            57 -> LanguageISO(id, "is")

            //立陶宛
            58 -> LanguageISO(id, "lt")
            //匈牙利
            59 -> LanguageISO(id, "hu")

            //挪威语
            60 -> LanguageISO(id, "no")

            //罗马尼亚语
            61 -> LanguageISO(id, "ro")

            //斯洛伐克语
            62 -> LanguageISO(id, "sk")

            //斯洛文尼亚语
            63 -> LanguageISO(id, "sl")

            //越南
            64 -> LanguageISO(id, "vi")

            //土耳其
            65 -> LanguageISO(id, "tr")

            //希腊
            66 -> LanguageISO(id, "el")

            //保加利亚
            67 -> LanguageISO(id, "bg")

            //塞尔维亚(西里尔字母)
            68 -> LanguageISO(id, "sr")

            //乌克兰
            69 -> LanguageISO(id, "uk")

            //希伯来语(希伯来)
            70 -> LanguageISO(id, "he")

            //波斯语(伊朗)
            85 -> LanguageISO(id, "fa")

            //北印度语
            86 -> LanguageISO(id, "hi")

            //泰语
            87 -> LanguageISO(id, "th")

            //泰米尔语
            92,
            in 126..128 -> LanguageISO(id,"ta")

            //波斯尼亚语
            93 -> LanguageISO(id,"bs")

            //爱沙尼亚语
            94 -> LanguageISO(id,"et")

            //阿尔巴尼亚语
            95 -> LanguageISO(id,"sq")
            //阿姆哈拉语
            96 -> LanguageISO(id,"am")

            //亚美尼亚语
            97,
            113 -> LanguageISO(id,"hy")

            //阿塞拜疆语
            98 -> LanguageISO(id,"az")

            //白俄罗斯语
            99 -> LanguageISO(id,"be")

            //孟加拉语
            100,
            114,
            115 -> LanguageISO(id,"bn")

            //宿务提亚
            101 -> LanguageISO(id,"ceb")

            //科西嘉语
            102 -> LanguageISO(id,"co")

            //弗里西亚语
            104 -> LanguageISO(id,"fy")
            //格鲁吉亚语
            105 -> LanguageISO(id,"ka")

            //古吉拉特语
            106 -> LanguageISO(id,"gu")

            //海地语
            107 -> LanguageISO(id,"ht")

            //老挝语
            110 -> LanguageISO(id,"lo")

            //尼泊尔语
            111 -> LanguageISO(id,"ne")

            //僧伽罗语
            112 -> LanguageISO(id,"si")

            //高棉语（柬埔寨）
            121 -> LanguageISO(id,"km")

            //拉脱维亚语（拉脱维亚）
            122 -> LanguageISO(id,"lv")

            //巽他语（印尼）
            123 -> LanguageISO(id,"su")

            //斯瓦希里语
            124,
            125 -> LanguageISO(id,"sw")

            else -> null
        }
    }

    /**
     * Returns a LanguageISO with a language string, a voice name and 0 for ids 0, 1 and 3 only;
     * any other id is null.
     */
    private fun getIflytekSynthesisIso(id: Int): LanguageISO? {
        return when(id) {
            //普通话
            0 -> LanguageISO(id, "mandarin", "xiaoyan", 0)

            //粤语
            1 -> LanguageISO(id, "cantonese", "xiaomei", 0)

            //美式英语
            3 -> LanguageISO(id, "en_us", "aiscatherine", 0)
            else -> null
        }
    }

    /**
     * Keeps the regional detail that the translation tables drop. For example, 71 to 84 each give
     * their own Arabic locale here ("ar-IL", "ar-JO" and so on). Every translation table folds
     * those ids into one Arabic code.
     */
    private fun getGoogleRecognizeCode(id: Int): String? {
        return when (id) {
            //简体中文
            0 -> "cmn-Hans-CN"

            //粤语
            1 -> "yue-Hant-HK"

            //繁体中文
            2 -> "cmn-Hant-TW"

            //英语
            3 -> "en-US"

            4 -> "en-AU"

            5 -> "en-CA"

            6 -> "en-GB"

            7 -> "en-IN"

            // Id 8 also appears in getMicrosoftRecognizeCode ("en-NZ"), so both recognition tables
            // agree on this locale.
            8 -> "en-NZ"

            //阿拉伯语
            9 -> "ar-EG"

            //丹麦语
            10 -> "da-DK"

            //德语
            11 -> "de-DE"

            //西班牙语
            12 -> "es-ES"

            13 -> "es-MX"

            //芬兰语
            14 -> "fi-FI"

            //法语
            15 -> "fr-CA"

            16 -> "fr-FR"

            //意大利语
            17 -> "it-IT"

            //日语
            18 -> "ja-JP"

            //韩语
            19 -> "ko-KR"

            //荷兰语
            20 -> "nl-NL"

            //波兰语
            21 -> "pl-PL"

            //葡萄牙语
            22 -> "pt-BR"

            23 -> "pt-PT"

            //俄语
            24 -> "ru-RU"

            //瑞典语
            25 -> "sv-SE"

            //afrikaans_南非
            26 -> "af-ZA"

            //印度尼西亚语
            27 -> "id-ID"

            //马来语(马来西亚)
            28 -> "ms-MY"

            //加泰罗尼亚语
            29 -> "ca-ES"

            //捷克语
            30 -> "cs-CZ"

            //英语(爱尔兰)
            31 -> "en-IE"

            //英语(菲律宾)
            32 -> "en-PH"

            //英语(南非)
            33 -> "en-ZA"

            //西班牙语
            34 -> "es-AR"

            35 -> "es-BO"

            36 -> "es-CL"

            37 -> "es-CO"

            38 -> "es-CR"

            39 -> "es-EC"

            40 -> "es-SV"

            41 -> "es-US"

            42 -> "es-GT"

            43 -> "es-HN"

            44 -> "es-NI"

            45 -> "es-PA"

            46 -> "es-PY"

            47 -> "es-PE"

            48 -> "es-PR"

            49 -> "es-DO"

            50 -> "es-UY"

            // Closes the run 34 to 51 of regional Spanish locales. The translation tables treat
            // that run as a single range.
            51 -> "es-VE"

            //巴斯克地区，西班牙
            52 -> "eu-ES"

            //菲律宾岛
            53 -> "fil-PH"

            //加利西亚语 西班牙
            54 -> "gl-ES"

            //克罗地亚
            55 -> "hr-HR"

            //祖鲁语
            56 -> "zu-ZA"

            //冰岛语
            57 -> "is-IS"

            //立陶宛
            58 -> "lt-LT"

            //匈牙利
            59 -> "hu-HU"

            //挪威语(伯克马尔)
            60 -> "nb-NO"

            //罗马尼亚
            61 -> "ro-RO"

            //斯洛伐克
            62 -> "sk-SK"

            //斯洛文尼亚语
            63 -> "sl-SI"

            //越南
            64 -> "vi-VN"

            //土耳其
            65 -> "tr-TR"

            //希腊
            66 -> "el-GR"

            //保加利亚
            67 -> "bg-BG"

            //塞尔维亚(西里尔字母)
            68 -> "sr-RS"

            //乌克兰
            69 -> "uk-UA"

            //希伯来语(希伯来)
            70 -> "he-IL"

            //阿拉伯语
            71 -> "ar-IL"

            72 -> "ar-JO"

            73 -> "ar-AE"

            74 -> "ar-BH"

            75 -> "ar-DZ"

            76 -> "ar-SA"

            77 -> "ar-IQ"

            78 -> "ar-KW"

            79 -> "ar-MA"

            80 -> "ar-TN"

            81 -> "ar-OM"

            82 -> "ar-PS"

            83 -> "ar-QA"

            84 -> "ar-LB"

            //波斯语(伊朗)
            85 -> "fa-IR"

            //北印度语
            86 -> "hi-IN"

            //泰语
            87 -> "th-TH"

            // Ids 88 to 91 have no entry, so the table resumes at 92. Ids 89 to 91 still
            // translate, through the folded French and German branches of the translation tables.
            92 -> "ta-IN"//泰米尔语(印度)

            //阿姆哈拉语 衣索比亚
            96 -> "am-ET"

            //阿塞拜疆语（阿塞拜疆）
            98 -> "az-AZ"

            //格鲁吉亚_格鲁吉亚
            105 -> "ka-GE"

            //古吉拉特邦，印度
            106 -> "gu-IN"

            //老挝
            110 -> "lo-LA"

            //尼泊尔语
            111 -> "ne-NP"

            //僧伽罗语
            112 -> "si-LK"

            //亚美尼亚
            113 -> "hy-AM"

            //孟加拉国
            114 -> "bn-BD"

            //孟加拉国(印度）
            115 -> "bn-IN"

            //加纳
            116 -> "en-GH"

            //肯尼亚
            117 -> "en-KE"

            //尼日利亚
            118 -> "en-NG"

            //坦桑尼亚
            119 -> "en-TZ"

            //印尼爪哇
            120 -> "jv-ID"

            //高棉(柬埔寨)
            121 -> "km-KH"

            //拉脱维亚语(拉脱维亚)
            122 -> "lv-LV"

            //巽他语 (印尼)
            123 -> "su-ID"

            //斯瓦希里语(坦桑尼亚)
            124 -> "sw-TZ"

            //斯瓦希里语(肯尼亚)
            125 -> "sw-KE"

            //泰米尔语(新加坡)
            126 -> "ta-SG"

            //泰米尔语(斯里兰卡)
            127 -> "ta-LK"

            //泰米尔语(马来西亚)
            128 -> "ta-MY"

            else -> null
        }
    }

    /**
     * Strings match getIflytekSynthesisIso for the same ids, so a recognised language can be
     * spoken back under PROVIDER_IFLYTEK without a second lookup scheme.
     */
    private fun getIflytekRecognizeCode(id: Int): String? {
        return when (id) {
            //简体中文
            0 -> "mandarin"

            //粤语
            1 -> "cantonese"

            3 -> "en_us"//美式口音英语

            else -> null
        }
    }

    /**
     * Unlike getGoogleRecognizeCode, the ids stop at 25 apart from 29, 60, 86 and 87. For example,
     * 27 gives null here even though getMicrosoftVoiceIso has a voice for it.
     */
    private fun getMicrosoftRecognizeCode(id: Int): String? {
        return when (id) {
            0 -> "zh-CN"
            1 -> "zh-HK"
            2 -> "zh-TW"
            3 -> "en-US"
            4 -> "en-AU"
            5 -> "en-CA"
            6 -> "en-GB"
            7 -> "en-IN"
            8 -> "en-NZ"
            9 -> "ar-EG"
            10 -> "da-DK"
            11 -> "de-DE"
            12 -> "es-ES"
            13 -> "es-MX"
            14 -> "fi-FI"
            15 -> "fr-CA"
            16 -> "fr-FR"
            17 -> "it-IT"
            18 -> "ja-JP"
            19 -> "ko-KR"
            20 -> "nl-NL"
            21 -> "pl-PL"
            22 -> "pt-BR"
            23 -> "pt-PT"
            24 -> "ru-RU"
            25 -> "sv-SE"
            29 -> "ca-ES"
            60 -> "nb-NO"
            86 -> "hi-IN"
            87 -> "th-TH"
            else -> null
        }
    }

    /**
     * Three-letter language plus three-letter region codes, matching getNuanceVoiceIso for most
     * ids. Ids 5, 8 and 13 are absent here, although getNuanceVoiceIso has a voice for 13
     * ("spa-MEX"). So provider 8 can speak that language but not recognise it.
     */
    private fun getNuanceRecognizeCode(id: Int): String? {
        // Ids 28, 55, 64 and 69 are recognised here but have no voice in getNuanceVoiceIso, the
        // reverse of the gaps noted above.
        return when (id) {
            0 -> "cmn-CHN" //中文

            1 -> "yue-CHN" //粤语

            2 -> "cmn-TWN" //台湾(汉语)

            3 -> "eng-USA" //美国英语

            4 -> "eng-AUS" //澳大利亚英语

            6 -> "eng-GBR" //英语

            7 -> "eng-IND" //印度英语

            // Id 9 gets "ara-EGY" here, but getNuanceVoiceIso maps 9 to "ara-XWW". With provider 8,
            // recognition and synthesis for the same id therefore use different codes.
            9 -> "ara-EGY" //阿拉伯(埃及)

            10 -> "dan-DNK" //丹麦

            11 -> "deu-DEU" //德语

            12 -> "spa-ESP" //西班牙语

            14 -> "fin-FIN" //芬兰

            15 -> "fra-CAN" //法语(加拿大)

            16 -> "fra-FRA" //法语(法国)

            17 -> "ita-ITA" //意大利

            18 -> "jpn-JPN" //日语

            19 -> "kor-KOR" //韩语

            20 -> "nld-NLD" //荷兰语

            21 -> "pol-POL" //波兰

            22 -> "por-BRA" //葡萄牙

            23 -> "por-PRT" //葡萄牙(葡萄牙)

            24 -> "rus-RUS" //俄语

            25 -> "swe-SWE" //瑞典

            27 -> "ind-IDN" //印度尼西亚语

            28 -> "zlm-MYS" //马来西亚语 马来西亚

            29 -> "cat-ESP" //加泰罗尼亚州 西班牙

            30 -> "ces-CZE" //捷克

            55 -> "hrv-HRV" //克罗地亚

            59 -> "hun-HUN" //匈牙利

            60 -> "nor-NOR" //挪威

            61 -> "ron-ROU" //罗马尼亚

            62 -> "slk-SVK" //斯洛伐克

            64 -> "vie-VNM" //越南

            65 -> "tur-TUR" //土耳其

            66 -> "ell-GRC" //希腊

            69 -> "ukr-UKR" //乌克兰

            70 -> "heb-ISR" //希伯来版

            // Uses the same code that getNuanceVoiceIso gives for both 9 and 73.
            73 -> "ara-XWW" //阿拉伯语

            76 -> "ara-SAU" //阿拉伯语(沙特)

            86 -> "hin-IND" //北印度语

            87 -> "tha-THA" //泰语

            else -> null
        }
    }

    /**
     * Codes here differ from the other tables for the same id. For example, 18 gives "jp" and 19
     * gives "kor" where getGoogleTranslateCode gives "ja" and "ko". Edit each table on its own and
     * don't copy values between them. The branches are not in id order. In a Kotlin when the first
     * matching branch wins and a later duplicate is never reached, so each id must stay in exactly
     * one branch.
     */
    private fun getBaiduTranslateCode(id: Int) =
            when (id) {
                59 -> "hu"
                // Several codes here are three-letter forms where the Google table uses two
                // letters: 61 "rom", 94 "est", 63 "slo", 64 "vie", 67 "bul" and 25 "swe".
                61 -> "rom"
                87 -> "th"
                94 -> "est"
                63 -> "slo"
                64 -> "vie"
                66 -> "el"
                67 -> "bul"
                25 -> "swe"

                // Keeps three distinct Chinese codes for 0, 1 and 2, where getGoogleTranslateCode
                // lists only 0 and 2.
                0 -> "zh"
                1 -> "yue"
                2 -> "cht"

                in 3..8,
                in 31..33,
                in 116..119 -> "en"

                // Arabic uses "ara" here, against "ar" in the Google, Microsoft and Youdao tables.
                9,
                in 71..84 -> "ara"

                10 -> "dan"

                12, 13,
                in 34..51 -> "spa"

                14 -> "fin"

                15, 16 -> "fra"

                17 -> "it"

                18 -> "jp"

                19 -> "kor"

                20 -> "nl"

                21 -> "pl"

                22, 23 -> "pt"

                24 -> "ru"

                30 -> "cs"

                // Id 89 has its own branch yet gives the same "fra" as 15 and 16.
                89 -> "fra"

                // German ids 90 and 91 share 11's code. Ids 27, 28, 29 and 52 onward (outside the
                // branches above) give null for this provider.
                11, 90, 91 -> "de"

                else -> null
            }

    /**
     * Id 1 is not listed, so Cantonese gives null under PROVIDER_GOOGLE. getMicrosoftTranslateCode
     * and getBaiduTranslateCode both return "yue" for it.
     */
    private fun getGoogleTranslateCode(id: Int): String? {
        return when (id) {
            //简体中文
            0 -> "zh-CN"

            //繁体中文
            2 -> "zh-TW"

            //英语
            in 3..8,
            in 31..33,
            in 116..119 -> "en"

            //阿拉伯语
            9,
            in 71..84 -> "ar"

            10 -> "da"

            //德语
            11, 90, 91 -> "de"

            //西班牙语
            12, 13,
            in 34..51 -> "es"

            14 -> "fi"

            //法语
            15, 16, 89 -> "fr"

            17 -> "it"

            18 -> "ja"

            19 -> "ko"

            20 -> "nl"

            21 -> "pl"

            22, 23 -> "pt"

            24 -> "ru"

            25 -> "sv"

            27 -> "id"

            28 -> "ms"

            29 -> "ca"

            30 -> "cs"

            52 -> "eu"

            53 -> "fil"

            54 -> "gl"

            55 -> "hr"

            56 -> "zu"

            57 -> "is"

            58 -> "lt"

            59 -> "hu"

            60 -> "no"

            61 -> "ro"

            62 -> "sk"

            63 -> "sl"

            64 -> "vi"

            65 -> "tr"

            66 -> "el"

            67 -> "bg"

            // Id 68 has a code here but none in getMicrosoftTranslateCode, so translation for it
            // depends on the provider chosen.
            68 -> "sr"

            69 -> "uk"

            70 -> "he"

            85 -> "fa"

            86 -> "hi"

            87 -> "th"

            //泰米尔语
            92, in 126..128 -> "ta"

            93 -> "bs"

            94 -> "et"

            96 -> "am"

            //亚美尼亚语
            97, 113 -> "hy"

            98 -> "az"

            99 -> "be"

            //孟加拉语
            100, 114, 115 -> "bn"

            101 -> "ceb"

            102 -> "co"

            104 -> "fy"

            105 -> "ka"

            106 -> "gu"

            107 -> "ht"

            110 -> "lo"

            111 -> "ne"

            112 -> "si"

            121 -> "km"

            122 -> "lv"

            123 -> "su"

            //斯瓦希里语
            124, 125 -> "sw"

            else -> null
        }
    }

    /**
     * Chinese uses script subtags ("zh-Hans" for 0, "zh-Hant" for 2) instead of regions, and 1
     * stays "yue". Other regional ids fold into one code per language; for example, 15, 16 and 89
     * all give "fr". Values differ from getGoogleTranslateCode for some ids, so the two tables are
     * not interchangeable.
     */
    private fun getMicrosoftTranslateCode(id: Int): String? {
        // Each id appears in exactly one branch, so the scattered order below, with 14 before 15
        // and 55 after 100, does not change any result.
        return when(id) {
            0 -> "zh-Hans"

            1 -> "yue"

            2 -> "zh-Hant"

            //英语
            in 3..8,
            in 31..33,
            in 116..119 -> "en"

            //阿拉伯语
            9,
            in 71..84 -> "ar"

            //丹麦语
            10 -> "da"

            //德语
            11,
            90,
            91 -> "de"

            14 -> "fi"

            //法语
            15,
            16,
            89 -> "fr"

            //意大利语
            17 -> "it"

            //日语
            18 -> "ja"

            //朝鲜语
            19 -> "ko"

            //荷兰语
            20 -> "nl"

            //波兰语
            21 -> "pl"

            //葡萄牙语
            22, 23 -> "pt"

            //俄语
            24 -> "ru"

            //西班牙语
            12,
            13,
            in 34..51 -> "es"

            //瑞典语
            25 -> "sv"

            //印度尼西亚语
            27 -> "id"

            //马来语
            28 -> "ms"

            //加泰罗尼亚语
            29 -> "ca"

            //捷克语
            30 -> "cs"

            // Id 60 gives "nb" here but "no" in getGoogleTranslateCode and getGoogleSynthesisIso.
            60 -> "nb"//挪威语(伯克马尔)

            //泰米尔语
            92, in 126..128 -> "ta"

            //孟加拉语
            100, 114, 115 -> "bn"

            //以下为语言简码
            55 -> "hr"//克罗地亚

            // From here on, branches follow no id order. Before adding an id, search the whole
            // when, because a second branch for the same id would never be reached.
            69 -> "uk"//乌克兰

            70 -> "he"//希伯来语

            85 -> "fa"//波斯语（伊朗）

            86 -> "hi"//北印度语

            87 -> "th"//泰语

            57 -> "is"//冰岛语

            58 -> "lt"//立陶宛语

            59 -> "hu"//匈牙利

            61 -> "ro"//罗马尼亚

            62 -> "sk"//斯洛伐克语

            63 -> "sl"//斯洛文尼亚语

            64 -> "vi"//越南

            65 -> "tr"//土耳其

            66 -> "el"//希腊

            67 -> "bg"//保加利亚

            // Gives "fil", the same value getGoogleTranslateCode returns for 53.
            53 -> "fil"//菲律宾语

            124, 125 -> "sw"//斯瓦希里语

            93 -> "bs"//波斯尼亚语

            107 -> "ht"//海地语

            94 -> "et"//爱沙尼亚语

            // Last listed entry. Ids that getGoogleTranslateCode maps, such as 52, 54, 56, 68, 96
            // or 105, are absent here and give null under PROVIDER_MICROSOFT.
            122 -> "lv"//拉脱维亚语

            else -> null
        }
    }

}
