package com.fenrorex.universal.entity.translate

//返回结构体
data class TransResult(var session: Int = 0,
                       var fromLangId: String = "",
                       var toLangId: String = "",
                       var error_code: Int = 0,
                       var error_msg: String = "",
                       var trans_result: Array<Result>? = null

)
