/*
 * Reply envelope carrying a result code, command, message and body of type T.
 */
package com.fenrorex.universal.entity.http

class BaseReply<T> {
    var code: Int? = null
    var cmd: Int? = null
    var msg: String? = null
    var body: T? = null


    /**
     * Leaves every field null.
     */
    constructor()
    /**
     * Chains down to code -1, cmd 1 and an empty msg.
     */
    constructor(body: T?) : this(-1, body)
    constructor(code: Int?, body: T?) : this(code, 1, "", body)
    constructor(code: Int?, cmd: Int?, msg: String?, body: T?) {
        this.code = code
        this.cmd = cmd
        this.msg = msg
        this.body = body
    }
}
