/*
 * Base of the request bodies: a nullable deviceId and gid with plain accessors, extended by the
 * join, configuration and rename bodies.
 */
package flutter.dosmono.intercom.entity;

/**
 * Request body naming this device and, where the request is about one channel, its gid.
 */
public class ICMRequest {

    private String deviceId;
    private String gid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
