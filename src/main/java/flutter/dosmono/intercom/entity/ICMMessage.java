/*
 * Holds one intercom message as a plain mutable bean, with one field per stored column, a
 * no-argument constructor and a full positional constructor for building rows. Each field has a
 * getter and a setter with no checks or conversions. ICMPlayer reads id, filePath and audioUrl
 * from it to choose what to play. The service takes it as a request body and also reports it as a
 * received message.
 */
package flutter.dosmono.intercom.entity;

/**
 * A channel message: sent (msgType 0), received (1), time marker (2) or group-name notice (3).
 * Stored in table ICMMESSAGE through ICMMessageDao, in the DAO's column order.
 */
public class ICMMessage {

    /**
     * Boxed so it can be null; ICMPlayer reports a null id to its callbacks as 0.
     */
    private Long id;
    private long sendTime;
    private int mid;
    private String gid;
    private String deviceId;
    private String audioUrl;
    private String source;
    private String target;
    private String serialNumber;
    /**
     * Unchecked: the setter and the constructor accept any int, including values outside the four
     * listed in the class comment.
     */
    private int msgType;
    /**
     * ICMPlayer checks this before audioUrl. When this is null or empty, audioUrl is played
     * instead, so a message with both set plays the local file.
     */
    private String filePath;
    private String uniqueId;
    private int sourceLang;
    private int targetLang;
    private int duration;
    private int editState;

    /**
     * Leaves every field at its Java default: id and the Strings are null and the numbers are 0,
     * so msgType reads 0 until it is set.
     */
    public ICMMessage() {
    }

    /**
     * Assigns every argument by position with no validation, so callers must keep the declared
     * order. Swapping two neighbouring arguments of the same type, such as source and target or
     * sourceLang and targetLang, still compiles but fills the wrong fields.
     */
    public ICMMessage(Long id,
            long sendTime,
            int mid,
            String gid,
            String deviceId,
            String audioUrl,
            String source,
            String target,
            String serialNumber,
            int msgType,
            String filePath,
            String uniqueId,
            int sourceLang,
            int targetLang,
            int duration,
            int editState) {
        this.id = id;
        this.sendTime = sendTime;
        this.mid = mid;
        this.gid = gid;
        this.deviceId = deviceId;
        this.audioUrl = audioUrl;
        this.source = source;
        this.target = target;
        this.serialNumber = serialNumber;
        this.msgType = msgType;
        this.filePath = filePath;
        this.uniqueId = uniqueId;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.duration = duration;
        this.editState = editState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getSourceLang() {
        return sourceLang;
    }

    public void setSourceLang(int sourceLang) {
        this.sourceLang = sourceLang;
    }

    public int getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(int targetLang) {
        this.targetLang = targetLang;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }
}
