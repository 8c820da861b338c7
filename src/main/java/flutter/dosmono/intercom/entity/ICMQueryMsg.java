/*
 * Carries the arguments of a stored-message page query. With no setters called, gid is null and id
 * and length are 0, so id then asks for the latest messages.
 */
package flutter.dosmono.intercom.entity;

/**
 * A page of a channel's stored messages: up to length messages before message id (0: the latest).
 */
public class ICMQueryMsg {

    private String gid;
    private int id;
    private int length;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
