package com.fenrorex.iflytek.websocket.synthesis

/**
 * 合成配置
 */
data class Config(val session: Int,
                  val langId: Int,
                  val autoPlay: Boolean = true,
                  val saveAudioPath: String? = null,
                  val text: String,
                  val playSpeed: Float = 1f)
