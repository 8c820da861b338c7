package com.fenrorex.model.ai

import android.content.Context
import com.fenrorex.universal.offline.LocalTranslate

/**
 * Makes the engine under each model: one engine of each kind, shared by every model that uses it.
 */
object Engine {

    private var localTranslate: LocalTranslate? = null

    @Synchronized
    fun getLocalTranslate(context: Context): LocalTranslate =
            localTranslate ?: LocalTranslate().also { localTranslate = it }
}
