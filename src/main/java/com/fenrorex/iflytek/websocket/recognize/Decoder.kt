/*
 * Rebuilds recognized text from numbered fragments: decode stores each Text at its sn index, and a
 * "rpl" frame first marks the fragments in its rg range as deleted. toString joins the remaining
 * fragments in sn order. Only decode is synchronized.
 */
package com.fenrorex.iflytek.websocket.recognize

import com.fenrorex.iflytek.websocket.entity.Text

class Decoder {
    private var defc = 10
    private var texts = arrayOfNulls<Text>(defc)

    @Synchronized
    fun decode(text: Text) {
        if (text.sn >= defc) {
            //扩容2倍
            resize()
        }
        //每收到一个sn帧进行解析
        if ("rpl" == text.pgs) {
            val start = text.rg[0]
            val end = text.rg[1]
            // The range is inclusive at both ends, so rg [2,4] marks slots 2, 3 and 4; empty slots
            // are skipped.
            for (i in start..end) { // 去掉rg[]之间的文本
                val sTemp = texts[i]
                sTemp?.isDeleted = true
            }
        }
        texts[text.sn] = text
    }

    override fun toString(): String {
        val sb = StringBuilder()
        for (t in texts) {
            if (t != null && !t.isDeleted) {
                sb.append(t.text)
            }
        }
        return sb.toString()
    }

    fun resize() {
        val oc = defc
        // Capacity doubles once per call, e.g. 10 to 20, with the old slots copied over.
        defc = defc shl 1
        val oldText = texts
        texts = arrayOfNulls(defc)
        (0 until oc).forEach { texts[it] = oldText[it] }
    }

    fun discard() {
        (texts.indices).forEach { texts[it] = null }
    }

}
