/*
 * Supplies WSRecognition with a single Recognizer, created once from the context and returned on
 * every getRecognizer call.
 */
package com.fenrorex.iflytek.websocket.heard

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.iflytek.websocket.recognize.WSRecognition

class IflytekHeardRecognition(context: Context) : WSRecognition(context){

    private val mRecognizer : Recognizer = Recognizer(context)

    override fun getRecognizer(): IRecognizer = mRecognizer
}
