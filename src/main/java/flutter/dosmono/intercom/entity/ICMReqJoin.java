/*
 * Adds only invitationCode to the deviceId and gid inherited from ICMRequest, and checks neither.
 */
package flutter.dosmono.intercom.entity;

/**
 * Body of the create and join requests; a join names the channel by its invitation code.
 */
public class ICMReqJoin extends ICMRequest {

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
