/*
 * Shared constants for the intercom module: limits, message kinds, activity request codes, push
 * action names with matching session codes, timeouts, Intent extra keys, file paths and EventBus
 * event codes. A session code arms a timeout and must be the same code used to cancel it. Values
 * built by +1 chains must stay distinct because receivers switch on them.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.universal.common.Constant;

import java.util.concurrent.TimeUnit;

public class ICMConstant {
    public static final int MAX_CHANNEL = 6;
    public static final int MAX_MESSAGE = 5;
    /**
     * Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
     */
    public static final long MESSAGE_VALIDITY = TimeUnit.DAYS.toMillis(7);
    /**
     * Evaluated in int: 5 × 60 × 1000 = 300,000 ms, well within range.
     */
    public static final long MESSAGE_TIMEOUT = 5 * 60 * 1000;

    /**
     * Message kind codes; each of the three values must stay unique.
     */
    public static final int ICM_MSG_TYPE_ONESELF = 0;
    public static final int ICM_MSG_TYPE_OTHER = 1;
    public static final int ICM_MSG_TYPE_TIME = 2;

    /**
     * Request codes for results; the settings presenter matches REQUEST_MORE_SET_LANGUAGE (129) in
     * onActivityResult.
     */
    public static final int REQUEST_MORE_CHAT_CONFIG = 128;
    public static final int REQUEST_MORE_SET_LANGUAGE = 129;

    /**
     * Push action names, matched as exact strings, so any edit must also be made on the receiving
     * side.
     */
    public static final String PUSH_QUERY_CHANNEL_LIST = "com.fenrorex.mpush.plugins.intercom.findlist";
    public static final String PUSH_QUERY_CREATE_INTERCOM = "com.fenrorex.mpush.plugins.intercom.create";
    public static final String PUSH_QUERY_JOIN_INTERCOM = "com.fenrorex.mpush.plugins.intercom.join";
    public static final String PUSH_QUERY_EXIT_CHANNEL = "com.fenrorex.mpush.plugins.intercom.exit";
    public static final String PUSH_QUERY_GET_INVITA = "com.fenrorex.mpush.plugins.intercom.applyinvitationcode";
    public static final String PUSH_QUERY_GET_MESSAGE = "com.fenrorex.mpush.plugins.intercom.getofflinemessage";
    public static final String PUSH_QUERY_SET_CHANNELCFG = "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration";
    public static final String PUSH_QUERY_REFRESH_CHANNEL = "com.fenrorex.mpush.plugins.intercom.realtimepush";
    public static final String PUSH_QUERY_SEND_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat";
    public static final String PUSH_QUERY_RECV_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat.receive";
    public static final String PUSH_QUERY_TRANSLATE_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation";

    public static final String HTTP_UPLOAD_ICM_AUDIO = "/mono-biz-app/file/upload.shtml";
    public static final String HTTP_HOST_URL = "https://www.service.example/webapi/";
    /**
     * Session ids 100 to 108 identify outstanding requests; the settings presenter arms and
     * cancels 103 (exit) and 106 (set config).
     */
    public static final int SESSION_GET_CHANNEL = 100;
    public static final int SESSION_JOIN_INTERCOM = 101;
    public static final int SESSION_CREATE_INTERCOM = 102;
    public static final int SESSION_EXIT_CHANNEL = 103;
    public static final int SESSION_GET_INVITA = 104;
    public static final int SESSION_GET_MESSAGE = 105;
    public static final int SESSION_SET_CHANNELCFG = 106;
    public static final int SESSION_SEND_MESSAGE = 107;
    public static final int SESSION_TRANSLATE_MESSAGE = 108;


    /**
     * The 6-second reply timeout is used by the settings presenter for both of its requests.
     */
    public static final int REPLY_TIMEOUT_MS = 6000;
    public static final int ICM_SEND_TIMEOUT_MS = 30000;

    /**
     * Create modes 0, 1 and 2; the settings presenter sends ICM_MODE_INVITE (2) under
     * EXTRA_ICM_CREATE_MODE.
     */
    public static final int ICM_MODE_CREATE = 0;
    public static final int ICM_MODE_JOIN = ICM_MODE_CREATE + 1;
    public static final int ICM_MODE_INVITE = ICM_MODE_JOIN + 1;

    /**
     * Each Intent extra key must be the same on the put and get sides. EXTRA_ICM_CHANNEL carries a
     * Parcelable channel both into and out of the settings screen.
     */
    public static final String EXTRA_ICM_CREATE_MODE = "IntercomCreateMode";
    public static final String EXTRA_ICM_CHANNEL = "ICMChannel";
    public static final String EXTRA_ICM_CHANNEL_GID = "ICMChannelGid";
    public static final String EXTRA_FINISH_ACTIVITY = "FinishActivity";
    public static final String EXTRA_NEW_LANGUAGE = "ChannelLanguage";

    /**
     * Built from Constant.ROOT_PATH when the class is initialised.
     */
    public static final String INTERCOM_AUDIO_PATH = Constant.ROOT_PATH + "/intercom/audio";

    public static final String ICM_INVALID_ID = "-";
    public static final String DB_INTERCOM = "Intercom";

    public static final int UPLOAD_USE_SINGLE_CHAT = 1;
    public static final int UPLOAD_USE_GROUP_CHAT = 2;
    public static final int UPLOAD_USE_INIT_PHOTO = 3;

    public static final int SOURCE_APP_INTERCOM = 3;

    /**
     * Chained from 1: MUTE_ENABLE 1, ACTIVE_CHANNEL 2, INTERCOM_ENABLED 3 and so on, up to
     * INTETCOMENABLE_PLAYSTOPED 8. Inserting an entry shifts every later value.
     */
    public static final int EVENT_BUS_MUTE_ENABLE = 1;
    public static final int EVENT_BUS_ACTIVE_CHANNEL = EVENT_BUS_MUTE_ENABLE + 1;
    public static final int EVENT_BUS_INTERCOM_ENABLED = EVENT_BUS_ACTIVE_CHANNEL + 1;
    public static final int EVENT_BUS_PAUSE_PLAY = EVENT_BUS_INTERCOM_ENABLED + 1;
    public static final int EVENT_BUS_MAIN_HINT_MSG = EVENT_BUS_PAUSE_PLAY + 1;
    public static final int EVENT_BUS_PLAY_STARTED = EVENT_BUS_MAIN_HINT_MSG + 1;
    public static final int EVENT_BUS_PLAY_STOPED = EVENT_BUS_PLAY_STARTED + 1;
    public static final int EVENT_BUS_INTETCOMENABLE_PLAYSTOPED = EVENT_BUS_PLAY_STOPED + 1;


    /**
     * muteSwitch treats any value other than MUTE_OFF as muted, while setMuteView treats any value
     * other than MUTE_ON as unmuted.
     */
    public static final int MUTE_OFF = 0;
    public static final int MUTE_ON = 1;

    public static final int OFF = 0;
    public static final int ON = 1;

    public static final int HISTORY_LANGUAGE_COUNT = 5;

    public static final int AUDIO_TYPE_MEDIA = 0;
    public static final int AUDIO_TYPE_SYNTHESIS = 1;

}
