/*
 * Mutable holder for an event: an int session value, an optional channel string and an arbitrary
 * content object. Each constructor sets only the fields it names and leaves the rest at 0 or null,
 * so receivers should expect null in whichever field the sender skipped.
 */
package com.fenrorex.intercom.common;

public class TeamICMEventMSG {
    private int session;
    private Object content;
    private String channel;

    public TeamICMEventMSG() {
    }

    public TeamICMEventMSG(int session, Object content) {
        this.session = session;
        this.content = content;
    }

    /**
     * A String second argument selects this overload over the Object one, so the string becomes
     * the channel, not the content.
     */
    public TeamICMEventMSG(int session, String channel) {
        this.session = session;
        this.channel = channel;
    }

    public TeamICMEventMSG(int session, String channel, Object content) {
        this.session = session;
        this.content = content;
        this.channel = channel;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
