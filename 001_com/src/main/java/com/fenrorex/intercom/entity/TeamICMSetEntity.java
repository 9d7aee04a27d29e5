/*
 * One cell of a settings grid: an image resource id, a label, a position number and the channel
 * the cell acts on. The constructor sets all four, and each has a setter.
 */
package com.fenrorex.intercom.entity;

/**
 * An item of the channel settings grid; position 1 language ... 9 delete.
 */
public class TeamICMSetEntity {
    private int resId;
    private String name;
    private int position;
    private TeamICMChannel channel;

    public TeamICMSetEntity(int resId, String name, int position, TeamICMChannel channel) {
        this.resId = resId;
        this.name = name;
        this.position = position;
        // Keeps the reference it is given, so changes made to that channel elsewhere show through
        // here.
        this.channel = channel;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TeamICMChannel getChannel() {
        return channel;
    }

    public void setChannel(TeamICMChannel channel) {
        this.channel = channel;
    }
}
