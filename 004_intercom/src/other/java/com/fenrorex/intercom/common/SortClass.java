/*
 * Orders ChannelListEntity objects by timestamp, newest first, for use by a sorting call; any
 * other argument type fails the casts with ClassCastException.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.intercom.entity.ChannelListEntity;

import java.util.Comparator;

public class SortClass implements Comparator {

    public SortClass() {
        super();
    }

    /**
     * 按时间戳降序排序
     */
    public int compare(Object a, Object b) {
        ChannelListEntity user1 = (ChannelListEntity) a;
        ChannelListEntity user2 = (ChannelListEntity) b;
        // With a at 5 and b at 9, this returns 1, so b sorts ahead of a.
        if (user2.getTimestamp() > user1.getTimestamp()) {
            return 1;
        } else if (user2.getTimestamp() < user1.getTimestamp()) {
            return -1;
        } else {
            return 0;
        }
    }
}
