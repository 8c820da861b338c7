/*
 * Gives the WebSocket recognition base one Recognizer, built once from the context and returned by
 * every getRecognizer call.
 */
package com.fenrorex.iflytek.websocket.intl

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.iflytek.websocket.recognize.WSRecognition

class IflytekIntlRecognition(context: Context) : WSRecognition(context) {
    private val mRecognizer = Recognizer(context)

    override fun getRecognizer(): IRecognizer {
        return mRecognizer
    }
}
