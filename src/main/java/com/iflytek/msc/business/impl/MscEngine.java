/*
 * Wraps the native MSC recognizer in an object that runs one session at a time. initialize sets up
 * the library and logs in, sessionBegin opens a session with parameters from the IMscConfig,
 * putAudioData and endPutData stream audio, getResultStatus and getResult poll for results, and
 * sessionEnd closes the session. The init and login flags are static and written only under
 * mInitLock, so all instances share them and an unInitialize from any one of them affects the
 * rest. One MSCSessionInfo is reused as the output slot of every native call, and mErrorCode holds
 * the code from the latest call.
 */
package com.iflytek.msc.business.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.iflyrec.msc.MSC;
import com.iflytek.msc.business.Config.IMscConfig;
import com.iflytek.msc.business.Config.IMscParam;
import com.iflytek.msc.business.Config.SpeechConfig;
import com.iflytek.msc.business.MSCSessionInfo;
import com.iflytek.msc.business.log.MscLogging;

public class MscEngine {
    /**
     * Audio write status: 2 while more data follows, 4 for the final empty write from endPutData.
     */
    private static final int ISR_AUDIO_SAMPLE_LAST = 4;// 音频结束
    private static final int ISR_AUDIO_SAMPLE_CONTINUE = 2; // 音频继续

    /**
     * Result codes mapped in getResultAndStatus; any other value is treated as no result.
     */
    private static final int GETRES_STATUS_PART = 0; // 有识别结果
    private static final int GETRES_STATUS_NO = 2; // 尚无识别结果
    private static final int GETRES_STATUS_OVER = 5;// 识别完成

    /**
     * Static and shared by every MscEngine; both are written only while mInitLock is held.
     */
    private static boolean mInitOK;
    private static Object mInitLock = new Object();
    private static boolean mIsLoginOk;

    private MscLogger mLogger;
    private String TAG = "Record_MscEngine_";
    /**
     * Output slot for every native call; error code, result status, recognition status and
     * parameter buffer are read back from it after each call.
     */
    private MSCSessionInfo mOutParams = new MSCSessionInfo();
    private String mThreadId = "";

    /**
     * Set by sessionBegin and cleared by sessionEnd; putData, sessionEnd and getSessionParams do
     * nothing while it is null.
     */
    private char[] mSessionID = null;
    private Bundle mRunParam;
    private int mErrorCode = 0;
    private long mLastLog;
    /**
     * Set by endPutData and cleared by sessionBegin; once set, getResultStatus polls without
     * checking the recognition status.
     */
    private boolean mIsPutDataDone = false;
    /**
     * Holds only the latest chunk fetched by getResultAndStatus, because each poll overwrites it.
     */
    private byte[] mResult = null;
    private IMscConfig mConfig = null;

    /**
     * 构造方法
     *
     * 其他方法 initialize : 初始化转写库 unInitialize : 反初始化讯飞转写库 sessionBegin ：开始一次转写会话
     * sessionEnd : 结束会话 getResultStatus : 获取讯飞结果生产状态 getResult : 获取讯飞结果
     * getSessionParams : 获取转写会话信息 getSessionId: 获取回话id getErrorCode 获取会话异常状态
     * endPutData 结束数据写入方法 setMspParams 设置系统变量 getMspParams 获取系统变量
     */

    public MscEngine(Context context, IMscConfig config) {
        // The Context is not kept.
        mConfig = config;
    }

    /**
     * 初始化讯飞转写库
     *
     * @param threadId
     *            当前线程id，设置日志名称。
     */
    public boolean initialize(String threadId) {
        // Must run on each instance before sessionBegin, since mLogger is created only here.
        mThreadId = threadId;
        TAG = TAG + mThreadId;
        mLogger = new MscLogger(mThreadId);
        String initParams = mConfig.getInitParam();
        MscLogging.i(TAG, "initParams = " + initParams);

        // Only the first caller since the last unInitialize runs QISRInit and login; later callers
        // just find mInitOK set.
        synchronized (mInitLock) {
            if (!mInitOK) {
                mErrorCode = MSC.QISRInit(initParams.getBytes());
                MscLogging.i(TAG, "init msc result : " + mErrorCode);
                // The return value reflects only QISRInit. Login runs even if init failed, its
                // result goes to mIsLoginOk, and mErrorCode then holds the login code.
                mInitOK = (mErrorCode == 0);
                mspLogin();
            } else
                MscLogging.i(TAG, "msc is init OK");
        }

        return mInitOK;
    }

    /**
     * Throws ClassCastException unless the config is a SpeechConfig; the new id reaches the
     * library only at the next init.
     */
    public void setMscId(String mscId) {
        ((SpeechConfig) mConfig).setAppId(mscId);
    }

    public void unInitialize() {
        synchronized (mInitLock) {
            // Clearing the shared flag makes every instance reinitialize at its next sessionBegin.
            mInitOK = false;
            if (mIsLoginOk) {
                MSC.QMSPLogOut();
                mIsLoginOk = false;
            }
            MSC.QISRFini();
        }
    }

    private boolean mspLogin() {
        // Any earlier login is ended before logging in again.
        MSC.QMSPLogOut();
        mIsLoginOk = false;
        String param = mConfig.getLoginParam();
        mErrorCode = MSC.QMSPLogin(mConfig.getUserId(), mConfig.getUserPass(), param.getBytes());
        mIsLoginOk = (mErrorCode == 0);
        MscLogging.d(TAG, "mspLogin status=" + mIsLoginOk + " ret="
            + mErrorCode + " param=" + param);
        return mIsLoginOk;
    }

    /**
     * 开始一次转写会话
     *
     * @param param
     *            参数
     */
    public boolean sessionBegin(Bundle param) {
        boolean ret = true;

        // mInitOK is static, so an unInitialize from any instance makes the next sessionBegin here
        // tear down and reinitialize. The lock makes check and reinit one step, so an engine that
        // waited does not tear down what another has just reinitialized.
        synchronized (mInitLock) {
            // synchronized is reentrant, so unInitialize and initialize can take mInitLock again
            // inside this block.
            if (!mInitOK) {
                MscLogging.d(TAG, "unInitialze");
                unInitialize();
                MscLogging.d(TAG, "initialize again");
                boolean init = initialize(mThreadId);
                if (!init) {
                    return false;
                }
            }
        }

        mRunParam = param;
        String sessionParam = mConfig.getSessionParam(param);

        String grammar = "";

        // Resetting the flag puts result polling back under the recognition-status check for the
        // new session.
        mIsPutDataDone = false;
        MscLogging.d(TAG, "sessionBegin enter grammar=" + grammar + ", params= " + sessionParam);

        // Grammar is always empty; the session parameters come from the config, built from this
        // Bundle.
        mSessionID = MSC.QISRSessionBegin(grammar.getBytes(), sessionParam.getBytes(), mOutParams);
        String sid = "none";
        if (mSessionID != null) {
            sid = new String(mSessionID);
        }
        MscLogging.d(TAG, "sessionBegin end: ret =" + mOutParams.getQisrErrCode()
                + " sessionid=" + sid);
        mErrorCode = mOutParams.getQisrErrCode();
        mLogger.onSessionBegin(mSessionID, sessionParam);
        // Success is judged by the error code in mOutParams, not by whether a session id came
        // back.
        if (mErrorCode != 0) {
            ret = false;
        }

        return ret;

    }

    /**
     * 获取会话ID
     */
    public char[] getSessionId() {
        return mSessionID;
    }

    /**
     * 结束讯飞会话
     */
    public void sessionEnd(String hints) {
        if (mSessionID == null) {
            return;
        }

        // The server sid is read before ending, because getSessionParams returns an empty string
        // once mSessionID is null.
        mLogger.onSessionEnd(getSessionParams(IMscParam.sid));
        // hints must not be null, since getBytes is called on it.
        MSC.QISRSessionEnd(mSessionID, hints.getBytes());
        mSessionID = null;
    }

    /**
     * 写入音频
     *
     * @param buffer
     *            录音返回的 byte[]
     * @param length
     *            buffer 长度
     */
    public boolean putAudioData(byte[] buffer, int length) {
        return putData(buffer, length, ISR_AUDIO_SAMPLE_CONTINUE);
    }

    /**
     * 结束音频put
     */
    public boolean endPutData() {
        byte[] buffer = new byte[0];
        // The flag is set before the write, so polling switches mode even if the final write
        // fails.
        mIsPutDataDone = true;
        return putData(buffer, 0, ISR_AUDIO_SAMPLE_LAST);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * put 数据处理
     *
     * @param status
     *            录音状态
     */
    private boolean putData(byte[] buffer, int length, int status) {
        if (mSessionID == null) {
            return false;
        }

        boolean bSuccess = true;
        int ret = -1;
        // Success comes from the return value, while mErrorCode takes the code from mOutParams;
        // the audio is logged whether or not the write succeeded.
        ret = MSC.QISRAudioWrite(mSessionID, buffer, length, status, mOutParams);
        mErrorCode = mOutParams.getQisrErrCode();
        mLogger.appendData(buffer, length);
        if (ret != 0) {
            bSuccess = false;
        }

        return bSuccess;
    }

    /**
     * 获取讯飞部分结果文本和结果完成状态
     */
    private MscResultStatus getResultAndStatus() {
        mResult = MSC.QISRGetResult(mSessionID, mOutParams);
        mLogger.onResult(mResult);
        mErrorCode = mOutParams.getQisrErrCode();

        // A nonzero code ends the poll as error and is also written to the debug log.
        if (mErrorCode != 0) {
            MscLogging.i(TAG, "getResultAndStatus: error errorcode is "
                    + mErrorCode);
            mLogger.onError(mErrorCode);
            return MscResultStatus.error;
        }

        int status = mOutParams.getQisrRsltStatus();

        MscResultStatus msstatus = MscResultStatus.noResult;
        long now = SystemClock.elapsedRealtime();
        // Status is logged at most once per 2000 ms of elapsed realtime, however often polling
        // runs.
        if (now - mLastLog > 2000) {
            MscLogging.i(TAG, "getResult status=" + status);
            mLastLog = SystemClock.elapsedRealtime();
        }
        switch (status) {
            // Partial status counts as a result only if bytes came back; otherwise it is treated
            // as no result.
            case GETRES_STATUS_PART:
                if (mResult != null) {
                    msstatus = MscResultStatus.hasResult;
                } else {
                    msstatus = MscResultStatus.noResult;
                }
                break;
            case GETRES_STATUS_OVER:
                msstatus = MscResultStatus.resultOver;
                break;
            case GETRES_STATUS_NO:
                msstatus = MscResultStatus.noResult;
                break;
            // Unknown codes leave the status at noResult.
            default:
                break;
        }
        return msstatus;
    }

    /**
     * 获取结果状态
     */
    public MscResultStatus getResultStatus() {
        // After endPutData, results are always fetched; before it, fetching waits until the
        // recognition status left in mOutParams by the last native call is 0.
        if (mIsPutDataDone) {
            return getResultAndStatus();
        } else {
            // 判断是否允许获取识别结果
            if (mOutParams.getQisrRecogStatus() != 0) {
                return MscResultStatus.noResult;
            }

            MscLogging.i(TAG, "putData getResult");
            return getResultAndStatus();
        }
    }

    /**
     * 获取会话结果内容
     */
    public byte[] getResult() {
        return mResult;
    }

    /**
     * Returns an empty string with no session, a null key, a failed query or a null buffer;
     * otherwise returns the buffer decoded with the platform default charset.
     */
    public String getSessionParams(String key) {
        String value = "";
        if (mSessionID == null || key == null) {
            MscLogging.d(TAG, "getSessionId null ");
            return "";
        }

        int ret = MSC.QISRGetParam(mSessionID, key.getBytes(), mOutParams);
        if (ret == 0 && mOutParams.buffer != null) {
            value = new String(mOutParams.buffer);
        }
        return value;
    }

    public int setMspParams(String key, String value) {
        // Returns -1 without calling native code for a null key or value or when not logged in;
        // otherwise returns the native return code.
        int ret = -1;
        if (key == null || value == null) {
            return ret;
        }

        if (!mIsLoginOk) {
            MscLogging.e(TAG, "setMspParams not login return");
            return ret;
        }

        ret = MSC.QMSPSetParam(key.getBytes(), value.getBytes());
        MscLogging.i(TAG, "QMSPSetParam ret=" + ret + " key=" + key + " value="
                + value);
        return ret;
    }

    /**
     * The value is only written to the log; nothing is returned.
     */
    public void getMspParams(String key) {
        if (key == null) {
            return;
        }

        if (!mIsLoginOk) {
            MscLogging.e(TAG, "getMspParams not login return");
            return;
        }

        int ret = MSC.QMSPGetParam(key.getBytes(), mOutParams);
        MscLogging.i(TAG, "QMSPGetParam ret=" + ret + " key=" + key + " ret="
                + mOutParams);
    }

    public Bundle getRunParam() {
        return mRunParam;
    }

}
