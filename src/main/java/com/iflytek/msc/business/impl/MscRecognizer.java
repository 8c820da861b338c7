/*
 * Runs speech recognition sessions on an MscEngine through one worker thread: the synchronized
 * public methods change the recognizer status on the caller's thread and queue messages, and the
 * worker handles them in order, calling the engine and reporting to the IMscListener. Status goes
 * from UNINIT to INITED through initialize, to SESSBEGIN through beginRecognize, to AUDIOEND
 * through stopRecognize or to ABORT through abortRecognize, and back to INITED once the worker
 * finishes the stop or abort. initialize must run first, since the other queueing methods use the
 * worker it creates. While audio is written, a polling thread fetches partial results every 100
 * ms; after stopRecognize the worker polls until the final result, an error or a timeout.
 */
package com.iflytek.msc.business.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.iflytek.msc.business.Config.IMscConfig;
import com.iflytek.msc.business.Config.SpeechError;
import com.iflytek.msc.business.interfaces.IMscListener;
import com.iflytek.msc.business.log.MscLogging;
import com.iflytek.msc.business.utils.BaseThread;
import com.iflytek.msc.business.utils.StringUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音识别类
 */
public class MscRecognizer {

	/** 异常中断类型 */
	public static final int ABORT_TYPE_NONE = 0x00;
	/**
	 * The abort type picks the reason passed to sessionEnd: USER gives "user abort" and APP gives
	 * "app abort".
	 */
	public static final int ABORT_TYPE_USER = 0x01;
	public static final int ABORT_TYPE_APP = 0x02;

	/** 写入音频数据后等待识别结果的超时时间（毫秒） */
	private static final int GET_RESULT_TIMEOUT_LONG = 15 * 1000;
	/** 较短的结果等待超时时间（毫秒） */
	private static final int GET_RESULT_TIMEOUT_SHORT = 400;
	
	/** 会话ID长度 */
	public static final int MSC_SID_LEN = 64;

	/**
	 * initialize appends the thread id on every call, so repeated calls make the tag longer.
	 */
	private String TAG = "Record_MscRecognizer";	
	/**
	 * Session id captured by getResult; setSid(null) resets it after engine init, a failed begin,
	 * a stop, an abort and uninit, so each session reports its own id.
	 */
	private String mSid = "";
	private MscEngine mAsrEngine;
	private IMscListener mAsrListener = null;	
	private MessageProcessThread mMessageProcess = null;

	/**
	 * Every write goes through the synchronized setStatus; onAsrPutData and onAsrEnd on the worker
	 * read the field directly.
	 */
	private AsrStatus mStatus = AsrStatus.UNINIT;
	/**
	 * Set by the resultOver status; it ends the wait loop in onAsrEnd and makes later audio for
	 * the session return early.
	 */
	private boolean mResultDone = false;
	private String mThreadId = "";

	/**
	 * Only builds the engine; nothing is initialized and no thread starts until initialize.
	 */
	public MscRecognizer(Context context, IMscListener listen, IMscConfig config) {
		mAsrEngine = new MscEngine(context, config);
		mAsrListener = listen;
	}

	/**
	 * 初始化识别器
	 * @param threadId 线程id
	 * @param key MSC标识
	 */
	synchronized public void initialize(String threadId, String key) {
		mThreadId = threadId;	
		mAsrEngine.setMscId(key);
		// The worker is created by the first call and by the first after uninitialize, which stops
		// it. Other calls reuse it and only queue INIT.
		if (mMessageProcess == null){
			mMessageProcess = new MessageProcessThread();
			mMessageProcess.start();
			mMessageProcess.setName("MscThread_" + mThreadId);
		}
		TAG += mThreadId;

		// The worker acts on INIT only while the status is UNINIT, so an INIT queued on an
		// initialized recognizer does nothing.
		AsrMessage msg = new AsrMessage();
		msg.eMessage = MessageType.INIT;
		mMessageProcess.AddMessage(msg);
	}

	/**
	 * 反初始化识别器
	 */
	synchronized public void uninitialize() {
		if(mMessageProcess == null || AsrStatus.UNINIT == getStatus()){
			return;
		}
		// Aborting an active session queues ABORT ahead of UNINIT, so the engine session ends
		// before the engine is uninitialized.
		abortRecognize();
		setStatus(AsrStatus.UNINIT);
		AsrMessage msg = new AsrMessage();
		msg.eMessage = MessageType.UNINIT;		
		mMessageProcess.AddMessage(msg);
		mMessageProcess.stop(0);
		mMessageProcess = null;
	}


	/**
	 * 开始本次识别
	 * @param setting 会话参数
	 */
	synchronized public void beginRecognize(Bundle setting) {
		// A null setting becomes an empty Bundle, so onAsrBegin and its error report get a
		// non-null bundle.
		if(setting == null){
			setting = new Bundle();
		}
		mResultDone = false;
		// The status changes before the worker runs SESSBEGIN, so putRecordData accepts audio at
		// once; those AUDIOWRITE messages queue behind SESSBEGIN and reach the engine after
		// sessionBegin.
		setStatus(AsrStatus.SESSBEGIN);

		AsrMessage sendMsg = new AsrMessage();
		sendMsg.eMessage = MessageType.SESSBEGIN;		
		sendMsg.param1 = setting;		
		mMessageProcess.AddMessage(sendMsg);	
		// Reset for every session, so a normal stopRecognize ends the session with an empty
		// reason.
		mMessageProcess.setAbortType(ABORT_TYPE_NONE);
	} 

	/**
	 * 停止录音。此方法会使会话有一个结束的过程，识别结果可能会在调用此方法后返回。
	 */	
	synchronized public void stopRecognize() {
		MscLogging.d(TAG, "stopRecognize-mStatus=" + mStatus);

		// Only an active session can be stopped; a second call, or one after an abort, does
		// nothing.
		if (getStatus() != AsrStatus.SESSBEGIN) {
			MscLogging.d(TAG, "stopRecognize-mStatus != AsrStatus.SESSBEGIN .return");
			return;
		}

		setStatus(AsrStatus.AUDIOEND);
		AsrMessage sendMsg = new AsrMessage();
		sendMsg.eMessage = MessageType.AUDIOEND;		
		mMessageProcess.AddMessage(sendMsg);
	}	

	/**
	 * 异常终止本次识别。此方法会使会话立即中断。
	 */
	synchronized public void abortRecognize() {
		abortRecognize(ABORT_TYPE_USER);
	}
	synchronized public void abortRecognize(int type) {
		// Abort is a no-op when uninitialized, idle or already aborting, so repeated calls queue a
		// single ABORT.
		if (getStatus() == AsrStatus.UNINIT || getStatus() == AsrStatus.INITED || getStatus() == AsrStatus.ABORT) {
			MscLogging.d(TAG, "abortRecognize statue " + getStatus()+" return.");
			return;
		}
		// Emptying the queue drops pending audio, a pending AUDIOEND or even a pending SESSBEGIN,
		// and cancels the polling thread.
		mMessageProcess.clear();
		mMessageProcess.setAbortType(type);
		setStatus(AsrStatus.ABORT);		
		AsrMessage sendMsg = new AsrMessage();
		sendMsg.eMessage = MessageType.ABORT;		
		mMessageProcess.AddMessage(sendMsg);		
	}



	/**
	 * 写入语音数据
	 *@param data 音频数据
	 *@param len 音频数据长度
	 */	
	synchronized public void putRecordData(byte[] data, int len) {
		// Audio after a stop or abort is dropped quietly; audio before beginRecognize or
		// initialize is reported as MSP_ERROR_EP_INITIALIZED.
		if (getStatus() != AsrStatus.SESSBEGIN) {
			MscLogging.i(TAG, "putRecordData not SESSBEGIN");
			if(getStatus() != AsrStatus.ABORT && getStatus() != AsrStatus.AUDIOEND){
				if(mAsrListener != null){
					mAsrListener.onError(SpeechError.MSP_ERROR_EP_INITIALIZED, null);
				}
			}
			return;
		}
		AsrMessage msg = new AsrMessage();
		msg.eMessage = MessageType.AUDIOWRITE;
		// The array itself is queued, so its contents are read when the worker handles the
		// message; refilling it earlier changes what the engine gets.
		msg.param1 = data;
		msg.param2 = len;
		mMessageProcess.AddMessage(msg);
	}	

	/**
	 * 获取错误码
	 * @return 引擎的错误码
	 */
	synchronized public int getErrCode() {
		return mAsrEngine.getErrorCode();
	}

	synchronized private AsrStatus getStatus() {
		return mStatus;
	}

	synchronized private void setStatus(AsrStatus newStatus) {
		mStatus = newStatus;
	}


	/**
	 * 识别器状态是否为空闲状态
	 * @return 空闲返回true,否则返回false
	 */
	synchronized public boolean isIdle() {
		// Idle means initialized with no session, stop or abort still pending on the worker.
		return getStatus() == AsrStatus.INITED;
	}

	/**
	 * 识别器是否反初始化
	 * @return 是返回true,否则返回false
	 */
	synchronized public boolean isUnInit() {
		return getStatus() == AsrStatus.UNINIT;
	}

	/**
	 * 识别器是否初始化
	 * @return 是返回true,否则返回false
	 */
	synchronized public boolean isInited(){
		// True while a worker exists, from initialize until uninitialize.
		return mMessageProcess != null;
	}


	/**
	 * 识别器是否正在运行（开始识别至结束）
	 * @return 运行返回true,否则返回false
	 */
	public boolean isRuning(){
		return getStatus() == AsrStatus.SESSBEGIN 
				|| getStatus() == AsrStatus.AUDIOEND;
	}

	/**
	 * 识别器是否开始识别
	 * @return 开始识别返回true,否则返回false
	 */

	synchronized public boolean isSessionBegin(){
		return getStatus() == AsrStatus.SESSBEGIN;
	}
	
	/**
	 * Reads straight from the engine on the caller's thread, without the lock or the queue.
	 */
	public String getSessionParams(String name) {
		return mAsrEngine.getSessionParams(name);
	}

	
	/**
	 * 识别器状态
	 */
	public enum AsrStatus
	{
		UNINIT, // 未初始化
		INITED, // 初始化、空闲
		SESSBEGIN, // 会话开始中
		AUDIOEND, // 写入音频数据结束
		ABORT, // 用户采用abortRecognize接口主动结束一次识别
	};


	/**
	 * 消息队列中的消息的类型
	 */
	private enum MessageType {
		UNINIT, // 未初始化
		INIT, // 初始化
		SESSBEGIN, // 会话开始
		AUDIOEND, // 写入音频数据结束
		ABORT, // 用户采用abortRecognize接口主动结束一次识别
		AUDIOWRITE // 音频数据写入
	}


	/**
	 * 消息类，消息队列中的消息的封装
	 */
	private class AsrMessage {
		public MessageType eMessage;
		public Object param1;
		public Object param2;
	}


	/**
	 * Takes messages one at a time and runs the onAsr handlers; getResult also runs on the polling
	 * thread it starts.
	 */
	private class MessageProcessThread extends BaseThread {
		private static final int WAIT_DELAY = 200;

		/**
		 * Longest allowed gap between results in onAsrEnd; each AUDIOWRITE sets it to the 15 000
		 * ms value.
		 */
		private int currentTimeout = GET_RESULT_TIMEOUT_LONG;
		
		public boolean AddMessage(AsrMessage msg) {
			// The queue is unbounded, so adding never blocks the caller.
			return queueMessage.add(msg);
		}

		public void clear(){
			cancelRecyReadMsc();
			queueMessage.clear();
		}

		LinkedBlockingQueue<AsrMessage> queueMessage = new LinkedBlockingQueue<AsrMessage>();

		protected void threadProc() {
			setPriority(Thread.MAX_PRIORITY);
			AsrMessage msg = null;
			// take blocks until a message arrives; an interrupt only sends the loop back to the
			// running check.
			while (running) {
				try {
					msg = queueMessage.take();
					if(msg == null) continue;
				} catch (InterruptedException e) {
					MscLogging.w(TAG, "MessageProcessThread queueMessage.take() error", e);
					continue;
				}
				onMessage(msg);				
			}
			// The engine session is ended with an empty reason when the loop exits.
			mAsrEngine.sessionEnd("");
		}


		void onMessage(AsrMessage msg) {
			switch (msg.eMessage) {
			case AUDIOWRITE:{
				currentTimeout = GET_RESULT_TIMEOUT_LONG;
				onAsrPutData((byte[])msg.param1, (Integer)msg.param2);
				break;
			}
			case SESSBEGIN:
				onAsrBegin((Bundle)msg.param1);
				break;
			case AUDIOEND:
				onAsrEnd();
				break;
			case ABORT:
				onAsrAbort();
				break;
			case INIT:
				onAsrInit();
				break;
			case UNINIT:
				onAsrUninit();
				break;
			default:
				break;
			}
		}

		void onAsrInit() {
			if (getStatus() == AsrStatus.UNINIT) {
				// Status becomes INITED even when engine initialization fails; onInitFinish
				// reports the outcome as rs.
				setStatus(AsrStatus.INITED);
				boolean rs = mAsrEngine.initialize(mThreadId);
				setSid(null);
				if(mAsrListener != null){
					mAsrListener.onInitFinish(rs, mThreadId);
				}
			}
		}

		void onAsrUninit() {
			cancelRecyReadMsc();
			mAsrEngine.unInitialize();
			setSid(null);
		}

		void onAsrPutData(byte[] data, int size) {
			// Audio is skipped once the session is aborted or back to INITED, and after the final
			// result.
			if (mStatus != AsrStatus.INITED && mStatus != AsrStatus.ABORT) {
				if (mResultDone) 
					return;	
				boolean bput = mAsrEngine.putAudioData(data, size);
				if (bput ) {
					// While the sid is empty, results are polled once here on the worker; if that
					// succeeds, or the sid is already known, a polling thread starts when none
					// exists. Example: the first write calls getResult, which may capture the sid,
					// and on true the else branch starts the thread in the same call.
					if (StringUtil.isEmpty(mSid) && !getResult()) {
						getResultError();
					} else if(mscDataThread == null){
						isMscReadCancel = false;
						mscDataThread = new Thread(){
							public void run() {
								// Polls every 100 ms until cancelled or interrupted; on an error
								// it reports through getResultError, which aborts the session, and
								// stops itself.
								while (!isMscReadCancel && this.isAlive() && !this.isInterrupted()) {
									if (!getResult()) {
										getResultError();
										cancelRecyReadMsc();
										break;
									}else {
										SystemClock.sleep(100);
									}
								}
							}
						};
						mscDataThread.start();
					}
				} else {
					getResultError();
				}
			}
		}

		/**
		 * Nulling the field lets the next audio write start a fresh polling thread.
		 */
		private void cancelRecyReadMsc(){		    
			isMscReadCancel = true;
			Thread readThread = mscDataThread;
			if(readThread != null){
				readThread.interrupt();
				mscDataThread = null;
			}
		}



		/**
		 * The error code and run parameters are read before abortRecognize so they describe the
		 * failure; the queued ABORT then ends the engine session.
		 */
		private void getResultError(){
			// 写入数据或获取结果失败，终止识别
			int errCode = mAsrEngine.getErrorCode();
			Bundle runParam = mAsrEngine.getRunParam();
			abortRecognize();

			if (mAsrListener != null) {
				mAsrListener.onError(errCode, runParam);
			}
		}

		void onAsrBegin(Bundle setting) {
			// The previous session's final result may have set the flag after beginRecognize cleared it.
			mResultDone = false;
			// 开始会话
			boolean bret = mAsrEngine.sessionBegin(setting);

			if (bret) {
				if (mAsrListener != null){
					mAsrListener.onSessionBegin(mAsrEngine.getSessionId());
					MscLogging.i("sessionBegin sid", getSessionParams("sid"));
				}
			} else {
				int errCode = mAsrEngine.getErrorCode();

				// On failure the status goes straight back to INITED, so the next beginRecognize
				// needs no stop or abort first.
				setStatus(AsrStatus.INITED);
				setSid(null);
				if (mAsrListener != null)
					mAsrListener.onError(errCode, setting);
			}
		}

		void onAsrEnd() {
			// Cancelling the polling thread leaves this loop as the only reader of results once
			// the engine is told the audio has ended.
			cancelRecyReadMsc();
			boolean bRet = mAsrEngine.endPutData();
			if (bRet) {
				starttime = SystemClock.elapsedRealtime();
				// getResult resets starttime on each partial result, so the limit applies to the
				// gap between results: a partial at 10 s and nothing after gives a timeout near 25
				// s.
				while (!mResultDone && running && mStatus != AsrStatus.ABORT) {
					if (!getResult()){
						if (mAsrListener != null) {
							mAsrListener.onError(mAsrEngine.getErrorCode(), mAsrEngine.getRunParam());							
						}
						break;
					} 
					if(SystemClock.elapsedRealtime() - starttime > currentTimeout){
						MscLogging.i(TAG, "get result timeout," + currentTimeout + "ms");
						if (mAsrListener != null) {
							mAsrListener.onError(SpeechError.ERROR_NET_TIMEOUT, mAsrEngine.getRunParam());							
						}
						break;
					} else {						
						sleep(WAIT_DELAY);
					}
				}
			} else {				
				if(mAsrListener != null){
					mAsrListener.onError(mAsrEngine.getErrorCode(), mAsrEngine.getRunParam());
				}				
			}

			// A normal stop has type NONE from beginRecognize; USER or APP means an abort was
			// requested during this session.
			if (mAbortType == ABORT_TYPE_USER) {
				mAsrEngine.sessionEnd("user abort" +'\0');
			} else if (mAbortType == ABORT_TYPE_APP) {
				mAsrEngine.sessionEnd("app abort" + '\0');
			} else{
				mAsrEngine.sessionEnd( '\0' + "");
			}

			// A session begun, or an abort or uninitialize called, after stopRecognize keeps its
			// queued messages and its status.
			synchronized (MscRecognizer.this) {
				if (getStatus() == AsrStatus.AUDIOEND) {
					try {
						clear();
					} catch (Exception e) {
						MscLogging.i(TAG, "clear Exception!");
					}
				}
			}

			MscLogging.i(TAG, "clear done");
			synchronized (MscRecognizer.this) {
				if (getStatus() == AsrStatus.AUDIOEND) setStatus(AsrStatus.INITED);
			}
			setSid(null);
		}

		void onAsrAbort() {
			cancelRecyReadMsc();
			// abortRecognize already cleared the queue; what follows ABORT, and a status other than
			// ABORT, belong to a session or uninitialize called after the abort, and stay.
			synchronized (MscRecognizer.this) {
				if (getStatus() == AsrStatus.ABORT) clear();
			}

			// 停止会话，这里是异常停止
			if (mAbortType == ABORT_TYPE_APP) {
				// Type NONE also ends as a user abort here, since only APP has its own reason.
				mAsrEngine.sessionEnd( "app abort" + '\0');
			} else {
				mAsrEngine.sessionEnd( "user abort"+'\0');
			}

			synchronized (MscRecognizer.this) {
				if (getStatus() == AsrStatus.ABORT) setStatus(AsrStatus.INITED);
			}
			setSid(null);
		}

		/**
		 * Last engine status, written by whichever thread called getResult.
		 */
		private MscResultStatus status;

		private Thread mscDataThread = null;
		/**
		 * Checked by the polling loop; set by cancelRecyReadMsc and cleared before a new polling
		 * thread starts.
		 */
		private boolean isMscReadCancel = false;

		/**
		 * 获取识别结果并回调监听器，出错时返回false。
		 */
		private boolean getResult() {
			status = mAsrEngine.getResultStatus();
			// onSessionId fires once per session, the first time the engine reports a non-empty
			// sid.
			if(StringUtil.isEmpty(mSid)){
				String tmpSid = mAsrEngine.getSessionParams("sid");	
				if(!StringUtil.isEmpty(tmpSid)){
					mSid = tmpSid;
					if (mAsrListener != null) {
						mAsrListener.onSessionId(mSid);
					}
				}
			}			
			switch (status) {
			case hasResult:
				if (mAsrListener != null) {
					mAsrListener.onResult(mAsrEngine.getResult(), mAsrEngine.getRunParam(), false);
					// Each partial result restarts the onAsrEnd timeout, but only when a listener
					// is set.
					starttime = SystemClock.elapsedRealtime();
				}
				break;

			case resultOver:
				if (mAsrListener != null) {
					mAsrListener.onResult(mAsrEngine.getResult(), mAsrEngine.getRunParam(), true);
				}
				mResultDone = true;
				break;
			// Only error returns false; any other status, including no result yet, counts as
			// success.
			case error:
				return false;
			default:
				break;
			}
			return true;
		}

		/**
		 * Set from the caller's thread by beginRecognize and abortRecognize; read by onAsrEnd and
		 * onAsrAbort.
		 */
		private int mAbortType;

		public void setAbortType(int abortType) {
			mAbortType = abortType;
		}

		/**
		 * Start of the current wait in onAsrEnd, in elapsedRealtime milliseconds.
		 */
		long starttime = 0;
		
	}	


	private void setSid(String mSid) {
		this.mSid = mSid;
	}
}
