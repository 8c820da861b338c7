/*
 * Null-tolerant Bundle readers: a null bundle yields the default (or null, 0, false) instead of
 * throwing.
 */
package com.iflytek.msc.business.utils;

import android.os.Bundle;

public class BundleUtil {
	
	public static String getString(Bundle bundle, String key) {
		String result = null;
		if (bundle != null) {
			result = bundle.getString(key);
		}
		return result;
	}
	
	/**
	 * The default also replaces a missing key or a stored null; for example, an absent key with
	 * deault "x" returns "x".
	 */
	public static String getString(Bundle bundle, String key, String deault) {
		String result = deault;
		if (bundle != null) {
			result = bundle.getString(key);
			result = result != null ? result : deault;
		}
		return result;
	}
	
	/**
	 * A missing key also gives 0, since Bundle.getInt defaults to 0.
	 */
	public static int getInt(Bundle bundle, String key) {
		int result = 0;
		if (bundle != null) {
			result = bundle.getInt(key);
		}
		return result;
	}
	
	public static int getInt(Bundle bundle, String key, int default_) {
		int result = default_;
		if (bundle != null) {
			result = bundle.getInt(key, default_);
		}
		return result;
	}
	
	public static boolean getBoolean(Bundle bundle, String key) {
		boolean result = false;
		if (bundle != null) {
			result = bundle.getBoolean(key);
		}
		return result;
	}
}
