/*
 * Mutable event payload that pairs an integer session code with an optional channel string and an
 * arbitrary content object. Each constructor sets only the fields it takes and leaves the others
 * at their defaults. Any field can be replaced later through its setter.
 */
package com.fenrorex.intercom.common;

public class ICMEventMSG {
    private int session;
    private Object content;
    private String channel;

    /**
     * Leaves session at 0 and both channel and content null.
     */
    public ICMEventMSG() {
    }

    public ICMEventMSG(int session, Object content) {
        this.session = session;
        this.content = content;
    }

    public ICMEventMSG(int session, String channel) {
        this.session = session;
        this.channel = channel;
    }

    public ICMEventMSG(int session, String channel, Object content) {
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
