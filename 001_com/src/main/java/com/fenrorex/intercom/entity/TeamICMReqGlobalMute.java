/*
 * Request data that pairs a device id with a global mute value stored as an int. It has plain
 * getters and setters and no checks.
 */
package com.fenrorex.intercom.entity;

public class TeamICMReqGlobalMute {
    private String deviceId;
    private int globalMute;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getGlobalMute() {
        return globalMute;
    }

    public void setGlobalMute(int globalMute) {
        this.globalMute = globalMute;
    }
}
