/*
 * Orders channel list entities by timestamp, newest first, as a raw Comparator.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.intercom.entity.TeamChannelListEntity;

import java.util.Comparator;

public class SortClass implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Any other element type makes these casts throw ClassCastException; equal timestamps
        // compare as 0.
        TeamChannelListEntity channel1 = (TeamChannelListEntity) o1;
        TeamChannelListEntity channel2 = (TeamChannelListEntity) o2;
        // newest timestamp first
        if (channel2.getTimestamp()> channel1.getTimestamp())
            return 1;
        else if(channel2.getTimestamp()< channel1.getTimestamp())
            return -1;
        return 0;
    }
}
