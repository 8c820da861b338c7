/*
 * Builds Props with fixed switches (local translation, MQTT, NLP and TTS on; translation, push and
 * text post off) and the stored app id and key, then initializes AIModelNew with the application
 * context.
 */
package com.fenrorex.model.ai.init

import android.content.Context
import com.fenrorex.model.ai.AIModelNew
import com.fenrorex.model.ai.Props

internal class InitFrameworkRunnable(val context: Context, val deviceType: Int) : Runnable {
    override fun run() {
        val appContext = context.applicationContext
        val props = Props(deviceType = deviceType, enableTranslate = false, enableBpush = false,
                enableLocalTranslate = true, enableTxtPost = false, enableMqtt = true,
                enableNlp = true, enableTts = true, voiceTTSConnectedMode = -1,
                appId = Fenrorex.mProperties?.appId, appKey = Fenrorex.mProperties?.appKey)
        AIModelNew.initModel(appContext, props)
    }
}
