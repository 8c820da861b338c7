/*
 * Generic message container with three byte fields, an int session id and a body of any type T,
 * reachable both as public fields and through accessors.
 */
package com.fenrorex.universal.entity.upload;

import com.alibaba.fastjson.JSON;

public class Packet<T> {
    public byte cmd;
    public byte lrc;
    public byte flags;
    public int sessionId;
    public T body;

    public T getBody() {
        return body;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getLrc() {
        return lrc;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setLrc(byte lrc) {
        this.lrc = lrc;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // fastjson serializes the whole object, so the body appears as nested JSON rather than
        // through the body's own toString.
        return JSON.toJSONString(this);
    }
}
