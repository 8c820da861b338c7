package com.fenrorex.universal.common;

/**
 * error code
 */

public final class Error {

  /** no error */
  public static final int ERR_NONE = 0;
  /** json serialize error */
  public static final int ERR_JSON_SERIALIZE = 1001;
  /** json deserialize error */
  public static final int ERR_JSON_DESERIALIZE = 1002;
  /** download error in mobile network */
  public static final int ERR_DOWNLOAD_INMOBILE = 1003;
  /** no internet connection */
  public static final int ERR_NO_INTERNET = 1004;
  /** illegal param */
  public static final int ERR_INVALID_PARAMS = 1005;
  /** reply timeout error */
  public static final int ERR_REPLY_TIMEOUT = 1006;
  /** network exception error */
  public static final int ERR_NETWORK_EXCEPTION = 1007;
  /** reply body is null error */
  public static final int ERR_REPLY_NULL = 1008;
  /** module not init */
  public static final int ERR_NOT_INIT = 1009;

  /** on record file, already exist the file */
  public static final int ERR_RECORD_FILE_EXISTS = 2001;
  /** on record initialize, path is illegal */
  public static final int ERR_RECORD_INVALID_PATH = 2003;
  /** on record initialize be handled IO exception */
  public static final int ERR_RECORD_IO_EXCEPTION = 2004;
  /** on write data, no sd card */
  public static final int ERR_RECORD_INVALID_SDCARD = 2005;
  /** on read audio data, non file or on write data to file, non record file */
  public static final int ERR_RECORD_FILE_NON_EXISTS = 2006;
  /** on write data, non open record file */
  public static final int ERR_RECORD_FILE_NON_OPEN = 2007;
  /** on write data, the audio data is empty */
  public static final int ERR_RECORD_INVALID_DATA = 2008;
  /** low store space */
  public static final int ERR_RECORD_LOWER_STORE_SPACE = 2009;

  /** 录音时，已有其他录音对象正在工作 */
  public static final int ERR_AUDIO_RECORD_USE = 4001;
  /** 录音对象启动录音失败 */
  public static final int ERR_AUDIO_RECORD_START = 4002;
  /** stop()或release()时，未初始化录音对象异常 */
  public static final int ERR_AUDIO_RECORD_UNINIT = 4003;
  /** 音频录制过程中发生异常 */
  public static final int ERR_AUDIO_RECORD_EXCEPTION = 4004;
  /** 录音解码处理发生异常 */
  public static final int ERR_AUDIO_DECODE_EXCEPTION = 4005;

  /** audio encode channel count not supported */
  public static final int ERR_ENCODE_CHANNEL = 3001;
  /** audio encode sample rate not supported */
  public static final int ERR_ENCODE_SAMPLE_RATE = 3002;
  /** audio encode bit rate not supported */
  public static final int ERR_ENCODE_BRATE = 3003;
  /** audio encode not supported */
  public static final int ERR_ENCODE_NOSUPPORT = 3004;
  /** audio encode exception */
  public static final int ERR_ENCODE_EXCEPTION = 3005;
  /** audio encode result is null */
  public static final int ERR_ENCODE_NULL = 3006;

  /** 自动更新下载对象Builder对象为null */
  public static final int ERR_UPGRADE_CHECK_EXCEPTION = 6001;
  /** 自动更新下载的response中内容为null */
  public static final int ERR_UPGRADE_INVALID_BODY = 6002;
  /** 发现不符合的更新包类型 */
  public static final int ERR_UPGRADE_INVALID_PKG_TYPE = 6003;
  /** 自动更新下载的response保存至本地出现异常 */
  public static final int ERR_UPGRADE_SAVE_FILE = 6004;
  /** 自动更新下载文件出现异常 */
  public static final int ERR_UPGRADE_DOWNLOAD_EXCEPTION = 6005;
  /** 自动更新下载文件出现MD5校验错误 */
  public static final int ERR_UPGRADE_MD5 = 6006;

  /** 语音服务（Speech Service）认证失败 */
  public static final int ERR_SPEECH_AUTH_FAIL = 5001;
  /** 语音服务（Speech Service）错误请求 */
  public static final int ERR_SPEECH_NETWORK = 5002;
  /** 语音服务（Speech Service）未初始化语音播放对象而调用播放方法 */
  public static final int ERR_SPEECH_SYNTHESIZER = 5003;
  /** 语音服务（Speech Service）STT初始化异常 */
  public static final int ERR_SPEECH_INIT_STT = 5004;
  /** 语音服务（Speech Service）STT参数错误 */
  public static final int ERR_SPEECH_STT_PARAMS = 5005;
  /** 语音服务（Speech Service）语音识别业务无法启动 */
  public static final int ERR_SPEECH_STT_START = 5006;
  /** 语音服务（Speech Service）未初始化语音识别对象异常 */
  public static final int ERR_SPEECH_UNINITIALIZED = 5007;
  /** 语音服务（Speech Service）语音识别服务未联接 */
  public static final int ERR_SPEECH_NOT_CONNECTED = 5008;
  /** 语音服务（Speech Service）Google语音听写异常 */
  public static final int ERR_SPEECH_GOOGLE_STT = 5009;
  /** 语音服务（Speech Service）语音识别返回结果为空 */
  public static final int ERR_SPEECH_NULL_RESULT = 5010;
  /** 语音服务（Speech Service）暂不支持该模式 */
  public static final int ERR_SPEECH_NO_SUPORT_MODE = 5011;
  /** 语音服务（Speech Service）暂不支持的语言 */
  public static final int ERR_SPEECH_NO_SUPORT_LANGUAGE = 5012;
  /** 语音服务（Speech Service）播放的语音为无效的或空 */
  public static final int ERR_SPEECH_INVALID_AUDIO = 5013;
  /** 语音服务（Speech Service）播放时未建立新实例 */
  public static final int ERR_SPEECH_INVALID_PLAYER = 5014;
  /** 语音服务（Speech Service）语音播放超时 */
  public static final int ERR_SPEECH_REPLY_TIMEOUT = 5015;
  /** 语音服务（Speech Service）播放速率超出范围 */
  public static final int ERR_SPEECH_AUDIO_OUTOFRANGE = 5016;
  /** 语音服务（Speech Service）播放传入参数{text}错误 */
  public static final int ERR_SPEECH_INVALID_PARAMS = 5017;
  /** 语音服务（Speech Service）STT超出录音缓存范围 */
  public static final int ERR_SPEECH_AUDIO_OUT_OF_RANGE = 5018;
  /** 语音服务（Speech Service）STT正在识别 */
  public static final int ERR_ENGINE_RUNNING = 5019;
  /** 语音服务（Speech Service）STT离线包对应文件不存在 */
  public static final int ERR_ENGINE_LOCAL_PACKET_NO_EXIST = 5020;
  /** 语音服务（Speech Service）离线包 Key 错误 */
  public static final int ERR_ENGINE_LOCAL_KEY_ERROR = 5021;
  /** 语音服务（Speech Service）请求参数错误 */
  public static final int ERR_SPEECH_BAD_REQUEST = 5022;
  /** 语音服务（Speech Service）调用次数过多 */
  public static final int ERR_SPEECH_TOO_MANY_REQUEST = 5023;
  /** 语音服务（Speech Service）未授权访问 */
  public static final int ERR_SPEECH_FORBIDDEN = 5024;
  /** 语音服务（Speech Service）服务端错误(被动停止识别) */
  public static final int ERR_SPEECH_SRVICE_ERROR = 5025;
  /** 语音服务（Speech Service）运行时异常(被动停止识别) */
  public static final int ERR_SPEECH_RUNTIME_ERROR = 5026;

  /** http请求响应code：接口操作成功 */
  public static final int HTTP_SUCCESS = 8000;
  /** http请求响应code：人员数量超出最大限制 */
  public static final int ERR_HTTP_PERSONNEL_OUTOFRANGE = 8002;
  /** http请求响应code：接口操作失败 */
  public static final int ERR_HTTP_FAIL = 9000;
  /** http请求响应code：数据已存在 */
  public static final int ERR_HTTP_RECORDEXISTS = 9001;
  /** http请求响应code：操作的数据不存在 */
  public static final int ERR_HTTP_RECORDNOTEXISTS = 9002;
  /** http请求响应code：接口操作失败 */
  public static final int ERR_HTTP_OPFAIL = 9004;
  /** http请求响应code：非法的参数，指的是不合法的值 */
  public static final int ERR_HTTP_ILLEGALPARAM = 9006;
  /** http请求响应code：参数不能为空 */
  public static final int ERR_HTTP_PARAMNOTEMPTY = 9005;
  /** http请求响应code：没有权限 */
  public static final int ERR_HTTP_NOPERMISSION = 9008;
  /** http请求响应code：数据校验失败 */
  public static final int ERR_HTTP_VALIDATEFAIL = 9007;
  /** http请求响应code：操作过于频繁 */
  public static final int ERR_HTTP_OPFREQUENT = 9100;

  /** http请求响应code：机器翻译接口错误 */
  public static final int ERR_HTTP_TRANSLATE = 9051;
  /** http请求响应code：真人翻译平台：翻译查询不能为空 */
  public static final int ERR_HTTP_LANGUAGE = 9052;
  /** http请求响应code：真人翻译平台：语言识别结果null */
  public static final int ERR_HTTP_RECOGNIZER = 9053;

  /** http请求：请求参数不合法 */
  public static final int ERR_CLOUD_RECOG_PARAM = 9005;
  /** 请求的设备型号非法 */
  public static final int ERR_CLOUD_RECOG_ILLEGAL_DEVICE = 9002;
  /** 系统错误 */
  public static final int ERR_CLOUD_RECOG_SYSTEM = 9004;
  /** 请求签名不正确 */
  public static final int ERR_CLOUD_RECOG_SIGN = 9007;
  /** 请求的语言非法 */
  public static final int ERR_CLOUD_RECOG_LANGUAGE = 9006;
  /** 请求的AppKey非法 */
  public static final int ERR_CLOUD_RECOG_APPKEY = 9008;
  /** 连接失败 */
  public static final int ERR_CLOUD_RECOG_CONNECT = 9012;

  /** 上传APP文件完毕 */
  public static final int ERR_UPLOAD_FILE_COMPLETED = 7000;
  /** 上传APP文件返回结果为空 */
  public static final int ERR_UPLOAD_REPLY_NULL_BODY = 7001;

  /** 分散传输 参数为空 */
  public static final int ERR_TRANS_PARAMS_NULL = 54000;
  /** 未认证操作 */
  public static final int ERR_TRANS_UNAUTHORIZED = 52003;
  /** 系统错误 */
  public static final int ERR_TRANS_SYSTEM = 52002;
  /** 向第三方API请求超时 */
  public static final int ERR_TRANS_TIMEOUT = 52001;
  /** 获取分散传输TOKEN为空 */
  public static final int ERR_TRANS_NONE = 52000;
  /** 翻译结果为空 */
  public static final int ERR_TRANS_NULL_RESULT = 59001;
  /** AppKey和SerectKey 对应不正确导致签名错误 */
  public static final int ERR_TRANS_SIGNATURE = 54001;
  /** 超过对应翻译引擎的访问频次限制 */
  public static final int ERR_TRANS_LIMITED_ACCESS_FREQUENCY = 54003;
  /** 解析TOKEN异常 */
  public static final int ERR_TRANS_JSON_PARSER = 59000;
  /** 长文本请求过于频繁 */
  public static final int ERR_TRANS_LONG_QUERY_FREQUENT = 54005;
  /** 不支持对应的翻译引擎 */
  public static final int ERR_TRANS_NONSUPPORT_PROVIDER = 59003;
  /** 超过短域名服务每日免费额度且账户里的余额不足 */
  public static final int ERR_TRANS_NOT_SUFFICENT_FUNDS = 54004;
  /** 参数错误 */
  public static final int ERR_TRANS_INVALID_PARAMS = 59002;
  /** 不支持对应的语言方向 */
  public static final int ERR_TRANS_NONSUPPORT_LANGUAGE = 58001;
  /** 客户端IP非法 */
  public static final int ERR_TRANS_CLIENT_IP_ILLEGAL = 58000;

  /** 认证失败，非法的Key */
  public static final int ERR_AUTH_ILLEGAL_KEY = 11001;

  /** OneBox不再绑定 */
  public static final int ERR_PUSH_UNBUNDLED = 10003;
  /** OneBox不在线 */
  public static final int ERR_PUSH_OFFLINE = 10004;
  /** OneBox不支持指令 */
  public static final int ERR_PUSH_NOSUPPER_COMMAND = 10005;
  /** OneBox未初始化 */
  public static final int ERR_PUSH_UNINIT = 10001;
  /** OneBox未绑定 */
  public static final int ERR_PUSH_UNUNITED = 10002;
  /** 推送目标机器无反应 */
  public static final int ERR_TARGET_NO_RESPONSE = 10006;

  /** 语音识别为空或太小 */
  public static final int ERR_SPEECH_VAD_MUTE = 10119;
  /** Service为空或0音量 */
  public static final int ERR_SPEECH_MUTE = 10118;

  /** 商业化三之签名未授权 */
  public static final int ERR_CLASSIII_UNAUTHORIZED = 59004;
  /** 商业化三之授权过期(其实就是标记未授权) */
  public static final int ERR_CLASSIII_UNAUTHORIZED_EXPIRES = 59005;

  public static boolean isWarnRecord(int error) {
    // Returns true only for ERR_RECORD_INVALID_DATA (2008) and ERR_RECORD_LOWER_STORE_SPACE
    // (2009). Every other value returns false, including ERR_NONE (0), other record codes such as
    // 2006 and 2007, and unknown numbers. This lets callers separate these two record conditions
    // from the remaining record errors. Adding a new code here changes which record errors fall
    // into this group.
    return error == ERR_RECORD_INVALID_DATA || error == ERR_RECORD_LOWER_STORE_SPACE;
  }
}
