/*
 * Request body pairing a device and team gid with two int settings. The strings start null and the
 * ints start 0.
 */
package com.fenrorex.intercom.entity;

/**
 * Request to set a member's own team configuration: mute and language.
 */
public class TeamICMReqSetChannelCfg {
    private String deviceId;
    private String gid;
    /**
     * Plain ints with no range check, so an unset mute or languageId is sent as 0.
     */
    private int mute;
    private int languageId;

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

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
