// Stand-in for the maker's broadcast helper: sends the bubble message to the launcher as a
// broadcast (action ACTION_BUBBLE, the message under EXTRA_BUBBLE).
package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.content.Intent;

import com.fenrorex.moui.common.entity.pagerBean.BubbleMessage;

public class BroadcastUtil {
    public static final String ACTION_BUBBLE = "com.fenrorex.moui.action.BUBBLE";
    public static final String EXTRA_BUBBLE = "bubbleMessage";

    public static void notifyBubbleBroadcast(Context context, BubbleMessage message) {
        Intent intent = new Intent(ACTION_BUBBLE);
        intent.putExtra(EXTRA_BUBBLE, message);
        context.sendBroadcast(intent);
    }
}
