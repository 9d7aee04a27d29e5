/*
 * Request data for a nickname lookup, naming the asking device, the friend and a serial number. It
 * has plain getters and setters and does no validation.
 */
package com.fenrorex.intercom.entity;

/**
 * <pre>
 * group      com.fenrorex.intercom.entity
 * describe	  昵称请求
 * </pre>
 */
public class TeamICMReqNickname {
    /**
     * All three fields are Strings and start as null until a setter is called.
     */
    private String deviceId;
    private String friendId;
    private String serialNumber;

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
}
