package com.fenrorex.iflytek.websocket.recognize

import android.content.Context
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.vad.VADConfig

/**
 * ws config
 * @param context Context
 * @param sessionId session id
 * @param recogMode RecognizeMode
 * @param language recognition language
 * @param vadConfig may be null
 */
data class Config(val context: Context, val sessionId: Int, val recogMode: Int, val language: Language, val vadConfig: VADConfig?)
