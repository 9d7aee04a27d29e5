/*
 * Holds the shared constants for the intercom feature. These include push action strings with a
 * numeric session code for each request kind, timeouts and limits, intent extra keys, event-bus
 * codes, on/off flag values, channel types and settings-entry positions. Nothing here has
 * behavior. Senders and receivers stay in step only by reading the same constant, so changing a
 * value changes what every user of it sends or expects.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.universal.common.Constant;

import java.util.concurrent.TimeUnit;

/**
 * Intercom对讲常量类
 */

public class ICMConstant {

    /**
     * These are plain counts; any limit they set is enforced by the code that reads them.
     */
    public static final int MAX_CHANNEL = 6;
    public static final int MAX_MESSAGE = 5;
    /**
     * Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
     */
    public static final long MESSAGE_VALIDITY = TimeUnit.DAYS.toMillis(7);
    /**
     * Five minutes in milliseconds: 5 × 60 = 300 seconds, cast to long, then × 1000 = 300,000.
     */
    public static final long MESSAGE_TIMEOUT = ((long) (5 * 60) * 1000);

    /**
     * Row kinds for chat messages: the user's own, another member's, and a time separator.
     */
    public static final int ICM_MSG_TYPE_ONESELF = 0;//自己
    public static final int ICM_MSG_TYPE_OTHER = 1;//别人
    public static final int ICM_MSG_TYPE_TIME = 2;//时间

    /**
     * 三点设置界面
     */
    public static final int REQUEST_MORE_CHAT_CONFIG = 0X80;//更多设置
    public static final int REQUEST_MORE_SET_LANGUAGE = 0X81;  //语言设置

    /***
     * 初始化设置
     */
    public static final String PUSH_QUERY_CHANNEL_LIST = "com.fenrorex.mpush.plugins.intercom.findlist";
    /**
     * Holds the same string as PUSH_QUERY_TEAM_LIST, so either name addresses one action.
     */
    public static final String PUSH_QUERY_CHANNEL_LIST_NEW = "com.fenrorex.mpush.team.findlist";//获取列表
    public static final String PUSH_QUERY_CREATE_INTERCOM = "com.fenrorex.mpush.team.create";//创建对讲
    public static final String PUSH_QUERY_JOIN_INTERCOM = "com.fenrorex.mpush.team.join";//加入对讲
    public static final String PUSH_QUERY_EXIT_CHANNEL = "com.fenrorex.mpush.team.exit";//退频道
    public static final String PUSH_QUERY_GET_INVITA = "com.fenrorex.mpush.team.applyinvitationcode";//获取邀请码
    public static final String PUSH_QUERY_GET_MESSAGE = "com.fenrorex.mpush.plugins.intercom.getofflinemessage";//获取消息
    public static final String PUSH_QUERY_SET_CHANNELCFG = "com.fenrorex.mpush.team.setprivateconfiguration";//频道配置
    /**
     * Equal to PUSH_QUERY_SET_GLOBALMUTE, so both names address the same action.
     */
    public static final String PUSH_QUERY_GLOBAL_MUTE = "com.fenrorex.mpush.team.setglobalmute";//全频道设置静音
    public static final String PUSH_QUERY_REFRESH_CHANNEL = "com.fenrorex.mpush.plugins.intercom.realtimepush";//推送刷新
    public static final String PUSH_QUERY_SET_CHANNELQUICK = "com.fenrorex.mpush.plugins.intercom.plus.setquick";// 设置快频
    public static final String PUSH_QUERY_SEND_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat";//发送对讲消息
    public static final String PUSH_QUERY_RECV_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat.receive";//推送读取对讲消息
    public static final String PUSH_QUERY_SET_GLOBALMUTE = "com.fenrorex.mpush.team.setglobalmute";//全频道设置静音
    public static final String PUSH_QUERY_SET_NICKNAME = "com.fenrorex.mpush.team.setserialnumber";//设置频道中自己的昵称
    public static final String PUSH_QUERY_SET_FRIEND_NICKNAME = "com.fenrorex.mpush.plugins.intercom.plus.setfriend";//修改他人的昵称
    public static final String PUSH_QUERY_SET_GNAME = "com.fenrorex.mpush.team.setgname";//通道名称
    public static final String PUSH_QUERY_GET_MEMBERLIST  = "com.fenrorex.mpush.plugins.intercom.plus.getmembers";//获取通道成员
    public static final String PUSH_QUERY_CREATEPRIVATECHANNEL = "com.fenrorex.mpush.plugins.intercom.plus.setprivatechat";//创建私密频道

    /**
     * Action used when a channel name or a nickname changes.
     */
    public static final String PUSH_UPDATE_TEAM_NOTIFY =  "com.fenrorex.mpush.team.setgname.reply";//频道名或昵称变更推送广播
    public static final String PUSH_QUERY_TEAM_LIST =  "com.fenrorex.mpush.team.findlist";//频道列表
    public static final String PUSH_QUERY_TEAM_CHAT_SEND =  "com.fenrorex.mpush.team.chat";//发送消息
    public static final String PUSH_QUERY_TEAM_CHAT_RECEIVE =  "com.fenrorex.mpush.team.chat.receive";//收到消息
    public static final String PUSH_QUERY_TRANSLATE_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation";//第三方语音识别
    public static final String PUSH_DISSOLUTION  = "com.fenrorex.mpush.team.dissolution"; //解散对讲
    /**
     * Its value, 0X74 (116), continues the run of session codes below, which rise by one from 0X64
     * (100) to 0X73 (115).
     */
    public static final int SESSION_DISSOLUTION = 0X74; //解散对讲
    public static final String HTTP_UPLOAD_ICM_AUDIO = "/mono-biz-app/file/upload.shtml";
    public static final String HTTP_HOST_URL = "https://api.example/webapi/";


    /**
     * One code per request kind, each matching the PUSH_QUERY action of the same meaning. The
     * values must stay distinct for the request kinds to be told apart.
     */
    public static final int SESSION_GET_CHANNEL = 0X64; //获取通道列表
    public static final int SESSION_JOIN_INTERCOM = 0X65; //加入对讲
    public static final int SESSION_CREATE_INTERCOM = 0X66; //创建对讲
    public static final int SESSION_EXIT_CHANNEL = 0X67; //退出频道
    public static final int SESSION_GET_INVITA = 0X68; //获取邀请码
    public static final int SESSION_GET_MESSAGE = 0X69; //获取消息
    public static final int SESSION_SET_CHANNELCFG = 0X6a; //频道配置（铃声,静音）
    public static final int SESSION_SEND_MESSAGE = 0X6b; //发送对讲消息
    public static final int SESSION_TRANSLATE_MESSAGE = 0X6c; //第三方翻译
    public static final int SESSION_SET_GLOBALMUTE = 0X6d; //全频道设置静音
    public static final int SESSION_SET_CHANNELQUICK = 0X6e; //设置快频
    public static final int SESSION_GET_MEMBERLIST = 0X6f; //获取通道成员
    public static final int SESSION_CREATEPRIVATECHANNEL = 0X70; //创建私密频道
    public static final int SESSION_SET_NICKNAME = 0X71;//设置自己在通道的昵称
    public static final int SESSION_SET_GNAME = 0X72;//设置通道名称
    public static final int SESSION_SET_FRIEND_NICKNAME = 0X73;//设置他人在通道的昵称

    /**
     * Wait limits in milliseconds: 6,000 for a reply and 30,000 for sending a message.
     */
    public static final int REPLY_TIMEOUT_MS = 6 * 1000;
    public static final int ICM_SEND_TIMEOUT_MS = 30 * 1000;

    /**
     * The three values 0, 1 and 2 name the ways a channel is entered: created, joined, or newly
     * joined by invitation.
     */
    public static final int ICM_MODE_CREATE = 0;
    public static final int ICM_MODE_JOIN = 1;
    public static final int ICM_MODE_INVITE = 2;//新加入的通道模式

    /**
     * These are Intent extra keys. Sender and receiver must use the same constant, because a
     * changed string only yields a missing extra, with no error.
     */
    public static final String EXTRA_ICM_CREATE_MODE = "IntercomCreateMode";
    public static final String EXTRA_ICM_CREATE_CHANNELNAME = "IntercomCreateChannelName";
    public static final String EXTRA_ICM_CHANNEL = "TeamICMChannelResponse";
    public static final String EXTRA_ICM_DEVICEID = "ICMDeviceId";//用于获取通道列表
    public static final String EXTRA_ICM_CHANNEL_GID = "ICMChannelGid";//用于获取通道详情
    public static final String EXTRA_FINISH_ACTIVITY = "FinishActivity";
    public static final String EXTRA_ICM_CHANNEL_GNAME = "ICMChannelGname";//用于显示跳转到设置界面的通道名称
    public static final String EXTRA_ICM_CHANNEL_NICKNAME = "ICMChannelnickname";//用于显示跳转到设置界面修改自己的昵称
    public static final String EXTRA_ICM_CHANNEL_ID = "ICMChannelID";//用于获取通道成员
    public static final String EXTRA_ICM_CHANNEL_GNAMEANDCOUTN = "ICMgnameAndcount";//用于显示名称和频道号
    public static final String EXTRA_ICM_MEMBER = "ICMmember";
    public static final String EXTRA_ICM_MEMBER_ME = "ICMmember_ME";

    public static final String EXTRA_ICM_SET_TYPE = "ICMSetType";

    /**
     * Built once, when the class loads, by appending "/intercom/audio" to Constant.ROOT_PATH.
     */
    public static final String INTERCOM_AUDIO_PATH = Constant.ROOT_PATH + "/intercom/audio";

    /**
     * Data Base
     */
    public static final String ICM_INVALID_ID = "-";
    /**
     * Name of the local intercom database.
     */
    public static final String DB_INTERCOM = "Intercom";




    /**
     * Upload purpose codes 1 to 3. SOURCE_APP_INTERCOM shares the value 3 with
     * UPLOAD_USE_INIT_PHOTO, so the two groups must not be compared with each other.
     */
    public static final int UPLOAD_USE_SINGLE_CHAT = 1;
    public static final int UPLOAD_USE_GROUP_CHAT = 2;
    public static final int UPLOAD_USE_INIT_PHOTO = 3;
    public static final int SOURCE_APP_INTERCOM = 3;


    /**
     * event bus
     */
    public static final int EVENT_BUS_MUTE_ENABLE = 1;
    /**
     * Event-bus codes run from 1 to 8 with EVENT_BUS_MUTE_ENABLE. Each must stay unique so
     * subscribers can tell the events apart.
     */
    public static final int EVENT_BUS_ACTIVE_CHANNEL = 2;
    public static final int EVENT_BUS_INTERCOM_ENABLED = 3;
    public static final int EVENT_BUS_PAUSE_PLAY = 4;
    public static final int EVENT_BUS_MAIN_HINT_MSG = 5;
    public static final int EVENT_BUS_PLAY_STARTED = 6;
    public static final int EVENT_BUS_PLAY_STOPED = 7;
    public static final int EVENT_BUS_INTETCOMENABLE_PLAYSTOPED = 8;

    /**
     * Mute uses 0 for on and 1 for off, the reverse of the generic OFF/ON pair below, so the two
     * pairs must not be mixed.
     */
    public static final int MUTE_ON = 0;
    public static final int MUTE_OFF = 1;

    public static final int OFF = 0; //关
    public static final int ON = 1;


    /**
     * Like the mute flags, quick mode uses 0 for on and 1 for off.
     */
    public static final int QUICK_ON = 0;
    public static final int QUICK_OFF = 1;

    /**
     * Types 0 and 1 for public and private channels, plus 2 for a description entry.
     * ChannelsAdapter keys its layouts on 0X100 to 0X102 instead of these.
     */
    public static final int CHANNEL_TYPE_PUBLIC = 0;
    public static final int CHANNEL_TYPE_PRIVATE = 1;
    public static final int CHANNEL_TYPE_DESC = 0X02;

    //语言历史条目个数
    public static final int HISTORY_LANGUAGE_COUNT = 5;

    /**
     * Distinguishes media audio (0) from synthesized audio (1).
     */
    public static final int AUDIO_TYPE_MEDIA = 0;
    public static final int AUDIO_TYPE_SYNTHESIS = 1;

    /**
     * main config set
     */
    public static final int POSITION_LANG_SET = 1;
    /**
     * Settings-entry positions run 1 to 9 with POSITION_LANG_SET. A repeated value would make two
     * entries indistinguishable.
     */
    public static final int POSITION_MUTE_SET = 2;
    public static final int POSITION_QUICK_SET = 3;
    public static final int POSITION_INVITE_SET = 4;
    public static final int POSITION_EDITNICK_SET = 5;
    public static final int POSITION_EDITGROUP_SET = 6;
    public static final int POSITION_MEMBER_SET = 7;
    public static final int POSITION_QUIT_SET = 8;
    public static final int POSITION_DELETE_SET = 9;


    /**
     * Selects which name is edited: the user's own nickname, the channel name, or another member's
     * nickname.
     */
    public static final int ICM_SET_TYPE_MY_NICKNAME = 0; //我的用户名
    public static final int ICM_SET_TYPE_GNAME = 1; //对讲名称
    public static final int ICM_SET_TYPE_OTHER_NICKNAME = 2; //他人用户名

}
