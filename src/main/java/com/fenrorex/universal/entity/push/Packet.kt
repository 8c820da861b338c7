package com.fenrorex.universal.entity.push

/**
 *- Description: 推送消息体
 * **/
data class Packet<T>(
    val msgName: String,    //通知消息名
    val query: String,      //通知目录
    var to: String? = null,     //接收人
    var from: String? = null,   //发送人
    var ver: String? = "1.0.0", //版本号
    var body: T     //消息体
)
