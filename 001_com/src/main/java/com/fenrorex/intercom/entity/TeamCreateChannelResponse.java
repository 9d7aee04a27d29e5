/*
 * Stores the data returned for a newly created channel group and carries it between Android
 * components as a Parcelable: identifiers, name, language, channel slot, invitation code, expiry
 * and flags. writeToParcel and the Parcel constructor move gid through timestamp in one fixed
 * order, and CREATOR is how Android rebuilds an instance from a parcel. Apart from that, the class
 * is plain getters and setters over its fields.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：创建小组接口响应实体
 */
public class TeamCreateChannelResponse implements Parcelable {

    private Long id;
    private String gid;
    private String gname;
    private String deviceId;
    private int languageId;
    private int channelIndex;
    private String serialNumber;
    private String invitationCode;
    //过期时间 :0 则 无限制，正数为指定过期天数
    private int validity;

    //    0：该设备下为不可用；1：该设备下可用；
    private int count;

    //    禁止群聊成员互相聊天， 0：关闭（默认） 1：开启
    private int mute;

    /**
     * The timestamp is held as a 64-bit long and written with writeLong, so it keeps its full
     * range across a parcel.
     */
    private long timestamp;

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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. Parcel data carries no field
        // names, so swapping two writes, for example languageId and channelIndex, would silently
        // put each value into the other field on the reading side.
        dest.writeString(this.gid);
        dest.writeString(this.gname);
        dest.writeString(this.deviceId);
        dest.writeInt(this.languageId);
        dest.writeInt(this.channelIndex);
        dest.writeString(this.serialNumber);
        dest.writeString(this.invitationCode);
        dest.writeInt(this.validity);
        dest.writeInt(this.count);
        dest.writeInt(this.mute);
        dest.writeLong(this.timestamp);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * The empty constructor leaves references null and numeric fields at 0 until they are set.
     */
    public TeamCreateChannelResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, two ints, two strings, three
     * ints, then one long.
     */
    protected TeamCreateChannelResponse(Parcel in) {
        this.gid = in.readString();
        this.gname = in.readString();
        this.deviceId = in.readString();
        this.languageId = in.readInt();
        this.channelIndex = in.readInt();
        this.serialNumber = in.readString();
        this.invitationCode = in.readString();
        this.validity = in.readInt();
        this.count = in.readInt();
        this.mute = in.readInt();
        this.timestamp = in.readLong();
    }

    /**
     * Sets all twelve fields at once, including id.
     */
    public TeamCreateChannelResponse(Long id, String gid, String gname, String deviceId,
            int languageId, int channelIndex, String serialNumber, String invitationCode,
            int validity, int count, int mute, long timestamp) {
        this.id = id;
        this.gid = gid;
        this.gname = gname;
        this.deviceId = deviceId;
        this.languageId = languageId;
        this.channelIndex = channelIndex;
        this.serialNumber = serialNumber;
        this.invitationCode = invitationCode;
        this.validity = validity;
        this.count = count;
        this.mute = mute;
        this.timestamp = timestamp;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to allocate typed arrays through
     * newArray.
     */
    public static final Parcelable.Creator<TeamCreateChannelResponse> CREATOR = new Parcelable
            .Creator<TeamCreateChannelResponse>() {
        @Override
        public TeamCreateChannelResponse createFromParcel(Parcel source) {
            return new TeamCreateChannelResponse(source);
        }

        @Override
        public TeamCreateChannelResponse[] newArray(int size) {
            return new TeamCreateChannelResponse[size];
        }
    };
}
