/*
 * Adds serialNumber and gname to the inherited deviceId and gid, so one type serves the request
 * and what onSetGroupName and onNotifyGroupNameChange report back.
 */
package flutter.dosmono.intercom.entity;

/**
 * Body of the rename request and of its reply and notice: who renamed channel gid to gname.
 */
public class ICMReqSetGName extends ICMRequest {

    private String serialNumber;
    private String gname;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
