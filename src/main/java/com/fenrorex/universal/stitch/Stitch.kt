/*
 * One engine instance collects the pictures. stop takes that instance and puts a fresh one in its
 * place before reporting, so the next putImg starts a new stitch even when saving fails. Every
 * public method except setCallback holds the object's lock, so puts, stops and destroy never
 * overlap, and the callbacks run inside that lock.
 */
package com.fenrorex.universal.stitch

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.stitch.StitchRequest
import com.fenrorex.universal.entity.stitch.StitchResponse
import engine.stitch.StitchEngine

/**
 * Photo stitching: putImg adds a picture to the stitch in progress, stop() ends it, saves the
 * stitched image and answers with its path. The session, save folder and text setting of the last
 * picture put apply to the whole stitch. init must come before putImg.
 */
class Stitch {

    private var callback: IStitchCallback? = null

    /**
     * The stitch in progress; null before init and after destroy.
     */
    private var engine: StitchEngine? = null

    private var last: StitchRequest? = null

    @Synchronized
    fun init(context: Context) {
        // Calling init again keeps the stitch in progress.
        if (engine == null) engine = StitchEngine()
    }

    fun setCallback(callback: IStitchCallback) {
        this.callback = callback
    }

    @Synchronized
    fun putImg(request: StitchRequest) {
        val e = engine
        if (e == null) {
            callback?.onError(Error.ERR_NOT_INIT, request.session)
            return
        }
        try {
            val text = e.put(request.byteArray, request.width, request.height)
            // Set only after the engine accepted the picture, so a rejected picture does not
            // change the settings stop will use.
            last = request
            // Interim text goes out with isLast false; the final text comes from stop.
            if (request.outText) callback?.onStitchText(text, false)
        } catch (ex: Exception) {
            Logger.e("stitch, picture not taken, session: ${request.session}, $ex")
            // Any engine failure is reported against the request's session, and last keeps its
            // earlier value.
            callback?.onError(Error.ERR_INVALID_PARAMS, request.session)
        }
    }

    /**
     * Ends the stitch in progress; with no picture put it does nothing.
     */
    @Synchronized
    fun stop() {
        val e = engine ?: return
        // With no accepted picture the current engine is kept and nothing is reported.
        val r = last ?: return
        // Swapped before reporting, so a callback that calls putImg adds to a new stitch, and a
        // failing save still leaves a fresh engine behind.
        engine = StitchEngine()
        last = null
        try {
            if (r.outText) callback?.onStitchText(e.text(), true)
            // With saveImage off, the response carries an empty path.
            callback?.onResult(StitchResponse(r.session, if (r.saveImage) e.save(r.saveDir) else ""))
        } catch (ex: Exception) {
            Logger.e("stitch, image not saved, session: ${r.session}, $ex")
            // A failure in either text or save ends here; if text already threw, no onResult
            // follows.
            callback?.onError(Error.ERR_RECORD_IO_EXCEPTION, r.session)
        }
    }

    @Synchronized
    fun destroy() {
        // Until init runs again, putImg reports ERR_NOT_INIT and stop returns at once.
        engine = null
        last = null
    }
}
