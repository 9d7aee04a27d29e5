/*
 * Holds one channel's values as plain fields matching the ICMCHANNEL columns, filled through the
 * twelve-argument constructor or the setters when ICMChannelDao reads a row. It implements
 * Parcelable so a channel can be passed between Android components: writeToParcel writes the
 * fields in a fixed order and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. copy overwrites this instance with another channel's values.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ICMChannel implements Parcelable {

	/**
	 * Boxed so that null can mean no row id yet; ICMChannelDao binds no key for null and
	 * afterwards sets the id SQLite assigned.
	 */
	private Long id;
	private String gid;
	private String gname;
	private int languageId;
	private int count;
	private int mute;
	private long timestamp;
	private String friendId;
	private String serialNumber;
	private String meNickname;
	/**
	 * Read through both isQuick and getQuick, which return this same field; the DAO uses getQuick.
	 */
	private boolean quick;
	private int type;

	/**
	 * Copies all twelve fields from channel into this object; channel must be non-null, and the
	 * String fields end up referring to the same string objects.
	 */
	public void copy(ICMChannel channel){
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

	@Retention(RetentionPolicy.SOURCE)
	public @interface Channel_Type{
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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
		return "ICMChannel{" +
				"gid='" + gid + '\'' +
				", gname='" + gname + '\'' +
				", languageId='" + languageId + '\'' +
				", count=" + count +
				", mute=" + mute +
				", timestamp=" + timestamp +
				", friendId='" + friendId + '\'' +
				", serialNumber='" + serialNumber + '\'' +
				", quick=" + quick +
				", type=" + type +
				'}';
	}

	/**
	 * Leaves id and the strings null, the numbers 0 and quick false until setters fill them.
	 */
	public ICMChannel() {
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used for the boxed id because it records a type tag, so a null id reads
		// back as null, which a plain writeLong could not carry.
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
		// The boolean travels as one byte, 1 or 0, and the Parcel constructor turns any nonzero
		// byte back into true.
		dest.writeByte(this.quick ? (byte) 1 : (byte) 0);
		dest.writeInt(this.type);
	}

	public String getMeNickname() {
		return meNickname;
	}

	public void setMeNickname(String meNickname) {
		this.meNickname = meNickname;
	}

	public boolean getQuick() {
		return this.quick;
	}

	protected ICMChannel(Parcel in) {
		// Reads must follow writeToParcel step for step; swapping two int reads would silently
		// exchange their values.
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

    public ICMChannel(Long id, String gid, String gname, int languageId, int count,
            int mute, long timestamp, String friendId, String serialNumber, String meNickname,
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
     * Android uses CREATOR to rebuild channels from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<ICMChannel> CREATOR = new Parcelable.Creator<ICMChannel>() {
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
