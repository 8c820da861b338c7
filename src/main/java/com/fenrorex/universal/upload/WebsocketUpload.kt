/*
 * Uploads one file in chunks over a WSChannel and resumes from the server's breakpoint. init
 * hashes the file, keeps it open for reading and creates the BreakpointUpload helper and the
 * channel, so it must run before upload(). Once the channel connects, the breakpoint for the
 * file's MD5 is fetched, and handleReply builds and sends the chunk for it. Each server reply
 * feeds handleReply again until UploadUtil reports completion or an error. The uploading, progress
 * and length fields are shared by these paths and read through the IUpload getters.
 */
package com.fenrorex.universal.upload

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.upload.FileInfo
import com.fenrorex.universal.entity.upload.VerifyFileReply
import com.fenrorex.universal.utils.MD5
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

class WebsocketUpload : IUpload {
    /**
     * True only after initFile succeeds; getProgress(callback) replies ERR_NOT_INIT until then.
     */
    private var initOk = false
    private var uploading = false
    /**
     * Both stay -1 until a file is read or a breakpoint is known.
     */
    private var progress = -1L
    private var length = -1L
    private var channel: WSChannel? = null
    private lateinit var upload: BreakpointUpload
    private lateinit var uid: String
    private lateinit var filePath: String
    private lateinit var contentType: String
    private lateinit var md5: String
    private lateinit var randomAccessFile: RandomAccessFile
    private var iCallback: IUploadCallback? = null

    private val channelCallback: WSChannel.ICallback = object : WSChannel.ICallback {
        override fun onConnected() {
            // If no breakpoint body comes back, nothing is sent and onError reports
            // ERR_UPLOAD_REPLY_NULL_BODY.
            val body = getBreakpointState()
            if (body != null) {
                // Starts the chunk loop from the point the server reports.
                handleReply(body)
            } else {
                Logger.i("upload failure, get breakpoint error")
                uploading = false
                iCallback?.onError(uid, Error.ERR_UPLOAD_REPLY_NULL_BODY)
            }
        }

        // Receives both channel failures and non-success reply codes.
        override fun onError(code: Int) {
            uploading = false
            iCallback?.onError(uid, code)
        }

        override fun onResponse(reply: VerifyFileReply) {
            handleReply(reply)
        }
    }

    private fun handleReply(body: VerifyFileReply) {
        // A state of 0 means a chunk body is ready, ERR_UPLOAD_FILE_COMPLETED means nothing is
        // left, and any other state is passed to the callback as an error.
        val uploadRequest =
            UploadUtil.getUploadRequest(randomAccessFile, contentType, 10240L, body)
        if (uploadRequest.state == 0) {
            val f = uploadRequest.body
            if (f != null) {
                // Reports the reply's lastBreakPoint against the total length before this chunk is
                // sent.
                iCallback?.onProgress(uid, body.lastBreakPoint, length)
                val parameter = f.parameter
                // The chunk data is copied into the parameter because only the parameter is sent.
                parameter.file = f.file
                channel?.upload(parameter)
            } else {
                // Nothing is sent and no callback fires in this case, and uploading stays true.
                Logger.w("get file body is null")
            }
        } else if (uploadRequest.state == Error.ERR_UPLOAD_FILE_COMPLETED) {
            //完成
            val info = FileInfo()
            // The two parts are joined with no separator added.
            info.filePath = "${body.httpUrl}${body.filePath}"
            info.fileSize = length
            info.md5 = md5
            Logger.i("upload completed : ${info.md5}")
            uploading = false
            iCallback?.onCompleted(uid, info)
            // Cancelling marks the channel completed, so the close that follows is not reported as
            // an error.
            channel?.cancel()
        } else {
            Logger.w("get upload request error : ${uploadRequest.state}")
            uploading = false
            iCallback?.onError(uid, uploadRequest.state)
        }
    }


    override fun cancel() {
        uploading = false
        channel?.cancel()
    }

    override fun getLength(): Long {
        return length
    }


    override fun getProgress(): Long {
        return progress
    }

    override fun init(info: UploadInfo): Boolean {
        uid = info.uid
        // A null or empty baseServerUrl falls back to the default; filePath is set the same way in
        // both branches.
        val url = if (info.baseServerUrl != null && info.baseServerUrl.isNotEmpty()) {
            filePath = info.filePath
            info.baseServerUrl
        } else {
            filePath = info.filePath
            "https://upload-api.example/webapi/"
        }
        upload = BreakpointUpload(url)
        channel = WSChannel(0, "wss://upload-ws.example", channelCallback)
        // The channel and helper exist even when the file is invalid and this returns false.
        return initFile(filePath)
    }

    override fun isUploading(): Boolean {
        return uploading
    }

    override fun setCallback(callback: IUploadCallback?) {
        this.iCallback = callback
    }

    override fun upload() {
        uploading = true
        channel?.connect()
    }

    override fun getProgress(callback: IReplyCallback<Long>) {
        // Runs on a GlobalScope coroutine, so the callback is called off the caller's thread; a
        // nonzero state leaves progress unchanged and returns it together with that code.
        GlobalScope.launch {
            var errorCode = Error.ERR_NOT_INIT
            if (initOk) {
                val state = upload.getBreakpointStateByMD5(md5)
                errorCode = state.state
                if (state.state == 0) {
                    progress = state.body?.lastBreakPoint ?: -1
                }
            }
            callback.onReply(errorCode, progress)
        }
    }

    private fun getBreakpointState(): VerifyFileReply? {
        // Runs synchronously inside onConnected, on the thread that delivers the channel's open
        // event; with no body, progress becomes -1.
        val state = upload.getBreakpointStateByMD5(md5)
        val body = state.body
        progress = body?.lastBreakPoint ?: -1
        val u = "${body?.httpUrl}${body?.filePath}"
        Logger.i("on init, get breakpoint  : $progress")
        return body
    }


    private fun initFile(path: String): Boolean {
        val f = File(path)
        var valid = false
        // A missing file or a failed MD5 leaves initOk false but keeps any md5, length and open
        // file from an earlier init.
        if (f.exists() && f.isFile) {
            val md5 = MD5.md5(f)
            if (md5 != null && md5.isNotEmpty()) {
                this.md5 = md5
                filePath = path
                contentType = UploadUtil.getNameSuffix(path)
                // Opened read-only and kept open so handleReply can read chunks; the file of an
                // earlier init is closed here.
                if (::randomAccessFile.isInitialized) randomAccessFile.close()
                randomAccessFile = RandomAccessFile(f, "r")
                length = randomAccessFile.length()
                valid = true
                Logger.i("init upload file $path success, md5 : $md5")
            } else {
                Logger.w("file $path is invalid, get md5 failure")
            }
        } else {
            Logger.w("file $path is invalid, can't upload")
        }
        initOk = valid
        return valid
    }

}
