/*
 * Holds one member of a channel group and makes it Parcelable: a device id, the serial number used
 * in that group, and an int flag telling how that number was assigned.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：小组成员实体
 */
public class TeamICMMember implements Parcelable {

    private String deviceId;            // 成员的DeviceId
    private String serialNumber;        // 成员在本群里使用的serialNumber
    private int isSysSerialNumber;      // 0为用户自定义，1为系统分配暂不同步
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getIsSysSerialNumber() {
        return isSysSerialNumber;
    }

    public void setIsSysSerialNumber(int isSysSerialNumber) {
        this.isSysSerialNumber = isSysSerialNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order deviceId, serialNumber, isSysSerialNumber must match the reads in the
        // Parcel constructor, because a parcel stores values only by position.
        dest.writeString(this.deviceId);
        dest.writeString(this.serialNumber);
        dest.writeInt(this.isSysSerialNumber);
    }

    /**
     * The default constructor leaves both strings null and the flag at 0.
     */
    public TeamICMMember() {
    }

    protected TeamICMMember(Parcel in) {
        this.deviceId = in.readString();
        this.serialNumber = in.readString();
        this.isSysSerialNumber = in.readInt();
    }

    public static final Parcelable.Creator <TeamICMMember> CREATOR = new Parcelable.Creator <TeamICMMember>() {
        @Override
        public TeamICMMember createFromParcel(Parcel source) {
            return new TeamICMMember(source);
        }

        @Override
        public TeamICMMember[] newArray(int size) {
            return new TeamICMMember[size];
        }
    };
}
