/*
 * Represents one intercom channel, both as stored in the TEAM_ICMCHANNEL table by
 * TeamICMChannelDao and as passed between components as a Parcelable. The DAO builds it with the
 * twelve-argument constructor, fills it through the setters and reads quick through getQuick.
 * writeToParcel and the Parcel constructor carry every field, id included, in one fixed order.
 * copy lets an existing instance take over all field values of another one, so code holding a
 * reference sees the new data without replacing the object.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TeamICMChannel implements Parcelable {


    /**
     * id is a Long so it can be null before the row is inserted; TeamICMChannelDao treats null as
     * having no key.
     */
    private Long id;
    private String gid;
    private String gname;
    private int languageId;
    private int count;
    private int mute;       //禁止群聊成员互相聊天， 0：关闭（默认） 1：开启
    private long timestamp;
    private String friendId;
    private String serialNumber;
    private String meNickname;
    /**
     * This is saved in the database as INTEGER 0 or 1 and in a parcel as a single byte.
     */
    private boolean quick;
    private int type;              // 频道类型

    /**
     * Overwrites all twelve fields, including id, with those of channel. The strings are shared
     * references rather than duplicates, which is harmless because String is immutable. channel
     * must not be null, since its fields are read straight away.
     */
    public void copy(TeamICMChannel channel) {
        this.id = channel.getId();
        this.gid = channel.gid;
        this.gname = channel.gname;
        this.languageId = channel.getLanguageId();
        this.count = channel.getCount();
        this.mute = channel.getMute();
        this.timestamp = channel.getTimestamp();
        this.friendId = channel.getFriendId();
        this.serialNumber = channel.getSerialNumber();
        this.meNickname = channel.getMeNickname();
        this.quick = channel.isQuick();
        this.type = channel.getType();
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

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * isQuick and getQuick return the same field; the DAO calls getQuick when binding.
     */
    public boolean isQuick() {
        return quick;
    }

    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TeamICMChannel{"
            + "gid='"
            + gid
            + '\''
            + ", gname='"
            + gname
            + '\''
            + ", languageId='"
            + languageId
            + '\''
            + ", count="
            + count
            + ", mute="
            + mute
            + ", timestamp="
            + timestamp
            + ", friendId='"
            + friendId
            + '\''
            + ", serialNumber='"
            + serialNumber
            + '\''
            + ", quick="
            + quick
            +", type="
            + type
            + '}';
    }

    public TeamICMChannel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the nullable Long id because writeLong cannot represent null. The
        // Parcel constructor reads it back with readValue and a cast.
        dest.writeValue(this.id);
        dest.writeString(this.gid);
        dest.writeString(this.gname);
        dest.writeInt(this.languageId);
        dest.writeInt(this.count);
        dest.writeInt(this.mute);
        dest.writeLong(this.timestamp);
        dest.writeString(this.friendId);
        dest.writeString(this.serialNumber);
        dest.writeString(this.meNickname);
        // quick becomes the byte 1 or 0, and the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.quick ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    public String getMeNickname() {
        return this.meNickname;
    }

    public void setMeNickname(String meNickname) {
        this.meNickname = meNickname;
    }

    public boolean getQuick() {
        return this.quick;
    }

    /**
     * Field reads follow writeToParcel exactly, because a mismatch would shift every later value
     * into the wrong field.
     */
    protected TeamICMChannel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.gid = in.readString();
        this.gname = in.readString();
        this.languageId = in.readInt();
        this.count = in.readInt();
        this.mute = in.readInt();
        this.timestamp = in.readLong();
        this.friendId = in.readString();
        this.serialNumber = in.readString();
        this.meNickname = in.readString();
        this.quick = in.readByte() != 0;
        this.type = in.readInt();
    }

    /**
     * The parameter order equals the table's column order, which readEntity in TeamICMChannelDao
     * relies on when it passes cursor values by position.
     */
    public TeamICMChannel(Long id, String gid, String gname, int languageId, int count, int mute, long timestamp, String friendId, String serialNumber, String meNickname, 
        boolean quick, int type) {
        this.id = id;
        this.gid = gid;
        this.gname = gname;
        this.languageId = languageId;
        this.count = count;
        this.mute = mute;
        this.timestamp = timestamp;
        this.friendId = friendId;
        this.serialNumber = serialNumber;
        this.meNickname = meNickname;
        this.quick = quick;
        this.type = type;
    }

    /**
     * Android uses CREATOR to rebuild channels from parcels, and TeamICMChannelResponse passes it
     * to createTypedArrayList to rebuild its lists.
     */
    public static final Parcelable.Creator <TeamICMChannel> CREATOR = new Parcelable.Creator <TeamICMChannel>() {
        @Override
        public TeamICMChannel createFromParcel(Parcel source) {
            return new TeamICMChannel(source);
        }

        @Override
        public TeamICMChannel[] newArray(int size) {
            return new TeamICMChannel[size];
        }
    };

    // 频道类型注解
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel_Type {
    }
}
