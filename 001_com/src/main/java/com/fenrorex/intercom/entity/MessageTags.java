/*
 * Value object made of a channel gid and a unique id, with equals and hashCode built on the same
 * two fields so it works as a HashMap or HashSet key. Either field may be null, and two nulls
 * compare equal.
 */
package com.fenrorex.intercom.entity;

import java.util.Objects;

/**
 * Identifies a sent message by channel gid and unique id; equal tags name the same message.
 */
public class MessageTags {
    private String gid;
    private String uniqueId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageTags)) return false;
        MessageTags that = (MessageTags) o;
        return Objects.equals(gid, that.gid) && Objects.equals(uniqueId, that.uniqueId);
    }

    @Override
    public int hashCode() {
        // Both fields have setters, so changing one after the tag is stored in a hash-based
        // collection leaves it filed under its old hash.
        return Objects.hash(gid, uniqueId);
    }
}
