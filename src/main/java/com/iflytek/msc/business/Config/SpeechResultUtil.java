/*
 * Converts raw result bytes to text by decoding them as GBK and logs the text. It returns null for
 * null input or when the charset is unavailable.
 */
package com.iflytek.msc.business.Config;

import com.iflytek.msc.business.log.MscLogging;

import java.io.UnsupportedEncodingException;

public class SpeechResultUtil {

	private static final String TAG = "Record_SpeechResultUtil";

	public static String getMscResults(byte[] desResult) {
		if (desResult == null) {
			MscLogging.e(TAG,
					"getMscResults result or desResult null.");
			return null;
		}

		String result = null;
		try {
			result = new String(desResult, "GBK");
			MscLogging.e(TAG, "getMscResults result  " + result);
		} catch (UnsupportedEncodingException e) {
			MscLogging.e(TAG, "", e);
		}

		return result;
	}
}
