/*
 * Holds the intercom feature's shared static constants: limits and timeouts, chat row types,
 * request codes, push command strings with numeric session ids, intent extra keys, storage paths,
 * upload categories, event-bus codes and on/off flags. Several groups reuse the same small
 * integers (0, 1, 2, 3 appear in many of them), so a value only has meaning when compared with
 * others from its own group. ICMUtils reads MAX_CHANNEL and INVALID_GID to pad channel lists to a
 * fixed count, and ICM_MODE_CREATE, ICM_MODE_JOIN and ICM_MODE_INVITE are the values meant for the
 * EXTRA_ICM_CREATE_MODE extra.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.universal.common.Constant;

import java.util.concurrent.TimeUnit;

/**
 * Every time value here is in milliseconds. MESSAGE_VALIDITY is 7 days, that is 7 × 86,400,000 =
 * 604,800,000 ms, and MESSAGE_TIMEOUT is 300 × 1000 = 300,000 ms. UPLOAD_AUDIO_TIMEOUT_MS and
 * REPLY_TIMEOUT_MS are each 6,000 ms, and ICM_SEND_TIMEOUT_MS is 30,000 ms. The first three are
 * long, while REPLY_TIMEOUT_MS and ICM_SEND_TIMEOUT_MS are int and widen when mixed with long
 * values. INTERCOM_AUDIO_PATH appends /intercom/audio to Constant.PATH_CACHE, so it follows
 * whatever that cache path is. The two "invalid" markers differ: ICM_INVALID_ID is "-" while
 * INVALID_GID is "invalid_gid", and only the latter is given to padded channels.
 */
public class ICMConstant {
    //================================ 首页定义 ================================================

    /**
     * 用户频道数量，这里定义为6
     */
    public final static int MAX_CHANNEL = 6;
    /**
     * 最多显示五条消息
     */
    public final static int MAX_MESSAGE = 5;

    /**
     * 消息有效期
     */
    public final static long MESSAGE_VALIDITY = TimeUnit.DAYS.toMillis(7L);

    /**
     * 显示时间的间隔规则 - 5分钟（300秒）
     */
    public final static long MESSAGE_TIMEOUT = 300 * 1000;

    /**
     * 上传语音超时
     */
    public final static long UPLOAD_AUDIO_TIMEOUT_MS = 6 * 1000L;

    //================================ 聊天界面定义 ================================================

    /**
     * Message Type Message
     */
    public final static int ICM_MSG_TYPE_ONESELF = 0;
    /**
     * The chat row types are the consecutive values 0 to 3, so a new row type would continue at 4
     * to stay distinct from these.
     */
    public final static int ICM_MSG_TYPE_OTHER = 1;
    /**
     * Marks a row showing a timestamp instead of a message; the spacing rule for these rows is
     * MESSAGE_TIMEOUT, 300,000 ms.
     */
    public final static int ICM_MSG_TYPE_TIME = 2;
    /**
     * A row for a group-rename notice; the same value 3 is also used by UPLOAD_USE_INIT_PHOTO and
     * SOURCE_APP_INTERCOM, which belong to unrelated groups.
     */
    public final static int ICM_MSG_TYPE_RENAME = 3;//重命名

    //================================ 设置界面定义 ================================================

    /**
     * 聊天配置请求码
     */
    public final static int REQUEST_MORE_CHAT_CONFIG = 128;
    /**
     * 设置语言请求码
     */
    public final static int REQUEST_MORE_SET_LANGUAGE = 129;

    //================================ 推送Cmd定义 ================================================

    //1、获取当前用户频道列表：
    public final static String PUSH_QUERY_CHANNEL_LIST = "com.fenrorex.mpush.plugins.intercom.findlist";

    //2、创建频道：
    public final static String PUSH_QUERY_CREATE_INTERCOM = "com.fenrorex.mpush.plugins.intercom.create";

    //3、加入频道：
    public final static String PUSH_QUERY_JOIN_INTERCOM = "com.fenrorex.mpush.plugins.intercom.join";

    //4、退出频道：
    public final static String PUSH_QUERY_EXIT_CHANNEL = "com.fenrorex.mpush.plugins.intercom.exit";

    //5、获取邀请函：
    public final static String PUSH_QUERY_GET_INVITA = "com.fenrorex.mpush.plugins.intercom.applyinvitationcode";

    //6、获取离线消息：
    public final static String PUSH_QUERY_GET_MESSAGE = "com.fenrorex.mpush.plugins.intercom.getofflinemessage";

    //7、设置频道配置:
    public final static String PUSH_QUERY_SET_CHANNELCFG = "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration";

    //8、刷新频道状态:
    public final static String PUSH_QUERY_REFRESH_CHANNEL = "com.fenrorex.mpush.plugins.intercom.realtimepush";

    //9、重命名群名称:
    public final static String PUSH_QUERY_SET_GROUP_NAME = "com.fenrorex.mpush.plugins.intercom.plus.setgname";

    //10、重命名群名称二推:
    public final static String PUSH_QUERY_NOTIFY_GROUP_NAME_CHANGE = "com.fenrorex.mpush.plugins.intercom.plus.setgname.reply";

    //11、发送消息
    public final static String PUSH_QUERY_SEND_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat";

    //12、接收消息
    public final static String PUSH_QUERY_RECV_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.chat.receive";

    //13、接收消息二推
    public final static String PUSH_QUERY_TRANSLATE_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation";

    //================================ 网络请求URL ================================================
    public final static String HTTP_UPLOAD_ICM_AUDIO = "/mono-biz-app/file/upload.shtml";

    /**
     * The SESSION_ ids below are consecutive from 100 to 109 and name request kinds that match the
     * push commands above, though not in the same order: create is 102 while its command is listed
     * second. There are thirteen push command strings but only ten ids. The realtimepush refresh,
     * the setgname.reply notice and chat.receive have no id, while send and translate map to 107
     * and 108.
     */
    public final static String HTTP_HOST_URL = "https://www.vendor.example/webapi/";

    /** 获取频道列表 */
    public static final int SESSION_GET_CHANNEL = 100;
    /** 加入频道 */
    public static final int SESSION_JOIN_INTERCOM = 101;
    /** 创建频道 */
    public static final int SESSION_CREATE_INTERCOM = 102;
    /** 退出频道 */
    public static final int SESSION_EXIT_CHANNEL = 103;
    /** 获取邀请函 */
    public static final int SESSION_GET_INVITA = 104;
    /** 获取离线消息 */
    public static final int SESSION_GET_MESSAGE = 105;
    /** 设置频道配置 */
    public static final int SESSION_SET_CHANNELCFG = 106;
    /** 发送消息 */
    public static final int SESSION_SEND_MESSAGE = 107;
    /** 翻译消息 */
    public static final int SESSION_TRANSLATE_MESSAGE = 108;
    /** 重命名 */
    public static final int SESSION_SET_GROUP_NAME = 109;


    /**
     * Pusher Session 超时时间
     */
    public static final int REPLY_TIMEOUT_MS = 6 * 1000;

    /**
     * 对讲发送超时
     */
    public static final int ICM_SEND_TIMEOUT_MS = 30 * 1000;

    /**
     * 对讲 创建模式
     */
    public static final int ICM_MODE_CREATE = 0;
    /**
     * 对讲 加入模式
     */
    public static final int ICM_MODE_JOIN = 1;
    /**
     * 对讲 被邀请进入
     */
    public static final int ICM_MODE_INVITE = 2;

    /**
     * 对讲模式
     */
    public static final String EXTRA_ICM_CREATE_MODE = "IntercomCreateMode";

    /**
     * 交谈频道Bean
     */
    public static final String EXTRA_ICM_CHANNEL = "ICMChannel";
    /**
     * 频道GID
     */
    public static final String EXTRA_ICM_CHANNEL_GID = "ICMChannelGid";

    /**
     * 关闭Activity
     */
    public static final String EXTRA_FINISH_ACTIVITY = "FinishActivity";

    /**
     * 交谈频道语言标识
     */
    public static final String EXTRA_NEW_LANGUAGE = "ChannelLanguage";

    /**
     * 重命名后的新名字
     */
    public static final String EXTRA_RENAME_NEWNAME = "RenameNewname";


    //================================ 录音、转码定义 ================================================
    /**
     * 语音路径
     */
    public final static String INTERCOM_AUDIO_PATH = Constant.PATH_CACHE + "/intercom/audio";



    //================================ 数据库定义 ================================================
    /**
     * 无效GID
     */
    public static final String ICM_INVALID_ID = "-";
    /**
     * 交谈 数据库
     */
    public static final String DB_INTERCOM = "Intercom";


    //================================上传文件的分类==================================
    /**
     * 单聊
     */
    public static final int UPLOAD_USE_SINGLE_CHAT = 1;
    /**
     * 群聊
     */
    public static final int UPLOAD_USE_GROUP_CHAT = 2;
    /**
     * 初始照片
     */
    public static final int UPLOAD_USE_INIT_PHOTO = 3;

    /**
     * APP ID
     */
    public static final int SOURCE_APP_INTERCOM = 3;

    //================================ EventBus （交谈） ================================
    /**eventbus 收到此消息开启静音*/
    public static final int EVENT_BUS_MUTE_ENABLE = 1;
    /**eventbus 收到此消息为聊天界面切换最新活跃频道*/
    public static final int EVENT_BUS_ACTIVE_CHANNEL = 2;
    /**eventbus 收到此消息为主界面交谈按钮状态变更*/
    public static final int EVENT_BUS_INTERCOM_ENABLED = 3;
    /**eventbus 收到此消息为暂时停止播放的消息体*/
    public static final int EVENT_BUS_PAUSE_PLAY = 4;
    /** eventbus 收到此消息主界面Hint消息*/
    public static final int EVENT_BUS_MAIN_HINT_MSG = 5;
    /** eventbus 收到此消息消息开始播放*/
    public static final int EVENT_BUS_PLAY_STARTED = 6;
    /** eventbus 收到此消息上一条消息播放完毕*/
    public static final int EVENT_BUS_PLAY_STOPED = 7;
    /** eventbus 收到此消息 对讲开启结束时播放Play*/
    public static final int EVENT_BUS_INTETCOMENABLE_PLAYSTOPED = 8;

    /**
     * 0:关闭静音
     */
    public static final int MUTE_OFF = 0;
    /**
     * 1:开启静音
     */
    public static final int MUTE_ON = 1;
    /**
     * 0：关
     */
    public static final int OFF = 0;
    /**
     * 1：开
     */
    public static final int ON = 1;

    /**
     * 外语（第二语言）切换历史记录保留条数
     */
    public static final int HISTORY_LANGUAGE_COUNT = 5;

    /**
     * 语音消息类型 - 原始数据
     */
    public static final int AUDIO_TYPE_MEDIA = 0;
    /**
     * 语音消息类型 - 合成语音
     */
    public static final int AUDIO_TYPE_SYNTHESIS = 1;

    /** 补齐频道的默认GID */
    public static final String INVALID_GID = "invalid_gid";

    /** 默认语言ID */
    public static final int DEFAULT_CHANNEL_LANG_ID = 18;

}
