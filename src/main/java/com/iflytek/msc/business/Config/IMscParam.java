/*
 * Constant key names grouped under session information, voice activity detection, recognizer,
 * application and UI, plus two integer codes listed among the recognizer keys. MscEngine passes
 * sid to its session parameter query just before a session ends.
 */
package com.iflytek.msc.business.Config;

/**
 * 系统级参数定义
 */
public interface IMscParam {
    // session infomation:
    String sid = "sid";
    String sessinfo = "sessinfo";
    String loginid = "loginid";

    // vad:
    String vad_eos = "vad_eos";
    String vad_fos = "vad_fos";
    String vad_fau = "vad_fau";
    String vad_lau = "vad_lau";
    String vad_auwt = "vad_auwt";
    String vad_auwl = "vad_auwl";

    // recognizer:
    String rec_open = "rec_open";
    String rec_close = "rec_close";
    String rec_ready = "rec_ready";
    String rec_start = "rec_start";
    String rec_ustop = "rec_ustop";
    int USTOP_AUTO = 0;
    int USTOP_MANUAL = 2;

    // application:
    String app_start = "app_start";
    String app_stop = "app_stop";
    String app_fau = "app_fau";
    String app_lau = "app_lau";
    String app_ssb = "app_ssb";
    String app_caller_appid = "app_caller_appid";
    String app_frs = "app_frs";
    String app_lrs = "app_lrs";

    //ui
    String ui_frs = "ui_frs";
    String ui_lrs = "ui_lrs";
    String sendaudlen = "sendaudlen";
}
