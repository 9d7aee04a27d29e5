/*
 * Holds one channel record (group id and name, device id, language, channel index, serial number,
 * invitation code, validity, count, mute value, timestamp) plus an optional id, and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. The platform calls the CREATOR field to rebuild instances.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateChannelResponse implements Parcelable {

    private String gid;
    private String gname;
    private String deviceId;
    private int languageId;
    private int channelIndex;
    private String serialNumber;

    /**
     * Boxed, so it can be null. It is set only by setId or the full constructor and is never
     * written to a parcel.
     */
    private Long id;
    private String invitationCode;
    private int validity;
    private int count;
    private int mute;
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
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eleven values: five strings, five ints and one long. Id is skipped, so a copy
        // read back through CREATOR has a null id. A new field must be added here and in the
        // Parcel constructor at the same position.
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
     * Empty instance for callers that fill fields through setters. Int and long fields start at 0,
     * strings and id at null.
     */
    public CreateChannelResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A read out of step shifts every later value:
     * swapping the languageId and channelIndex reads would store each value in the other field. It
     * is called from CREATOR.
     */
    protected CreateChannelResponse(Parcel in) {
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
     * Sets every field, including id, unlike the Parcel constructor, which leaves id null.
     */
    public CreateChannelResponse(Long id, String gid, String gname, String deviceId,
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
     * Android looks up this public static field by name to unparcel the class. newArray returns an
     * array of the given size whose entries are all null.
     */
    public static final Parcelable.Creator<CreateChannelResponse> CREATOR = new Parcelable.Creator<CreateChannelResponse>() {
        @Override
        public CreateChannelResponse createFromParcel(Parcel source) {
            return new CreateChannelResponse(source);
        }

        @Override
        public CreateChannelResponse[] newArray(int size) {
            return new CreateChannelResponse[size];
        }
    };
}
