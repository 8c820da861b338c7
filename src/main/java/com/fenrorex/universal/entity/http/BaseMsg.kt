/*
 * Request envelope pairing a body of type T with token, version, system, command and language
 * fields.
 */
package com.fenrorex.universal.entity.http

import com.fenrorex.universal.utils.Utils

class BaseMsg<T> {
    var token: String? = null
    var ver: String? = "1.0"
    var sys: String? = "Android"
    var sysVer: String? = "1.0"
    var cmd :Int? = 1
    /**
     * Read from the system language per instance.
     */
    var lang: String? = Utils.getSystemLanguage()
    var body: T? = null

    /**
     * Chains through to a null body and cmd 1.
     */
    constructor() : this(null)
    constructor(body: T?) : this(1, body)
    constructor(cmd :Int?, body: T?) {
        this.cmd = cmd
        this.body = body
    }

}
