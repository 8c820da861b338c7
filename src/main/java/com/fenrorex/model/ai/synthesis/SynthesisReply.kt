package com.fenrorex.model.ai.synthesis

/**
 * One synthesized audio file: the session of its request, the language id, the audio type
 * (2: PCM) and the path of the file.
 */
data class SynthesisReply(val session: Int,
                          val langId: Int,
                          val audioType: Int,
                          val audioPath: String)
