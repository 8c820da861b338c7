/*
 * Holds app credentials, token and translation service endpoints, and timing values; TokenHelper
 * and TokenManage read them to build token requests.
 */
package com.fenrorex.yunyi.translate

object Constants {
    const val APPID = "YOUR_APP_ID"
    const val APPSECRET = "YOUR_APP_SECRET"
    /**
     * Seconds (1800, half an hour); TokenManage subtracts it from any token lifetime longer than
     * this.
     */
    const val COMPENSATE_TIME = 30 * 60

    /**
     * Used by TokenHelper's GET request with the common credentials.
     */
    const val TOKEN_URL = " https://yunyi.mtc.cloudtranslation.com/api/v1.0/auth"
    const val TOKEN_URL_XUZHOU = "https://sz-nmt-1.cloudtrans.org:2207/api/v3.0/auth"
    /**
     * The endpoint TokenManage posts every token request to.
     */
    const val TOKEN_URL_XIAMEN = "https://sz-nmt-2.cloudtranslation.com/api/v3.0/auth"
    const val TRANSLATE_URL = "https://yunyi.mtc.cloudtranslation.com/api/v1.0/translate"
    const val TRANSLATE_URL_XUZHOU = "https://sz-nmt-1.cloudtrans.org:2207/api/v3.0/translate"
    const val TRANSLATE_URL_XIAMEN = "https://sz-nmt-2.cloudtranslation.com/api/v3.0/translate"

    /**
     * Each pair belongs to one direction and is chosen by the matching key, such as "zh-cn_vi", in
     * TokenManage.requestToken.
     */
    const val APPID_ZH_CN_VI = "YOUR_APP_ID_ZH_CN_VI"
    const val APPSECRET_ZH_CN_VI = "YOUR_APP_SECRET_ZH_CN_VI"

    const val APPID_EN_ZH_CN = "YOUR_APP_ID_EN_ZH_CN"
    const val APPSECRET_EN_ZH_CN = "YOUR_APP_SECRET_EN_ZH_CN"

    const val APPID_ZH_CN_EN = "YOUR_APP_ID_ZH_CN_EN"
    const val APPSECRET_ZH_CN_EN = "YOUR_APP_SECRET_ZH_CN_EN"

    const val APPID_VI_EN = "YOUR_APP_ID_VI_EN"
    const val APPSECRET_VI_EN = "YOUR_APP_SECRET_VI_EN"

    const val APPID_EN_VI = "YOUR_APP_ID_EN_VI"
    const val APPSECRET_EN_VI = "YOUR_APP_SECRET_EN_VI"

    const val APPID_VI_ZH_CN = "YOUR_APP_ID_VI_ZH_CN"
    const val APPSECRET_VI_ZH_CN = "YOUR_APP_SECRET_VI_ZH_CN"

    /**
     * Prefix of the warning messages logged by both token classes.
     */
    const val LOG_TAG = "translate engine : 14"
}
