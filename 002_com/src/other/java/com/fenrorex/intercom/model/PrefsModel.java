/*
 * Stores three intercom settings in shared preferences through PrefsUtils and tells the rest of
 * the app when they change. The setter for the active channel and the setter for audio post an
 * ICMEventMSG on the default EventBus. Unread-message changes are broadcast as a bubble instead.
 * The unread flag is also cached in a static field, which is refreshed from preferences on every
 * read.
 */
package com.fenrorex.intercom.model;

import android.content.Context;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.common.utils.BroadcastUtil;
import com.fenrorex.common.utils.IntercomUtils;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.PrefsUtils;
import com.fenrorex.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class PrefsModel {

    private static final String PREFS_CHECKED_CHANNEL = "CheckedChannel";
    private static final String PREFS_AUDIO_ENABLED = "AudioEnabled";
    private static final String PREFS_HAS_UNREAD_MESSAGE = "HasUnreadMsg";
    /**
     * Cached copy of the stored unread flag. It starts false on each process start until
     * isHasUnreadMessage reads preferences.
     */
    private static boolean hasUnreadMsg = false;

    /**
     * Returns "" when no channel has been chosen.
     */
    public static String getActiveChannel(Context context) {
        return PrefsUtils.getPrefs(context, PREFS_CHECKED_CHANNEL, "");
    }

    public static void setActiveChannel(Context context, String gid) {
        // Updates the shared static gid first, so code reading IntercomUtils.IntercomGid sees the
        // new channel before the event is posted.
        IntercomUtils.IntercomGid = gid;
        Logger.i("set active channel : " + gid);
        PrefsUtils.setPrefs(context, PREFS_CHECKED_CHANNEL, gid);

        EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_ACTIVE_CHANNEL, gid));
    }

    public static boolean isAudioEnabled(Context context) {
        // Defaults to false when never set.
        return PrefsUtils.getPrefs(context, PREFS_AUDIO_ENABLED, false);
    }

    public static void setAudioEnabled(Context context, boolean enabled) {
        PrefsUtils.setPrefs(context, PREFS_AUDIO_ENABLED, enabled);

        EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_MUTE_ENABLE, Boolean.valueOf(enabled)));
    }

    public static void setHasUnreadMessage(Context context, boolean hasNewMsg) {
        // Clearing always sends a hide bubble. Setting sends a show bubble only when the cached
        // flag is false, so repeated true calls in one run show it once. After a restart the cache
        // is false, so the first true call shows the bubble again.
        if (!hasNewMsg) {
            notifyBubbleShow(context, hasNewMsg);
        } else if (!hasUnreadMsg) {
            notifyBubbleShow(context, hasNewMsg);
        }
        // Preferences are written only when the stored value differs; reading it also refreshes
        // the in-memory copy, which starts false after a restart.
        if (isHasUnreadMessage(context) != hasNewMsg) {
            hasUnreadMsg = hasNewMsg;
            PrefsUtils.setPrefs(context, PREFS_HAS_UNREAD_MESSAGE, hasNewMsg);
        }
    }

    public static boolean isHasUnreadMessage(Context context) {
        hasUnreadMsg = PrefsUtils.getPrefs(context, PREFS_HAS_UNREAD_MESSAGE, false);
        return hasUnreadMsg;
    }

    /**
     * Sends a bubble with empty content and model type 2, shown or hidden as isShow says.
     */
    private static void notifyBubbleShow(Context context, boolean isShow) {
        BubbleMessage bubble = new BubbleMessage();
        bubble.setContent("");
        bubble.setModelType(2);
        bubble.setShow(isShow);
        BroadcastUtil.notifyBubbleBroadcast(context, bubble);
    }
}
