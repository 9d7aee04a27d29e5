package com.fenrorex.intercom.entity;

/**
 * Request to join a team by invitation code, or to create one by name.
 */
public class TeamICMReqJoin {
    private String deviceId;
    private String invitationCode;
    private String gname;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
