/*
 * Runs SDK startup from a single object. init() stores a copy of the properties, configures
 * logging and runs InitRunnable on a new thread. InitAuthCallback handles the authentication
 * result, and on success AuthSuccessRunnable calls initFramework on the main thread. initFramework
 * configures DeviceInfo and Framework, then posts InitFrameworkRunnable after 10 ms. The atomic
 * flags isInitializing and isVerifyOK are shared with those classes. A network reconnect schedules
 * NetworkRetryRunnable after one second.
 */
package com.fenrorex.model.ai.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenrorex.logger.LogLevel
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.app.DeviceInfo
import com.fenrorex.universal.app.Framework
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.utils.UUIDHelper
import java.util.concurrent.atomic.AtomicBoolean

object Fenrorex {

    private val TAG: String = javaClass.name
    internal val handler = Handler(Looper.getMainLooper())
    internal val isVerifyOK = AtomicBoolean(false)
    internal val isInitializing = AtomicBoolean(false)
    internal var mProperties: Properties? = null
    var iCallback: ICallback? = null

    init {
        Network.register(TAG, object : Network.ICallback {
            override fun onNetworkTransform(isConnected: Boolean, netType: Int) {
                if (isConnected) handler.postDelayed(NetworkRetryRunnable, 1000L)
            }
        })
    }

    fun init(properties: Properties) {
        // The copy is stored before the guard below, so a repeated call still replaces the
        // properties used later by initFramework and InitFrameworkRunnable.
        mProperties = properties.copy()
        Logger.i("fenrorex init")
        // compareAndSet lets only one caller begin initialization. A call made while another is
        // running, or after verification, reports 0 at once and returns.
        if (!isInitializing.compareAndSet(false, true) || isVerifyOK.get()) {
            Logger.i("fenrorex has init")
            iCallback?.onAuthResult(0)
            return
        }
        initLogger()
        Thread(InitRunnable(properties)).start()
    }

    fun isVerifyOk(): Boolean {
        return isVerifyOK.get()
    }

    fun getDeviceId(context: Context): String {
        val authentication = Authentication.build(context)
        // Returns an empty string when no mark id is available.
        return authentication.markId ?: ""
    }

    private fun initLogger() {
        val loggerPath = Constant.getLoggerPath()
        Logger.i("init logger path : $loggerPath")
        Logger.init("fenrorex")
                .showThreadInfo(false)
                .methodCount(0)
                .showBorder(false)
                .logLevel(LogLevel.FULL)
                .writeLevel(Log.INFO)
                .writePath(loggerPath)
    }

    internal fun initFramework(context: Context, devType: Int) {
        val devIdentification = getDeviceId(context)
        // Gain is enabled unless recordGain is 0, or when no properties exist. For example,
        // recordGain 3 gives enabled with multiple 3, and recordGain 0 gives disabled with
        // multiple 0.
        val enable = (mProperties == null) || (mProperties!!.recordGain != 0)
        val gain = mProperties?.recordGain ?: 0
        val builder = DeviceInfo()
        builder.setPushUrl("https://push.example/service/push")
                .setPushAccount(UUIDHelper.getUUID(context))
                .setPushDevid(devIdentification)
                .setPushTags("push-" + System.currentTimeMillis())
                .setSupportBpush(true)
                .setOnlyMarkType(1)
                .setIdentification(devIdentification)
                .setDevType(devType)
                .setAutoUpdateConfig(true)
                .setEnabledRecordGain(enable)
                .setRecordGainMultiple(gain)
                .setEnableBleRecord(mProperties?.bleRecord ?: true)
                .setFrom(mProperties?.from ?: 1)
        Framework.initFramework(context.applicationContext, builder, false)
        // Model setup is posted to the main handler 10 ms after Framework.initFramework returns.
        handler.postDelayed(InitFrameworkRunnable(context = context, deviceType = devType), 10)
    }

}
