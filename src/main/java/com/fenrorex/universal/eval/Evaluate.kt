/*
 * Routes evaluation calls to one of several IEvaluate providers kept by integer id, and relays
 * their results to one client callback. Each registered provider gets the same forwarding
 * callback, so results reach whichever callback setCallback last stored. startEvaluate picks the
 * current provider, and later pushAudio and pushFile go to it; stopEvaluate and destroy reach
 * every provider.
 */
package com.fenrorex.universal.eval

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN

class Evaluate : IEvaluate {

    /**
     * mutableMapOf keeps insertion order, so "first" below means the earliest registered id;
     * re-registering an id keeps its original position.
     */
    private val providers = mutableMapOf<Int, IEvaluate>()
    private var currentProvider = -1

    fun register(provider: Int, evaluate: IEvaluate) {
        providers[provider] = evaluate
        providers[provider]?.setCallback(forwardingCallback)
        Logger.d("evaluate, register : $provider , object = ${evaluate.hashCode()}")
    }

    fun unregister(provider: Int){
        providers.remove(provider)
    }

    /**
     * Falls back to the first registered provider when currentProvider has no entry, e.g. -1
     * before any startEvaluate or after that id was unregistered.
     */
    private fun currentEvaluate(): IEvaluate? {
        var evaluate = providers[currentProvider]
        if (evaluate == null) {
            for ((_, value) in providers) {
                evaluate = value
                break
            }
        }
        if (evaluate == null) {
            Logger.w("evaluate is null")
        }
        return evaluate
    }

    private var clientCallback: IEvalCallback? = null

    override fun destroy() {
        for ((_, value) in providers) {
            value.destroy()
        }
        providers.clear()
    }

    override fun pushAudio(audio: ByteArray) {
        currentEvaluate()?.pushAudio(audio)
    }

    override fun pushFile(filePath: String) {
        currentEvaluate()?.pushFile(filePath)
    }

    override fun setCallback(callback: IEvalCallback?) {
        clientCallback = callback
    }

    /**
     * Returns the first registered key, or -1 when the map is empty, in which case startEvaluate
     * does nothing.
     */
    private fun firstProviderId(request: EvalRequest): Int {
        for ((key, _) in providers) {
            return key
        }
        return -1
    }

    override fun startEvaluate(request: EvalRequest) {
        currentProvider = firstProviderId(request)
        currentEvaluate()?.startEvaluate(request)
    }

    override fun stopEvaluate() {
        for ((_, value) in providers) {
            value.stopEvaluate()
        }
    }

    private val forwardingCallback: IEvalCallback = object : IEvalCallback {

        override fun onCNResult(session: Int, result: EvalResultCN) {
            clientCallback?.onCNResult(session, result)
        }

        override fun onENResult(session: Int, result: EvalResultEN) {
            clientCallback?.onENResult(session, result)
        }

        override fun onError(session: Int, error: Int) {
            clientCallback?.onError(session, error)
        }

    }
}
