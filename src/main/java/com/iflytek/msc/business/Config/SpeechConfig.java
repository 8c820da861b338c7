/*
 * Builds the comma-separated key=value strings that MscEngine hands to the native library. One
 * init string serves both initialization and login, and a per-session string is derived from a
 * Bundle of recording details. The class holds the app id, optional server URL, codec grade and
 * response timeout, each settable before the strings are built. The user name comes from the
 * device IMEI in AppConfig.
 */
package com.iflytek.msc.business.Config;

import android.os.Bundle;

import com.iflytek.msc.business.interfaces.RecognizerIntent;
import com.iflytek.msc.business.log.MscLogging;
import com.iflytek.msc.business.system.AppConfig;
import com.iflytek.msc.business.utils.BundleUtil;
import com.iflytek.msc.business.utils.StringUtil;

/**
 * 用户相关转写配置信息. <br/>
 */
public class SpeechConfig implements IMscConfig{

    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_8K = 8000;
    private final String TAG = "SpeechConfig";

    /**
     * SpeechConfig中使用的编码都是speex. 无存储任何音频信息(raw).
     */
    public static class SpeexType {
        public static final String SPEEX_WB_7 = "speex-wb";
        public static final String SPEEX_WB_10 = "speex-wb;10";
        public static final String RAW = "raw";
    }

    private AppConfig mAppConfig;
    private String mAppid;
    private String mUrl;
    private static final int TIME_OUT = 20000;
    /**
     * Codec value for non-8k sessions; 8k sessions always send plain speex, whatever this holds.
     */
    private String speexGrade = SpeexType.SPEEX_WB_10;
    /**
     * Sent as rsp_timeout; defaults to 60 * 1000 = 60000 and changes only through
     * setOutNetworDuration.
     */
    private long outNetworDuration = 60 * 1000;

    public SpeechConfig(AppConfig appConfig, String appId, String url) {
        this.mAppConfig = appConfig;
        this.mAppid = appId;
        this.mUrl = url;
    }

    /**
     * session参数的获取. <br/>
     *
     * @param recinfo 录音解析相关的一些信息。例:采样率，是否是8k模式转写。
     */
    @Override
    public String getSessionParam(Bundle recinfo) {
        // sample_rate decides both the codec branch and the engine name below, so the Bundle must
        // carry it.
        int sampleRate = BundleUtil.getInt(recinfo, "sample_rate");
        String recordId = BundleUtil.getString(recinfo, "record_id");
        int recordsegseq = BundleUtil.getInt(recinfo, "recordsegseq");
        int recordsegspeaker = BundleUtil.getInt(recinfo, "recordsegspeaker");
        int recsegbg = BundleUtil.getInt(recinfo, "rec.segbg");
        int recseged = BundleUtil.getInt(recinfo, "rec.seged");
        int recafterbegin = BundleUtil.getInt(recinfo, "rec.count");
        String rectel = BundleUtil.getString(recinfo, "rec.tel");
        int recordtype = BundleUtil.getInt(recinfo, "record_type");

        // wap_proxy is always the first entry, so every later entry can be appended with a leading
        // comma.
        String params = "";

        params += "wap_proxy=" + "";

        // Only exactly 8000 takes this branch, with plain speex and the 8ktele scene; any other
        // rate, such as 16000, uses speexGrade, for example aue=speex-wb;10 by default.
        if (SAMPLE_RATE_8K == sampleRate) {
            params += ",aue=speex,ssm=1,auf=audio/L16;rate=" + sampleRate;
            params += ",scence=8ktele";
        } else {
            params += ",aue=" + speexGrade + ",ssm=1,auf=audio/L16;rate=" + sampleRate;
        }

        // The engine name that follows uses integer division of the rate: 16000 / 1000 gives
        // ent=sms16k and 8000 gives ent=sms8k.
        params += ",sub=ist";
        /**通过ent的方式实现8k和16k引擎的动态切换*/
        params += ",ent=sms" + sampleRate / 1000 + "k";
        params += ",sch=0,rst=json";
        params += ",prot_ver=1";

        params += ",rsp_timeout=" + outNetworDuration;
        // The IMEI entry is added only when it is non-empty, while getUserName uses the IMEI
        // unconditionally.
        if (!StringUtil.isEmpty(mAppConfig.getIMEI())) {
            params += ",imei=" + mAppConfig.getIMEI();
        }

        // For any record type other than RECORDER_ING, the record id, segment and telephone fields
        // are appended and svad is set to 0; a null record_id or rec.tel appears as the text null.
        if (recordtype != RecognizerIntent.RECORDER_ING) {
            params += ",rec.id=" + recordId;
            params += ",rec.segseq=" + recordsegseq;
            params += ",rec.segspk=" + recordsegspeaker;
            params += ",rec.segbg=" + recsegbg;
            params += ",rec.seged=" + recseged;
            params += ",rec.count=" + recafterbegin;
            params += ",rec.tel=" + rectel;
            params += ",svad=0";
        }

        MscLogging.i(TAG, "getSessionParam== " + params);

        return params;
    }

    private int getTimeout() {
        return TIME_OUT;
    }

    public void setOutNetworDuration(long outNetworDuration) {
        // Zero or negative values are ignored and the previous timeout stays.
        if (outNetworDuration > 0) {
            this.outNetworDuration = outNetworDuration;
        }
    }

    public String getSpeexGrade() {
        return speexGrade;
    }

    public void setSpeexGrade(String speexGrade) {
        this.speexGrade = speexGrade;
    }

    /**
     * IMEI followed by a pipe; a null IMEI yields null|.
     */
    private String getUserName() {
        return mAppConfig.getIMEI() + "|";
    }

    @Override
    public byte[] getUserId() {
        // Encoded with the platform default charset.
        return getUserName().getBytes();
    }

    @Override
    public byte[] getUserPass() {
        // No password is supplied, so the login call receives null.
        return null;
    }

    @Override
    public String getLoginParam() {
        // Login reuses the init string, so any change to the init entries also changes the login.
        return getInitParam();
    }

    /**
     * Takes effect only the next time the init or login string is built.
     */
    public void setAppId(String appId) {
        this.mAppid = appId;
    }

    @Override
    public String getInitParam() {
        String param = "vad_enable=false";
        param += ",auth=0";
        param += ",usr=" + getUserName();
        param += ",appid=" + mAppid;
        if (!StringUtil.isEmpty(mUrl)) {
            param += ",server_url=" + mUrl;
        }
        // timeout is the fixed TIME_OUT of 20000, separate from the per-session rsp_timeout.
        param += ",timeout=" + getTimeout();
        // The last entry ends with a NUL character, which becomes a zero byte when MscEngine calls
        // getBytes on this string.
        param += ",search_best_url=false\0";
        MscLogging.i(TAG, "getInitParam== " + param);
        return param;
    }
}
