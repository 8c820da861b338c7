/*
 * Pairs a group ID and a unique ID as a value object: equals and hashCode compare only these two
 * strings, treat two nulls as equal, and are what Token relies on through Objects.equals and
 * tags.hashCode.
 */
package flutter.dosmono.intercom.entity;

public class MessageTags {

    /**
     * Group ID of the message
     */
    private String gid;


    /**
     * Unique ID of the message
     */
    private String uniqueId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageTags)) return false;

        MessageTags that = (MessageTags) o;

        if (gid != null ? !gid.equals(that.gid) : that.gid != null) return false;
        return uniqueId != null ? uniqueId.equals(that.uniqueId) : that.uniqueId == null;
    }

    @Override
    public int hashCode() {
        // A null field counts as hash 0, so two nulls give 31*0+0 = 0, consistent with equals. The
        // fields are mutable, so changing one while the object is a map key or set entry breaks
        // lookup.
        int result = gid != null ? gid.hashCode() : 0;
        result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
        return result;
    }
}
