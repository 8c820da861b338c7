/*
 * Wraps a shared stitch engine in one process-wide model that takes image byte arrays and reports
 * results through the caller's callback. creator returns the model's Property, which the caller
 * fills with chained setters and finishes with build, which checks the size and the save
 * directory. Each putImg first obtains an authentication token, then queues a request on the
 * record executor. Engine init, stop and destroy run on that same executor, so they reach the
 * engine in the order they were posted. Engine events are forwarded to whatever callback the
 * Property holds when each event arrives.
 */
package com.fenrorex.model.ai.stitcher

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.entity.stitch.StitchRequest
import com.fenrorex.universal.entity.stitch.StitchResponse
import com.fenrorex.universal.stitch.IStitchCallback
import com.fenrorex.universal.stitch.Stitch
import com.fenrorex.universal.thread.ExecutorManager
import java.io.File
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

/**
 * <pre>
 *     desc   :照片拼接模型
 * </pre>
 */
class StitchModel private constructor(context: Context): IModel<StitchModel.Property> {

    companion object {
        private var mWeakRef : WeakReference<Context>? = null
        private var mStitchModel: StitchModel? = null

        /**
         * 创建StitchModel实例
         */
        fun creator(context: Context) : Property {
            // A collected context means the held model is stale, so it is dropped and rebuilt
            // below with the new context.
            if(mWeakRef?.get() == null){
                release()
            }

            // Only the first call, or one after release or destroy, constructs the model and
            // initializes the engine, on the executor of the image submissions, so after the
            // destroy of an earlier model.
            if(mStitchModel == null){
                synchronized(StitchModel::class.java){
                    if(mStitchModel == null){
                        mStitchModel = StitchModel(context)
                        val stitch = mStitchModel!!.mStitch
                        ExecutorManager.build().getRecordThread().execute { stitch.init(context) }
                    }
                }
            }

            // Every call resets session, size and save path, so each caller must set them again
            // before build. saveImage, outText and callback keep the values left by an earlier
            // caller of the same instance.
            return mStitchModel!!.apply {
                mProperty.session(0).size(0, 0).saveDirPath("")
            }.mProperty
        }

        /**
         * 释放StitchModel
         */
        fun release(){
            mStitchModel = null
        }
    }

    /**
     * 初始化传入的上下文
     */
    init {
        // The context is held weakly in the companion and shared by all instances; once it is
        // collected, putImg returns false and submits nothing.
        mWeakRef = WeakReference(context)
    }

    /**
     * Holds the settings that build checks and that putImg reads; it changes only through its
     * chained setters.
     */
    private var mProperty: Property = Property()

    /**
     * 声明IStitchCallback的回调
     */
    private val mIStitchCallback = object : IStitchCallback {
        override fun onError(state: Int, session: Int) {
            // The callback is read when the event arrives, so a callback set after a request was
            // queued still receives it; with no callback set, events are dropped.
            mProperty.callback?.onError(state, session)
        }

        override fun onResult(response: StitchResponse) {
            mProperty.callback?.onResult(StitchReply(response.session, response.path))
        }

        override fun onStitchText(text: String, isLast: Boolean) {
            mProperty.callback?.onStitchText(text, isLast)
        }
    }

    private val mStitch: Stitch = Engine.getStitch().apply {
        setCallback(mIStitchCallback)
    }

    /**
     * 校验属性，返回StitchModel
     */
    private fun build() : StitchModel {
        // Example: size(640, 480) with saveImage true and saveDirPath "" fails this check, while
        // the same empty path passes with saveImage false.
        return this.apply {
            if(mProperty.width > 0 && mProperty.height > 0
                && (!(mProperty.saveImage && mProperty.saveDirPath.isNullOrEmpty()))) {
                // Reached only when saving with a non-empty path, which must name an existing
                // directory; otherwise the exception reports which test failed.
                if(mProperty.saveImage && !mProperty.saveDirPath.isNullOrEmpty()){
                    val file = File(mProperty.saveDirPath)
                    if(!file.exists() || !file.isDirectory){
                        throw InvalidParameterException("Invalid Stitch save dir exists: "
                                + "${file.exists()}, isDir:" + "${file.isDirectory}")
                    }
                }
            }else{
                throw InvalidParameterException("Invalid Stitch Property: $mProperty")
            }
        }
    }

    /**
     * 将ByteArray数据放入Stitch引擎中
     */
    fun putImg(byteArray: ByteArray) : Boolean{
        // The result is true when the context is still alive and a token request was made, not
        // when the image is accepted; later failures arrive through onError.
        return mWeakRef?.get()?.let {
                    Authentication.build(it).getToken(object : Authentication.ICallback {
                        override fun onResult(state: Int) {
                            // State 0 means the token was granted; any other state goes to onError
                            // with the current session.
                            if(state == 0) {
                                ExecutorManager.build().getRecordThread().execute {
                                    // The property values are read when this task runs, not when
                                    // putImg was called, so changes made in between apply to this
                                    // image; a null save path becomes an empty string.
                                    mStitch.putImg(StitchRequest(
                                            mProperty.session,
                                            byteArray,
                                            mProperty.width,
                                            mProperty.height,
                                            mProperty.saveDirPath?: "",
                                            mProperty.saveImage,
                                            mProperty.outText))
                                }
                            }else{
                                mProperty.callback?.onError(state, mProperty.session)
                            }
                        }
                    })
                } != null
    }

    /**
     * Only logs; images are processed as putImg submits them.
     */
    override fun start() : Boolean {
        Logger.i("stitch start")
        return true
    }

    override fun stop(): Boolean {
        Logger.i("stitch stop")
        // Queued behind pending images, so the engine stops only after they have been handed to
        // it.
        ExecutorManager.build().getRecordThread().execute {
            mStitch.stop()
        }

        return true
    }

    /**
     * Cancelling is not supported and always reports false.
     */
    override fun cancel(): Boolean {
        return false
    }

    override fun destroy() {
        Logger.i("stitch destroy")
        // Posted behind the queued images and stop, which still run on the engine.
        ExecutorManager.build().getRecordThread().execute {
            mStitch.destroy()
        }
        // Cleared at once so that the next creator call builds a fresh model, even before the
        // posted destroy has run.
        mStitchModel = null
    }

    /**
     * Fields are readable from outside but set only through these setters, each of which returns
     * the same Property for chaining.
     */
    inner class Property : IProperty {
        var session : Int = 0
            private set
        var width : Int = 0
            private set
        var height : Int = 0
            private set
        var saveDirPath : String? = null
            private set
        var saveImage : Boolean = true
            private set
        var outText : Boolean = false
            private set
        var callback : ICallback? = null
            private set

        /**
         * The session is copied into each request and passed with errors from token checks.
         */
        fun session(session : Int) : Property {
            this.session = session
            return this
        }

        fun size(width : Int, height : Int) : Property {
            this.width = width
            this.height = height
            return this
        }

        fun saveDirPath(path : String) : Property {
            this.saveDirPath = path
            return this
        }

        fun saveImage(save : Boolean) : Property {
            this.saveImage = save
            return this
        }

        /**
         * 设置是否返回识别文字结果
         */
        fun outText(outText : Boolean) : Property {
            this.outText = outText
            return this
        }

        fun callback(callback : ICallback) : Property {
            this.callback = callback
            return this
        }

        override fun toString(): String {
            return "Property(session=$session, width=$width, height=$height, saveDirPath=$saveDirPath, " +
                    "saveImage=$saveImage, outText=$outText)"
        }

        /**
         * Validates the settings and returns the outer model, ready for putImg, or throws
         * InvalidParameterException.
         */
        fun build() = this@StitchModel.build()
    }
}
