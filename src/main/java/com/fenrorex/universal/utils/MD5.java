/*
 * Hex MD5 digest of a string, delegating to Hutool's SecureUtil.
 */
package com.fenrorex.universal.utils;

import cn.hutool.crypto.SecureUtil;

public class MD5 {

    /**
     * 32 lowercase hex characters of the UTF-8 text's MD5.
     */
    public static String md5(String text) {
        return SecureUtil.md5(text);
    }
}
