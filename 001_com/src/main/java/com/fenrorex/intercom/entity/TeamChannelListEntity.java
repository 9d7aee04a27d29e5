package com.fenrorex.intercom.entity;

/**
 * A row of the channel list: a channel with its view type (257 public, 258 private) and flags.
 */
public class TeamChannelListEntity extends TeamICMChannel {
    private int viewType;
    private boolean unread;
    private boolean play;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isPlay() {
        return play;
    }
}
