/*
 * Holds a command, session, optional tags and a timeout, with identity taken from command and tags
 * only.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.intercom.entity.MessageTags;

public class Token {
    private int command;
    private int session;
    private MessageTags tags;
    private int timeoutMs;

    public Token() {
        command = 0;
        session = 0;
        // Every constructor leaves the timeout at 6000 ms; only setTimeoutMs changes it.
        timeoutMs = 6000;
    }

    public Token(int command) {
        this(command, 0);
    }

    public Token(int command, int session) {
        this.command = command;
        this.session = session;
        timeoutMs = 6000;
    }

    /**
     * Session stays 0 here.
     */
    public Token(int command, MessageTags tags) {
        this.command = command;
        this.tags = tags;
        timeoutMs = 6000;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public MessageTags getTags() {
        return tags;
    }

    public void setTags(MessageTags tags) {
        this.tags = tags;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Session and timeout are ignored: Token(5, 1) equals Token(5, 2), since both have command 5
     * and null tags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Token)) return false;

        Token token = (Token) o;

        if (command != token.command) return false;
        return tags != null ? tags.equals(token.tags) : token.tags == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tokens always hash alike; with null tags
        // the hash is the command itself.
        int result = command;
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        return result;
    }
}
