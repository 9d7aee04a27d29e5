/*
 * Request body made of a device id and a team gid. Both stay null until their setters are called.
 */
package com.fenrorex.intercom.entity;

/**
 * Request of a team's invitation code.
 */
public class TeamICMReqInvite {
    private String deviceId;
    private String gid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
