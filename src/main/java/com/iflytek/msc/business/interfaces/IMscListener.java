/*
 * Callbacks for raw result bytes with an isLast flag, errors, session start, the session id and
 * initialisation completion.
 */
package com.iflytek.msc.business.interfaces;

import android.os.Bundle;

public interface IMscListener {
	public void onResult(byte[] rawResult, Bundle extraData, boolean isLast);
	public void onError(int errorCode, Bundle extraData);
	public void onSessionBegin(char[] param);
	public void onSessionId(String sessionId);
	public void onInitFinish(boolean finish, String msg);
}
