/*
 * Routes text-to-speech requests to one registered ISynthesis per provider id, while itself
 * implementing ISynthesis. Each start or put call first picks a provider for the request's
 * language through NetworkDetector and stores that provider and language id in shared fields,
 * which error reports later read. Registered engines report to one internal forwarding callback
 * that passes events to whatever callback() last set, so callback() may be called before or after
 * register(). Stop, destroy, autoPlay, autoCleanPlay and ttsAudioCallback are applied to every
 * engine registered at the time of the call, so engines registered later do not receive earlier
 * settings.
 */
package com.fenrorex.universal.speech

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.network.NetworkDetector

object Synthesis: ISynthesis {

    /**
     * Keyed by provider id; registering the same id again replaces the earlier engine.
     */
    private val synthesisByProvider = mutableMapOf<Int, ISynthesis>()
    /**
     * mProvider and mLanguageId hold the most recent selection and stay -1 until the first start
     * or put; onError reports these values even if a newer request changed them.
     */
    private var mProvider = -1
    private var mLanguageId = -1
    private var mCallback: ISynthesisCallback? = null

    /**
     * Returns null after logging a module-2 exception when no engine is registered for the chosen
     * provider; putSynthesis and startSynthesis turn that null into false.
     */
    private fun resolveSynthesis(data: SynthesisData): ISynthesis? {
        selectProvider(data.language)
        Logger.d("start synthesis : $mProvider, synthesis = ${synthesisByProvider[mProvider]?.hashCode()}")
        val synthesis = synthesisByProvider[mProvider]
        if(synthesis == null){
            val body = ExceptionBody()
            body.setModules(2)
            body.setDetail("Provider $mProvider does not support language ${data.language.getId()}")
            ExceptionManage.putException(body)
        }
        return synthesis
    }

    fun register(provider: Int, synthesis: ISynthesis){
        synthesisByProvider[provider] = synthesis
        // Each engine reports to the shared forwarding callback rather than to mCallback, so a
        // later callback() call still reaches engines that are already registered.
        synthesisByProvider[provider]?.let {
            it.callback(synthesisCallback)
        }
        NetworkDetector.addTTSDetect(provider)
        Logger.d("synthesis, register : $provider , object = ${synthesis.hashCode()}")
    }

    fun unregister(provider: Int){
        // Only removes the map entry; the engine is not destroyed and its callback is not
        // detached.
        synthesisByProvider.remove(provider)
    }

    /**
     * Returns the live map itself, so callers that change it also change routing.
     */
    fun getSynthesis() = synthesisByProvider

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.mCallback = callback
        return this
    }

    /**
     * Unlike startSynthesis, nothing is stopped first.
     */
    override fun putSynthesis(data: SynthesisData) = resolveSynthesis(data)?.putSynthesis(data) ?: false

    override fun destroy() {
        synthesisByProvider.forEach {
            it.value.destroy()
        }
        synthesisByProvider.clear()
    }

    override fun stopSynthesis() {
        synthesisByProvider.forEach {
            it.value.stopSynthesis()
        }
    }

    override fun startSynthesis(data: SynthesisData) : Boolean {
        // Stops every engine, including the one about to start, so that only one provider is
        // active.
        stopSynthesis()
        return resolveSynthesis(data)?.startSynthesis(data) ?: false
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        synthesisByProvider.forEach {
            it.value.autoPlay(autoPlay)
        }
        return this
    }

    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        synthesisByProvider.forEach {
            it.value.autoCleanPlay(clean)
        }
        return this
    }

    private val synthesisCallback = object : ISynthesisCallback {

        override fun onMP3Audio(audio: ByteArray) {
            mCallback?.onMP3Audio(audio)
        }

        override fun onPCMAudio(audio: ByteArray) {
            mCallback?.onPCMAudio(audio)
        }

        override fun onStarted(session: Int) {
            mCallback?.onStarted(session)
        }

        override fun onFinished() {
            mCallback?.onFinished()
        }

        override fun onError(session: Int,code: Int) {
            mCallback?.onError(session,code)
            // After forwarding the error, codes that NetworkDetector flags restart detection for
            // the last selected provider.
            if(NetworkDetector.isRedetect(code)){
                NetworkDetector.startDetect(mProvider)
            }
            val body = ExceptionBody()
            body.setModules(2)
            body.setDetail("synthesis failure, error code : $code, provider : $mProvider, language : $mLanguageId," +
                    "network info : ${Network.getDescription()} ")
            ExceptionManage.putException(body)
        }

        override fun onResumed() {
            mCallback?.onResumed()
        }

        override fun onPaused() {
            mCallback?.onPaused()
        }
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        synthesisByProvider.forEach {
            it.value.ttsAudioCallback(callback)
        }
        return this
    }

    private fun selectProvider(language: Language) : Int {
        this.mLanguageId = language.getId()
        // The result may be a provider id with no registered engine; resolveSynthesis handles that
        // case.
        mProvider = NetworkDetector.getSynthesisBest(language.getSynthesis().getProvider(),mLanguageId)
        return mProvider
    }
}
