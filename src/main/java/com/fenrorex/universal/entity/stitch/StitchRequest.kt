package com.fenrorex.universal.entity.stitch

/**
 *- Description: 拼接请求
 **/
data class StitchRequest(var session: Int = 0,
                         val byteArray: ByteArray,
                         val width: Int,
                         val height: Int,
                         val saveDir: String?,
                         val saveImage: Boolean = true,
                         val outText: Boolean = false)
