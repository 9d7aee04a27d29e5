/*
 * Request data for a private channel. It carries the asking device, the friend, a serial number
 * and the requester's own nickname as plain Strings with getters and setters and no validation.
 */
package com.fenrorex.intercom.entity;

/**
 * <pre>
 * group      com.fenrorex.intercom.entity
 * describe	  私有频道请求
 * </pre>
 */
public class TeamICMReqPrivateChannel {

    private String deviceId;
    private String friendId;
    private String serialNumber;
    /**
     * The nickname of the sending side, as opposed to the friend named by friendId.
     */
    private String meNickname;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMeNickname() {
        return meNickname;
    }

    public void setMeNickname(String meNickname) {
        this.meNickname = meNickname;
    }
}
