/*
 * Adds mute to the inherited deviceId and gid; it accepts any int and is 0 until set.
 */
package flutter.dosmono.intercom.entity;

/**
 * Body of the request that sets this device's configuration of a channel (mute 1, or 0).
 */
public class ICMReqSetChannelCfg extends ICMRequest {

    private int mute;

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }
}
