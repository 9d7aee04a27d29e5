/*
 * Holds one channel's record (id, name, creating device, language, per-device index, serial
 * number, invitation code and its validity, member count, mute flag and timestamp) and lets
 * Android pass it between components through a Parcel. writeToParcel and the Parcel constructor
 * must list the fields in the same order, because a Parcel stores values only by position. copy
 * replaces the whole record from another instance, while copyConfig carries over only the mute and
 * language settings.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamICMOldChannel implements Parcelable {

    /**
     * 频道id
     */
    private String gid;
    /**
     * 频道昵称
     */
    private String gname;
    /**
     * 创建频道设备的设备编号
     */
    private String deviceId;
    /**
     * 频道语种
     */
    private int languageId;
    /**
     * 频道在某设备上的序号
     */
    private int channelIndex;
    /**
     * 频道的序列号
     */
    private String serialNumber;
    /**
     * 邀请码
     */
    private String invitationCode;
    /**
     * 邀请码有效期
     */
    private int validity;
    /**
     * 频道内人数
     */
    private int count;
    /**
     * 是否静音
     */
    private int mute;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * Overwrites all eleven fields with those of entity, and the String fields then refer to the
     * same objects. A null entity throws NullPointerException on the first access.
     */
    public void copy(TeamICMOldChannel entity){
        this.gid = entity.gid;
        this.gname = entity.gname;
        this.deviceId = entity.deviceId;
        this.languageId = entity.languageId;
        this.channelIndex = entity.channelIndex;
        this.serialNumber = entity.serialNumber;
        this.invitationCode = entity.invitationCode;
        this.validity = entity.validity;
        this.count = entity.count;
        this.timestamp = entity.timestamp;
        this.mute = entity.mute;
    }

    /**
     * Takes only mute and languageId from entity. The channel's identity, invitation data, count
     * and timestamp stay as they were.
     */
    public void copyConfig(TeamICMOldChannel entity)
    {
        this.mute = entity.mute;
        this.languageId = entity.languageId;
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

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order of strings, ints and a final long. A field added here
     * must be read at the same position in the Parcel constructor, or every value after it is read
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public TeamICMOldChannel() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. For example, the fourth
     * value read is the int languageId.
     */
    protected TeamICMOldChannel(Parcel in) {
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
     * Android requires this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays for them.
     */
    public static final Parcelable.Creator<TeamICMOldChannel> CREATOR = new Parcelable.Creator<TeamICMOldChannel>() {
        @Override
        public TeamICMOldChannel createFromParcel(Parcel source) {
            return new TeamICMOldChannel(source);
        }

        @Override
        public TeamICMOldChannel[] newArray(int size) {
            return new TeamICMOldChannel[size];
        }
    };
}
