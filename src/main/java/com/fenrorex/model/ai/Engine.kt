/*
 * Lazy, process-wide holders for the engines behind the models. Each synchronized getter returns
 * the cached instance or creates and stores a new one, so two threads asking at once still share
 * one engine, and the instance then lives as long as the process.
 */
package com.fenrorex.model.ai

import android.content.Context
import com.fenrorex.universal.eval.Evaluate
import com.fenrorex.universal.ocr.OCRRecognizer
import com.fenrorex.universal.offline.LocalRecognition
import com.fenrorex.universal.offline.LocalSynthesis
import com.fenrorex.universal.offline.LocalTranslate
import com.fenrorex.universal.stitch.Stitch

/**
 * Makes the engine under each model: one engine of each kind, shared by every model that uses it.
 */
object Engine {

    /**
     * These caches are read and written only inside the synchronized getters.
     */
    private var localTranslate: LocalTranslate? = null

    private var localSynthesis: LocalSynthesis? = null

    private var evaluate: Evaluate? = null

    /**
     * LocalRecognition is itself a singleton object, so it is returned directly with nothing to
     * cache.
     */
    fun getLocalRecognize(context: Context): LocalRecognition = LocalRecognition

    /**
     * AIModelNew.initModel starts the instance cached here, so later callers get that same started
     * translator.
     */
    @Synchronized
    fun getLocalTranslate(context: Context): LocalTranslate =
            localTranslate ?: LocalTranslate().also { localTranslate = it }

    /**
     * The evaluation registry; no evaluation engine is registered in it here.
     */
    @Synchronized
    fun getEvaluate(context: Context): Evaluate =
            evaluate ?: Evaluate().also { evaluate = it }

    private var localOCRRecognizer: OCRRecognizer? = null

    @Synchronized
    fun getLocalOCRRecognizer(context: Context): OCRRecognizer =
            localOCRRecognizer ?: OCRRecognizer().also { localOCRRecognizer = it }

    private var stitch: Stitch? = null

    @Synchronized
    fun getStitch(): Stitch =
            stitch ?: Stitch().also { stitch = it }

    @Synchronized
    fun getLocalSynthesis(context: Context): LocalSynthesis =
            localSynthesis ?: LocalSynthesis().also { localSynthesis = it }
}
