/*
 * Plugs the realtime recognizer into WSRecognition, which gets one Recognizer built from the
 * context and returned on every getRecognizer call.
 */
package com.fenrorex.iflytek.websocket.realtime

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.iflytek.websocket.recognize.WSRecognition

/**
 * RealTime Recognition
 */

class IflytekRTRecognition(context: Context): WSRecognition(context) {

    private val mRecognizer: Recognizer = Recognizer(context)

    override fun getRecognizer(): IRecognizer {
        return mRecognizer
    }

}
