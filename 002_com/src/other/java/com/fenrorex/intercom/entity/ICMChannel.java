/*
 * Holds one intercom channel as a plain entity that ICMChannelDB stores and that can be passed
 * between Android components as a Parcelable. copy takes on every field of another channel except
 * id and unRead, which lets ICMChannelDB.insertOrUpdate refresh a stored row while keeping its key
 * and unread flag. copyConfig copies only the user settings, mute and language. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, or values land in the wrong
 * fields on the other side.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ICMChannel implements Parcelable {
    /**
     * Row key. It stays null until the channel has a stored id, and ICMChannelDB.insertOrUpdate
     * returns it for an updated row. Because it is boxed, it is written with writeValue, which
     * keeps a null.
     */
    private Long id;
    //频道ID
    private String gid;
    //频道名
    private String gname;
    //设备ID
    private String deviceId;
    //频道语言ID
    private int languageId;
    /**
     * Sort key for ICMChannelDB.query(), lowest first.
     */
    private int channelIndex;
    //频道所属设备序列号
    private String serialNumber;
    //绑定邀请码
    private String invitationCode;
    //频道有效性
    private int validity;
    //频道成员总数
    private int count;
    //频道免打扰
    private int mute;
    //频道更新时间
    private long timestamp;
    //频道是否有新消息
    private boolean unRead;
    //本地数据，设备安装的ID
    private String deviceIdOwner;

    /**
     * Overwrites every field except id and unRead. For example, a stored channel with id 7 and
     * unRead true that copies a fresh server channel still has id 7 and unRead true, but takes the
     * new name, count and timestamp.
     */
    public void copy(ICMChannel channel) {
        this.gid = channel.gid;
        this.gname = channel.gname;
        this.deviceId = channel.deviceId;
        this.languageId = channel.languageId;
        this.channelIndex = channel.channelIndex;
        this.serialNumber = channel.serialNumber;
        this.invitationCode = channel.invitationCode;
        this.validity = channel.validity;
        this.count = channel.count;
        this.timestamp = channel.timestamp;
        this.mute = channel.mute;
        this.deviceIdOwner = channel.deviceIdOwner;
    }

    /**
     * Copies just the mute setting and language id, leaving identity, membership and timing fields
     * as they are.
     */
    public void copyConfig(ICMChannel channel) {
        this.mute = channel.mute;
        this.languageId = channel.languageId;
    }

    @Override
    public String toString() {
        // gname, unRead and deviceIdOwner are left out of this text.
        return "ICMChannel{" +
                "id=" + id +
                ", gid='" + gid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", languageId=" + languageId +
                ", channelIndex=" + channelIndex +
                ", serialNumber='" + serialNumber + '\'' +
                ", invitationCode='" + invitationCode + '\'' +
                ", validity=" + validity +
                ", count=" + count +
                ", mute=" + mute +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Used for an empty channel whose fields are filled by the setters.
     */
    public ICMChannel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return this.gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return this.gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLanguageId() {
        return this.languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getChannelIndex() {
        return this.channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getValidity() {
        return this.validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMute() {
        return this.mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * isUnRead and getUnRead return the same field.
     */
    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getUnRead() {
        return unRead;
    }

    public String getDeviceIdOwner() {
        return deviceIdOwner;
    }

    public void setDeviceIdOwner(String deviceIdOwner) {
        this.deviceIdOwner = deviceIdOwner;
    }

    /**
     * Takes every field, including id and unRead, in declaration order.
     */
    public ICMChannel(Long id, String gid, String gname, String deviceId, int languageId, int channelIndex, String serialNumber, String invitationCode, int validity, int count, int mute, long timestamp, boolean unRead, String deviceIdOwner) {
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
        this.unRead = unRead;
        this.deviceIdOwner = deviceIdOwner;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in ICMChannel(Parcel). unRead travels as one byte, 1
     * for true and 0 for false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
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
        dest.writeByte(this.unRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceIdOwner);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Any non-zero byte
     * restores unRead as true.
     */
    protected ICMChannel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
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
        this.unRead = in.readByte() != 0;
        this.deviceIdOwner = in.readString();
    }

    /**
     * Lets Android rebuild ICMChannel objects and arrays from a Parcel.
     */
    public static final Creator<ICMChannel> CREATOR = new Creator<ICMChannel>() {
        @Override
        public ICMChannel createFromParcel(Parcel source) {
            return new ICMChannel(source);
        }

        @Override
        public ICMChannel[] newArray(int size) {
            return new ICMChannel[size];
        }
    };
}
