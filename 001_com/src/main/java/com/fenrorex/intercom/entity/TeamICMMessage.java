/*
 * Plain data holder for one voice message, with a getter and a setter for every field. The full
 * constructor takes the stored fields in declaration order. The empty constructor leaves
 * references null and numbers 0, which gives a zero audioType and msgType. Nothing here checks
 * ranges or links fields to each other, so callers decide which combinations are valid.
 */
package com.fenrorex.intercom.entity;

/**
 * A team voice message, stored by TeamICMMessageDao in TEAM_ICMMESSAGE and sent as the push body.
 * audioType: 0 recorded, 1 synthesised; msgType: 0 own, 1 other member's, 2 time row.
 * translating and playing are screen state only: neither stored nor sent.
 */
public class TeamICMMessage {
    /**
     * A Long rather than a long, so a message not yet given a key can hold null.
     */
    private Long id;
    private int mid;
    private String filePath;
    private String deviceId;
    private String gid;
    private String serialNumber;
    private long sendTime;
    private int sourceLang;
    private int targetLang;
    private String uniqueId;
    private int duration;
    private String target;
    private String audioUrl;
    private int audioType;
    private int msgType;
    /**
     * The transient keyword is what keeps Java serialization and Gson's default settings from
     * writing these two flags. A message read back from either therefore starts with both false.
     */
    private transient boolean translating;
    private transient boolean playing;

    /**
     * Takes the fields in declaration order, leaving out the two transient flags, which always
     * start false here. Swapping two int arguments, such as sourceLang and targetLang, compiles
     * without error, so keep the order.
     */
    public TeamICMMessage(Long id, int mid, String filePath, String deviceId, String gid, String serialNumber, long sendTime, int sourceLang, int targetLang, String uniqueId, int duration, String target, String audioUrl, int audioType, int msgType) {
        this.id = id;
        this.mid = mid;
        this.filePath = filePath;
        this.deviceId = deviceId;
        this.gid = gid;
        this.serialNumber = serialNumber;
        this.sendTime = sendTime;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.uniqueId = uniqueId;
        this.duration = duration;
        this.target = target;
        this.audioUrl = audioUrl;
        this.audioType = audioType;
        this.msgType = msgType;
    }

    /**
     * The no-argument form lets reflective builders such as Gson create the object and fill fields
     * afterwards.
     */
    public TeamICMMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return this.mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGid() {
        return this.gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSourceLang() {
        return this.sourceLang;
    }

    public void setSourceLang(int sourceLang) {
        this.sourceLang = sourceLang;
    }

    public int getTargetLang() {
        return this.targetLang;
    }

    public void setTargetLang(int targetLang) {
        this.targetLang = targetLang;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioType() {
        return this.audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getMsgType() {
        return this.msgType;
    }

    /**
     * Any int is accepted. Only the values listed in the class comment have a meaning.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isTranslating() {
        return this.translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
