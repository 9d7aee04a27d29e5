package com.fenrorex.intercom.entity;

/**
 * Request of the team list of a device (com.fenrorex.mpush.team.findlist).
 */
public class TeamICMReqChannel {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
