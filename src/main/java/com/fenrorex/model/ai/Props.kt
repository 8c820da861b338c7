/*
 * Startup flags and credentials passed to AIModelNew.initModel, which logs the whole value and
 * acts only on enableLocalTranslate.
 */
package com.fenrorex.model.ai

data class Props(val deviceType: Int,
                 val enableTranslate: Boolean,
                 val enableBpush: Boolean,
                 val enableLocalTranslate: Boolean,
                 val enableTxtPost: Boolean,
                 val enableMqtt: Boolean,
                 val enableNlp: Boolean,
                 val enableTts: Boolean,
                 val voiceTTSConnectedMode: Int,
                 val appId: String?,
                 val appKey: String?)
