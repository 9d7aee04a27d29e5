/*
 * Request body with the device id, the team gid and the new team name. All three are strings that
 * stay null until set.
 */
package com.fenrorex.intercom.entity;

/**
 * Request to rename a team.
 */
public class TeamICMReqGname {
    private String deviceId;
    private String gid;
    private String gname;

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

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
