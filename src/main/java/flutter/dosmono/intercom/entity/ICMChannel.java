/*
 * A plain bean with a no-argument constructor and an all-fields one. ICMChannelDao builds it from
 * a row through the full constructor and refills it through the setters, following the column
 * order of its Properties.
 */
package flutter.dosmono.intercom.entity;

/**
 * An intercom channel as the server describes it (gid, name, owner, member count, this device's
 * mute setting, invitation code and its validity in seconds) plus timestamp, the local time in ms
 * when the invitation code expires. Stored in table ICMCHANNEL through ICMChannelDao, one row per gid.
 */
public class ICMChannel {

    /**
     * The primary key; with gid null, ICMChannelDao.hasKey reports no key.
     */
    private String gid;
    private String gname;
    private String deviceIdOwner;
    /**
     * Primitive, so a row always holds a number; a new channel starts at 0.
     */
    private int count;
    /**
     * The only field copyConfig carries from one channel to another.
     */
    private int mute;
    private int validity;
    /**
     * Milliseconds, stored in an INTEGER NOT NULL column, so it reads 0 when never set.
     */
    private long timestamp;
    /**
     * Nullable; a null leaves the column NULL.
     */
    private String invitationCode;

    public ICMChannel() {
    }

    /**
     * The arguments follow the table's column order, which ICMChannelDao.readEntity relies on.
     */
    public ICMChannel(String gid,
            String gname,
            String deviceIdOwner,
            int count,
            int mute,
            int validity,
            long timestamp,
            String invitationCode) {
        this.gid = gid;
        this.gname = gname;
        this.deviceIdOwner = deviceIdOwner;
        this.count = count;
        this.mute = mute;
        this.validity = validity;
        this.timestamp = timestamp;
        this.invitationCode = invitationCode;
    }

    /**
     * Takes this device's configuration of the channel (mute) from the given channel.
     */
    public void copyConfig(ICMChannel channel) {
        // Only mute is copied; gid, name, owner, count, validity, timestamp and invitation code
        // keep this object's values.
        this.mute = channel.mute;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getDeviceIdOwner() {
        return deviceIdOwner;
    }

    public void setDeviceIdOwner(String deviceIdOwner) {
        this.deviceIdOwner = deviceIdOwner;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
