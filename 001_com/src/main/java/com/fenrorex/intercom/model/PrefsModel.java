package com.fenrorex.intercom.model;

import android.content.Context;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.PrefsUtils;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.langcommon.util.IntercomUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.moui.common.entity.pagerBean.BubbleMessage;
import com.fenrorex.moui.common.utils.BroadcastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 对讲数据存储模块
 */

public class PrefsModel {
    private static final String PREFS_CHECKED_CHANNEL = "CheckedChannel";
    private static final String PREFS_AUDIO_ENABLED = "AudioEnabled";
    private static final String PREFS_QUICK_STATE = "quickState";
    private static final String PREFS_HAS_UNREAD_MESSAGE = "HasUnreadMsg";
    private static final String PREFS_NICKNAME_CHANGED = "nicknameChange";
    private static boolean hasUnreadMsg = false;

    /**
     * Returns an empty string when no channel has been stored yet.
     */
    public static String getActiveChannel(Context context) {
        return PrefsUtils.getPrefs(context, PREFS_CHECKED_CHANNEL, "");
    }

    /**
     * Updates the shared IntercomUtils gid first, then persists it, then posts EVENT_BUS_ACTIVE_CHANNEL with
     * the gid. Listeners that react to the event therefore already see the new value in both
     * places.
     */
    public static void setActiveChannel(Context context, String gid) {
        IntercomUtils.IntercomGid = gid;
        Logger.i("set active channel : " + gid);
        PrefsUtils.setPrefs(context, PREFS_CHECKED_CHANNEL, gid);
        EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_ACTIVE_CHANNEL, gid));
    }

    /**
     * Audio counts as enabled until something stores false.
     */
    public static boolean isAudioEnabled(Context context) {
        return PrefsUtils.getPrefs(context, PREFS_AUDIO_ENABLED, true);
    }

    /**
     * Posts EVENT_BUS_MUTE_ENABLE with the flag boxed as a Boolean.
     */
    public static void setAudioEnabled(Context context, boolean enabled) {
        PrefsUtils.setPrefs(context, PREFS_AUDIO_ENABLED, enabled);
        EventBus.getDefault().post(new TeamICMEventMSG(ICMConstant.EVENT_BUS_MUTE_ENABLE, Boolean.valueOf(enabled)));
    }

    public static void setNicknameChange(Context context, boolean isChanged) {
        PrefsUtils.setPrefs(context, PREFS_NICKNAME_CHANGED, isChanged);
    }

    public static boolean isNicknameChange(Context context) {
        return PrefsUtils.getPrefs(context, PREFS_NICKNAME_CHANGED, false);
    }

    /**
     * Clearing always broadcasts a hide. Setting broadcasts a show only when the cached flag is
     * false, so repeated sets do not repeat the broadcast. Prefs are written only when the value
     * differs from the stored one, read through isHasUnreadMessage. The cache starts false and is
     * refreshed only by isHasUnreadMessage.
     */
    public static void setHasUnreadMessage(Context context, boolean flag) {
        if (!flag) {
            notifyBubbleShow(context, flag);
        } else if (!hasUnreadMsg) {
            notifyBubbleShow(context, flag);
        }
        if (isHasUnreadMessage(context) != flag) {
            hasUnreadMsg = flag;
            PrefsUtils.setPrefs(context, PREFS_HAS_UNREAD_MESSAGE, flag);
        }
    }

    /**
     * Reads the stored flag and refreshes the static cache that setHasUnreadMessage compares
     * against.
     */
    public static boolean isHasUnreadMessage(Context context) {
        hasUnreadMsg = PrefsUtils.getPrefs(context, PREFS_HAS_UNREAD_MESSAGE, false);
        return hasUnreadMsg;
    }

    /**
     * Bubble broadcast with empty content and model type 2. isShow decides whether it is shown or
     * hidden.
     */
    private static void notifyBubbleShow(Context context, boolean isShow) {
        BubbleMessage bubbleMessage = new BubbleMessage();
        bubbleMessage.setContent("");
        bubbleMessage.setModelType(2);
        bubbleMessage.setShow(isShow);
        BroadcastUtil.notifyBubbleBroadcast(context, bubbleMessage);
        Logger.i("=======notifyBubbleShow");
    }
}
