package com.fenrorex.universal.entity.translate

/**
 *- Description: 重复翻译值
 * **/
data class Result(var src: String = "", var dst: String = "")
