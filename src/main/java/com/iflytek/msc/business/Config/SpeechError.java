/*
 * Shared error and status code constants for the speech layer.
 */
package com.iflytek.msc.business.Config;

    public interface SpeechError {
        String NET_OK = "000000";
        int MSP_ERROR_EP_INITIALIZED = 800001;
        int ERROR_NET_TIMEOUT = 800004;
    }
