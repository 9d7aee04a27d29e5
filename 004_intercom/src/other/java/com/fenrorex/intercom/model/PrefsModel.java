/*
 * Keeps intercom settings in preferences under fixed keys: the selected channel id, audio on/off,
 * a quick-state flag and an unread-message flag. Setting the channel or audio also posts an
 * ICMEventMSG on the default EventBus so subscribers learn of it, and setting the channel also
 * updates IntercomUtils.IntercomGid. The unread flag is mirrored in a static field and drives a
 * bubble broadcast.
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
    private static final String PREFS_QUICK_STATE = "quickState";
    private static final String PREFS_HAS_UNREAD_MESSAGE = "HasUnreadMsg";

    /**
     * In-memory copy of the stored unread flag. It starts false and is refreshed only by
     * isHasUnreadMessage or by a changed value in setHasUnreadMessage.
     */
    private static boolean hasUnreadMsg = false;

    public static String getActiveChannel(Context context) {
        // Returns an empty string when no channel has been saved.
        return PrefsUtils.getPrefs(context, PREFS_CHECKED_CHANNEL, "");
    }

    public static void setActiveChannel(Context context, String gid) {
        IntercomUtils.IntercomGid = gid;
        Logger.i("set active channel : "+gid);
        PrefsUtils.setPrefs(context, PREFS_CHECKED_CHANNEL, gid);
        EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_ACTIVE_CHANNEL, gid));
    }

    public static boolean isAudioEnabled(Context context) {
        // Audio counts as enabled until it is explicitly stored as false.
        return PrefsUtils.getPrefs(context, PREFS_AUDIO_ENABLED, true);
    }

    public static void setAudioEnabled(Context context, boolean enabled) {
        PrefsUtils.setPrefs(context, PREFS_AUDIO_ENABLED, enabled);
        EventBus.getDefault().post(new ICMEventMSG(ICMConstant.EVENT_BUS_MUTE_ENABLE, enabled));
    }

    public static void setQuickState(Context context, boolean quickState) {
        PrefsUtils.setPrefs(context, PREFS_QUICK_STATE, quickState);
    }

    public static boolean getQuickState(Context context) {
        return PrefsUtils.getPrefs(context, PREFS_QUICK_STATE, false);
    }

    public static void setHasUnreadMessage(Context context, boolean hasUnreadMessage) {
        // Clearing always broadcasts a hidden bubble. Setting true broadcasts a shown bubble only
        // when the cache was false. Example: with the cache false, calling true shows the bubble
        // and stores true; calling true again does nothing.
        if (!hasUnreadMessage) {
            notifyBubbleShow(context, hasUnreadMessage);
        } else {
            if (!hasUnreadMsg) {
                notifyBubbleShow(context, hasUnreadMessage);
            }
        }
        // Preferences are written only when the new value differs from the cache.
        if (hasUnreadMsg != hasUnreadMessage) {
            hasUnreadMsg = hasUnreadMessage;
            PrefsUtils.setPrefs(context, PREFS_HAS_UNREAD_MESSAGE, hasUnreadMessage);
        }
    }

    public static boolean isHasUnreadMessage(Context context) {
        // Reloads the cache from storage on every call.
        hasUnreadMsg = PrefsUtils.getPrefs(context, PREFS_HAS_UNREAD_MESSAGE, false);
        return hasUnreadMsg;
    }

    /**
     * Sends an empty-content bubble of model type 2 whose visibility follows the flag.
     */
    private static void notifyBubbleShow(Context context, boolean hasUnreadMessage) {
        BubbleMessage message = new BubbleMessage();
        message.setContent("");
        message.setModelType(2);
        message.setShow(hasUnreadMessage);
        BroadcastUtil.notifyBubbleBroadcast(context, message);
    }
}
