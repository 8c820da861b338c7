package com.fenrorex.universal.entity.stitch

/**
 *- Description: 拼接响应
 **/
data class StitchResponse(val session: Int, val path: String)
