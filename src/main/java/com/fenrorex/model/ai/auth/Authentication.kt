/*
 * Checks this app's device license against a remote service and caches a passing result in
 * SharedPreferences. The verify overloads record the keys, build a DeviceInfo fingerprint and call
 * cloudVerify unless isReverify finds an unexpired cached record that matches the device.
 * cloudVerify sends the fingerprint AES-encrypted under a fresh random key part; on code 8000 it
 * checks the returned fingerprint and stores it, re-encrypted under a key derived from the secret
 * key. getToken and tokenSynch report authResult, first waiting for a running verification or
 * starting one. runningState lets only one verification run at a time.
 */
package com.fenrorex.model.ai.auth

import android.content.Context
import android.content.SharedPreferences
import cn.hutool.core.util.CharsetUtil
import cn.hutool.core.util.HexUtil
import cn.hutool.core.util.StrUtil
import cn.hutool.crypto.SecureUtil
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.model.ai.entity.DeviceInfo
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.utils.MD5
import com.fenrorex.universal.utils.NetworkUtils
import com.fenrorex.universal.utils.Utils
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Meant to be obtained through build, which keeps one shared instance, so the keys, authResult and
 * runningState are shared by every caller.
 */
class Authentication(context: Context) {

    /**
     * 请求认证
     */
    fun verify(accessKey:String, secretKey:String){
        // Passes the softChannel stored by an earlier call, which is null until some verify
        // overload has set it.
        verify(accessKey, secretKey, softChannel)
    }

    fun verify(accessKey: String, secretKey: String, softChannel:String?){
        // The base URL of the last AuthRequest wins; the built-in service address is used when
        // there was none or it was empty.
        val url:String = authRequest?.baseUrl.takeUnless { it.isNullOrEmpty() } ?: "https://www.auth-service.example/webapi/"
        verify(url, accessKey, secretKey, softChannel)
    }

    /**
     * Keys are stored before the state check, so getToken and tokenSynch can retry with them even
     * when this call is skipped. A caller that loses the compareAndSet returns at once without
     * waiting and leaves authResult unchanged.
     */
    fun verify(baseUrl:String, accessKey: String, secretKey: String, softChannel:String?) {
        this.accessKey = accessKey
        this.secretKey = secretKey
        this.softChannel = softChannel
        Logger.i("start verify, ${runningState.get()}")
        if(runningState.compareAndSet(STATE_IDEL, STATE_RUNNING)){
            val devInfo: DeviceInfo = getDeviceInfo()
            markId = devInfo.markId
            // True when there is no usable cached record, it has expired or it no longer matches
            // the device; false means success without any network call.
            val isReverify:Boolean = isReverify(devInfo, secretKey)
            authResult = if(isReverify){
                cloudVerify(baseUrl, devInfo, accessKey, secretKey, softChannel)
            } else {
                0
            }
            runningState.set(STATE_IDEL)
        }
    }

    fun verify(request: AuthRequest){
        // Stored first because its clientId changes how getDeviceInfo builds the fingerprint and
        // which fields isReverify compares.
        authRequest = request
        val baseUrl: String? = request.baseUrl
        verify(if(baseUrl.isNullOrEmpty()) "https://www.auth-service.example/webapi/" else baseUrl, request.accessKey, request.secretKey, request.softChannel)
    }

    fun getToken(callback: ICallback?) {
        if(authResult != 0) {
            Logger.i("auth state : " + authResult)
        }
        if (authResult == 0){
            callback?.onResult(authResult)
        } else {
            // Runs in a coroutine so the caller is not blocked; the callback fires on that
            // coroutine, not on the calling thread.
            GlobalScope.launch{
                if(runningState.get() != STATE_IDEL){
                    Logger.i("verify running : " + runningState.get())
                    var i: Int = 0
                    // wait up to about 6 seconds for the running verification
                    while(runningState.get() == STATE_RUNNING && (i++ < 60)){
                        sleep(100)
                    }
                } else {
                    if (!(accessKey.isNullOrEmpty() || secretKey.isNullOrEmpty())) {
                        verify(accessKey!!, secretKey!!)
                    } else {
                        // No keys were ever supplied, so 1005 is reported without contacting the
                        // service.
                        authResult = 1005
                    }
                }
                callback?.onResult(authResult)
            }
        }
    }

    /**
     * Same logic as getToken but on the calling thread, which is blocked for up to about 6 seconds
     * of polling, or for the whole network call when it starts verify itself.
     */
    val tokenSynch: Int get() {
        if(authResult != 0) {
            if(runningState.get() != STATE_IDEL){
                var i: Int = 0
                while(runningState.get() == STATE_RUNNING && (i++ < 60)){
                    sleep(100)
                }
            } else {
                if (!(accessKey.isNullOrEmpty() || secretKey.isNullOrEmpty())) {
                    verify(accessKey!!, secretKey!!)
                } else {
                    authResult = 1005
                }
            }
        }
        return authResult
    }


    interface ICallback {
        fun onResult(state:Int)
    }

    private fun cloudVerify(baseUrl:String, devInfo: DeviceInfo, accessKey: String?, secretKey: String?, softChannel:String?): Int{
        // 1007 is kept when the reply has no body or no code, or when the call throws IOException.
        var realCode = 1007
        val pds = getRandomKey()
        val devInfoPlainText = GsonFactory.getGson().toJson(devInfo)
        // pds holds PDK_LENGTH (18) hex characters, so PREFIX + pds + SUFFIX is 6 + 18 + 8 = 32
        // characters, used as a 32-byte AES key.
        val key  = generateKey("${PREFIX}${pds}$SUFFIX")
        val deviceInfo = encryptAES(devInfoPlainText, key)
        val context = contextRef?.get()
        val clientVer = if(context != null) Utils.getVersionName(context) else null
        val authInfo = AuthInfo(deviceInfo, pds, accessKey ?: "", secretKey ?: "", softChannel, clientVer)
        val authMsg = BaseMsg(authInfo)
        try {
            Logger.i("cloud verify")
            val call = IService.Creator.newService(baseUrl).verify(authMsg)
            val resp = call.execute()
            val baseReply = resp.body()
            if(baseReply != null) {
                realCode = baseReply.code ?: 1007
            }
            // 8000 is the only code treated as success; the body then carries its own key part and
            // an encrypted device record.
            if(realCode == 8000) {
                val authInfo = baseReply?.body
                if (authInfo != null) {
                    val key = generateKey("$PREFIX${authInfo.decryptKey}$SUFFIX")
                    var devInfoStr:String? = decryptAES(authInfo.deviceInfo, key)
                    // A failed decryption becomes an empty string, so the parse below fails and
                    // the catch returns realCode without caching anything.
                    devInfoStr = devInfoStr ?: ""
                    try {
                        val devInfo1 = GsonFactory.getGson().fromJson(devInfoStr, DeviceInfo::class.java)
                        // The service's record must match on markId, deviceId, appId and imei;
                        // otherwise the 8000 code is returned and authResult is left as it was.
                        if (!(devInfo1.markId.equals(devInfo.markId) && devInfo1.deviceId.equals(devInfo.deviceId) && devInfo1.appId.equals(devInfo.appId) && devInfo1.imei.equals(devInfo.imei))) {
                            Logger.w("auth device info invalid, $devInfo1")
                            return realCode
                        }
                        val secretKey = secretKey ?: ""
                        val randomKey: String = transformGenerateKey(secretKey)
                        val key = generateKey(randomKey)
                        // Stored as the key part followed by the still-encrypted record;
                        // getSaveDeviceInfo splits off the first PDK_LENGTH characters as the key
                        // part, so both sides must keep this layout.
                        val authInfoPlainText = authInfo.decryptKey + authInfo.deviceInfo
                        setDeviceInfo(encryptAES(authInfoPlainText, key))
                        authResult = 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return realCode
                    }
                    try {
                        Logger.i("auth device info is valid")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // cloudVerify returns 0, not 8000, and verify writes it into authResult.
                    return 0
                }else{
                    Logger.w("auth info is null")
                }
            } else {
                Logger.w("auth failure : $realCode")
                // Any code other than 8000 wipes the cache, so the next verify must go to the
                // service again.
                setDeviceInfo("")
            }
        }catch (e:IOException){
            e.printStackTrace()
        }
        return realCode
    }

    /**
     * Brings the secret key to KEY_LENGTH characters for the cache key. Example: 40 characters
     * gives the first 16 plus the last 16; 10 characters gets 22 hex digits appended,
     * "0123456789ABCDEF012345". Lengths from 16 to 32 are returned unchanged.
     */
    private fun transformGenerateKey(secretKey:String):String{
        val lenSecuKey = secretKey.length
        if(lenSecuKey > KEY_LENGTH) {
            return secretKey.substring(0, 16) + secretKey.substring(lenSecuKey - 16, lenSecuKey)
        }else if(lenSecuKey < 16){
            val lenSupply = KEY_LENGTH - lenSecuKey
            var supply:String = ""
            for (index in 0 until lenSupply){
                supply += "%01X".format(index.rem(16))
            }
            return secretKey + supply
        }
        return secretKey
    }

    /**
     * Held weakly so this instance does not keep a Context alive; the context getter throws
     * InvalidParameterException once it is collected, and build attaches a new one.
     */
    private var contextRef: WeakReference<Context>? = null
    private val context: Context
        get() = contextRef?.get() ?: throw InvalidParameterException("authentication, context is null")

    private val PDK = "YOUR_PDK_HEX_18CHR"
    private val PREFIX = "646F73"
    private val SUFFIX = "6D6F6E6F"
    private val STATE_RUNNING = 1
    private val KEY_LENGTH = 32
    /**
     * 32 - 6 - 8 = 18, the length of the random key part between PREFIX and SUFFIX.
     */
    private val PDK_LENGTH = KEY_LENGTH - PREFIX.length - SUFFIX.length
    private val PREFS_NAME = ".fenrorex.xml"
    /**
     * Preference keys under which the cached record is written and read.
     */
    private val KEY_DEVICE_INFO = "a"
    private val KEY_PDK = "b"

    private var secretKey:String? = null
    private var accessKey: String? = null
    private var softChannel: String? = null
    private var authRequest: AuthRequest? = null

    private var STATE_IDEL:Int = 0
    var markId:String? = null
        private set
    /**
     * -1 until the first verify finishes, 0 after a cached or fresh success, otherwise a failure
     * code such as 1005 or 1007 or one returned by the service.
     */
    internal var authResult:Int = -1
        private set
    /**
     * Starts at 0, which equals STATE_IDEL, so the first verify can claim it.
     */
    private val runningState: AtomicInteger = AtomicInteger()

    init {
        contextRef = WeakReference(context)
    }



    private fun getPrefs():SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun setDeviceInfo(content: String){
        getPrefs().edit().putString(KEY_DEVICE_INFO, content).apply()
    }

    private fun isReverify(devInfo: DeviceInfo, secretKey:String?):Boolean {
        // Returns null for every failure, so a missing record, a different secret key or corrupt
        // data all force a new cloud check.
        val saveDeviceInfo:DeviceInfo? = getSaveDeviceInfo(secretKey)
        if(saveDeviceInfo != null){
            var expiredTime:Long = saveDeviceInfo.expiredTime
            // expiredTime comes from the cached record and is compared with the wall clock in
            // milliseconds.
            if(System.currentTimeMillis() < expiredTime) {
                when(authRequest?.clientId){
                    1002 -> {
                        // clientId 1002 also compares wifiMac; every other clientId compares the
                        // same four fields.
                        if(!(saveDeviceInfo.markId.equals(devInfo.markId) && saveDeviceInfo.appId.equals(devInfo.appId) && saveDeviceInfo.imei.equals(devInfo.imei) && saveDeviceInfo.deviceId.equals(devInfo.deviceId) && saveDeviceInfo.wifiMac.equals(devInfo.wifiMac))){
                            return true
                        }
                    }
                    1001 -> {
                        if(!(saveDeviceInfo.markId.equals(devInfo.markId) && saveDeviceInfo.deviceId.equals(devInfo.deviceId) && saveDeviceInfo.appId.equals(devInfo.appId) && saveDeviceInfo.imei.equals(devInfo.imei))){
                            return true
                        }
                    }
                    else -> {
                        if(!(saveDeviceInfo.markId.equals(devInfo.markId) && saveDeviceInfo.deviceId.equals(devInfo.deviceId) && saveDeviceInfo.appId.equals(devInfo.appId) && saveDeviceInfo.imei.equals(devInfo.imei))){
                            return true
                        }
                    }
                }

                // The cached markId replaces the one taken from the freshly built fingerprint.
                markId = saveDeviceInfo.markId
                Logger.i("key is valid")
                return false
            }
        }
        return true
    }

    /**
     * Undoes two layers: the outer one under the key made from the secret key, the inner one under
     * PREFIX + the stored key part + SUFFIX.
     */
    private fun getSaveDeviceInfo(secretKey:String?):DeviceInfo? {
        var deviceInfo: DeviceInfo? = null
        val devInfo: String? = getPrefs().getString(KEY_DEVICE_INFO, "")
        if (!devInfo.isNullOrEmpty()) {
            val key = secretKey ?: ""
            val randomKey: String = transformGenerateKey(key)
            val sec  = generateKey(randomKey)
            val decrypt = decryptAES(devInfo, sec) ?: ""
            // stored value is the random key part followed by the encrypted device info
            if (decrypt.length > PDK_LENGTH) {
                val encryptKey = "$PREFIX${decrypt.substring(0, PDK_LENGTH)}$SUFFIX"
                val clipStr:String = decrypt.substring(PDK_LENGTH, decrypt.length)

                val key  = generateKey(encryptKey)
                val devInfoStr = decryptAES(clipStr, key) ?: ""
                if (devInfoStr.length > 0) {
                    try {
                        deviceInfo = GsonFactory.getGson().fromJson(devInfoStr, DeviceInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return deviceInfo
    }

    /**
     * Falls back from IMEI to device id, then to the Bluetooth MAC, then to "unknown", so the
     * value is never null.
     */
    private val imei:String
        get() {
            val context = context
            var imei = Utils.getIMEI(context)
            if (imei.isNullOrEmpty()) {
                imei = Utils.getDeviceId(context)
                if(imei.isNullOrEmpty() || imei.equals("unknown", ignoreCase = true)){
                    imei = Utils.getBluetoothMac() ?: "unknown"
                }
            }
            return imei!!
        }

    /**
     * Builds the fingerprint used for both the request and the cache check; info is encrypted
     * under a fixed key, and its source fields depend on clientId.
     */
    private fun getDeviceInfo(): DeviceInfo {
        val context = context
        val imei = imei
        val androidId = Utils.getAndroidId(context)
        val androidId2 = Utils.getDeviceId(context)
        val appId = context.packageName
        val key = generateKey("$PREFIX${PDK}$SUFFIX")
        var wifiMac:String = NetworkUtils.getMacAddress("wlan0")
        if (wifiMac.isNotEmpty()) {
            // Upper-cased so the same MAC compares equal against cached and returned records.
            wifiMac = wifiMac.uppercase()
        }
        var info:String
        when(authRequest?.clientId){
            1002 -> {
                info = "$appId$wifiMac$secretKey"
                info = encryptAES(info, key)
            }
            1001 -> {
                info = "$androidId$androidId2$imei"
                info = encryptAES(info, key)
            }
            1003 -> {
                info = "$appId$androidId$secretKey"
                // Hashing gives a value that does not change between runs for the same inputs.
                info = MD5.md5(info).toString()     //MD5固定结果
                info = encryptAES(info, key)
            }
            else -> {
                info = "$appId$androidId$secretKey$softChannel"
                info = MD5.md5(info).toString()     //MD5固定结果
                info =encryptAES(info, key)
            }
        }

        // A placeholder is used when the value cannot be read, so the constructor never gets null
        // here.
        val imei2:String = Utils.getIMEI2(context) ?: "acmedev"
        val blueMac:String = Utils.getBluetoothMac() ?: "acmedev"
        val macEth0 = NetworkUtils.getMacAddress("eth0")
        val deviceInfo = DeviceInfo(
            Utils.getDeviceId(context),
            androidId,
            imei,
            imei2,
            blueMac,
            wifiMac,
            macEth0,
            appId,
            info,
            0L,
            wifiMac)

        return deviceInfo
    }

    /**
     * An interrupt is logged and swallowed, so the wait loops go on polling.
     */
    private fun sleep(timeMs:Long) {
        try {
            Thread.sleep(timeMs)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    private fun byteArrayToHexString(array: ByteArray):String {
        var str = ""
        for (b in array) {
            // Java formats a negative Byte as its unsigned value, so every byte becomes exactly
            // two hex digits; 9 bytes give 18 characters.
            str += "%02X".format(b)
        }
        return str
    }

    private fun getRandomKey(): String{
        // PDK_LENGTH / 2 = 9 random bytes, which become 18 hex characters.
        val bytes = ByteArray(PDK_LENGTH / 2)
        SecureRandom().nextBytes(bytes)
        return byteArrayToHexString(bytes)
    }

    /**
     * Returns null on any failure, such as a wrong key or malformed input; callers turn null into
     * an empty string.
     */
    private fun decryptAES(content: String, key: String):String? {
        try {
            val aes = SecureUtil.aes(key.toByteArray())
            return aes.decryptStr(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * The key string's bytes are the AES key, and the ciphertext comes back as hex text, the form
     * decryptAES reads.
     */
    private fun encryptAES(content: String, key: String):String {
        val aes = SecureUtil.aes(key.toByteArray())
        return StrUtil.str(HexUtil.encodeHexStr(aes.encrypt(content)), CharsetUtil.CHARSET_UTF_8)
    }

    /**
     * Returns the password as it is, so every key string above is used directly as key bytes.
     */
    private fun generateKey(password:String):String{
        return password
    }

    companion object {
        private var mAuth : Authentication? = null

        /**
         * Creates the instance once; later calls ignore their context unless the weakly held one
         * has been collected.
         */
        fun build(context: Context) : Authentication {
            if (mAuth == null){
                synchronized(Authentication::class.java) {
                    if (mAuth == null){
                        mAuth = Authentication(context)
                    }
                    
                }
            }
            
            if(mAuth?.contextRef?.get() == null){
                mAuth?.contextRef = WeakReference(context)
            }
            return mAuth!!
        }

    }
}
