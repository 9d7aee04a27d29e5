/*
 * Groups channels into a public list and a private list, together with a quickgId string and a
 * globalMute int, and makes the whole set Parcelable. Each list is written element by element
 * through TeamICMChannel's own parcel code and rebuilt with TeamICMChannel.CREATOR. The nested
 * format therefore follows TeamICMChannel's field order.
 */
package com.fenrorex.intercom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 类描述：小组公聊接口响应实体
 */
public class TeamICMChannelResponse implements Parcelable {

    private Long id;

    /**
     * quickgId is a plain string, and the class does not check it against the gid values in the
     * lists.
     */
    private String quickgId;
    private List <TeamICMChannel> publicinfo;
    private List <TeamICMChannel> privateinfo;
    private int globalMute;

    @Override
    public String toString() {
        return "TeamICMChannelResponse{"
            + "id="
            + id
            + ", quickgId='"
            + quickgId
            + '\''
            + ", publicinfo="
            + publicinfo
            + ", privateinfo="
            + privateinfo
            + ", globalMute='"
            + globalMute
            + '\''
            + '}';
    }

    public TeamICMChannelResponse() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuickgId() {
        return this.quickgId;
    }

    public void setQuickgId(String quickgId) {
        this.quickgId = quickgId;
    }

    public List <TeamICMChannel> getPublicinfo() {
        return this.publicinfo;
    }

    public void setPublicinfo(List <TeamICMChannel> publicinfo) {
        this.publicinfo = publicinfo;
    }

    public List <TeamICMChannel> getPrivateinfo() {
        return this.privateinfo;
    }

    public void setPrivateinfo(List <TeamICMChannel> privateinfo) {
        this.privateinfo = privateinfo;
    }

    public int getGlobalMute() {
        return globalMute;
    }

    public void setGlobalMute(int globalMute) {
        this.globalMute = globalMute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes through writeValue so that a null id survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.quickgId);
        // writeTypedList writes the list length and then each element. A null list is written as a
        // negative length, which createTypedArrayList reads back as null, so null and empty lists
        // stay distinct.
        dest.writeTypedList(this.publicinfo);
        dest.writeTypedList(this.privateinfo);
        dest.writeInt(this.globalMute);
    }

    /**
     * Reads id, quickgId, the public list, the private list and globalMute in the same order they
     * were written.
     */
    protected TeamICMChannelResponse(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.quickgId = in.readString();
        this.publicinfo = in.createTypedArrayList(TeamICMChannel.CREATOR);
        this.privateinfo = in.createTypedArrayList(TeamICMChannel.CREATOR);
        this.globalMute = in.readInt();
    }

    public static final Parcelable.Creator <TeamICMChannelResponse> CREATOR = new Parcelable.Creator <TeamICMChannelResponse>() {
        @Override
        public TeamICMChannelResponse createFromParcel(Parcel source) {
            return new TeamICMChannelResponse(source);
        }

        @Override
        public TeamICMChannelResponse[] newArray(int size) {
            return new TeamICMChannelResponse[size];
        }
    };
}
