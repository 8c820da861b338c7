/*
 * Gives WSRecognition one Recognizer, created at construction and returned by every getRecognizer
 * call.
 */
package com.fenrorex.iflytek.websocket.recognize

import android.content.Context

class IflytekWSRecognition(context: Context) : WSRecognition(context) {
    private val mRecognizer: Recognizer

    init {
        mRecognizer = Recognizer(context)
    }

    override fun getRecognizer(): IRecognizer {
        return mRecognizer
    }
}
