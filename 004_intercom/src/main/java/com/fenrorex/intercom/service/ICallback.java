package com.fenrorex.intercom.service;

import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMChannelResponse;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMOldChannel;

import java.util.List;

/**
 * Results delivered by the intercom service, mostly led by a status code. ServiceModel gives every
 * method an empty body, so subclasses override only what they need.
 */
public interface ICallback {

    /**
     * 获取对话组信息
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onChannels(int code, List<TeamICMChannel> data);

    /**
     * 根据GID确认和更新对话组信息
     *
     * @param gid  对话组id
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onChannel(String gid, TeamICMChannelResponse data);

    /**
     * 创建对话组
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onNewChannel(int code, TeamCreateChannelResponse data);

    /**
     * 退出对话组
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onExitChannel(int code, TeamICMOldChannel data);

    /**
     * 加入对话组
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onJoinChannel(int code, TeamCreateChannelResponse data);

    /**
     * 发送消息
     *
     * @param code 状态码
     */
    void onSendMessage(int code);

    /**
     * 获取邀请码
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onGetInvite(int code, TeamCreateChannelResponse data);

    /**
     * 获取离线消息
     *
     * @param code 状态码
     * @param gid  对话组id
     */
    void onOfflineMessage(int code, String gid);

    /**
     * 消息分发
     *
     * @param gid  对话组id
     * @param data {@link TeamICMMessage} 消息
     */
    void onMessage(String gid, TeamICMMessage data);

    /**
     * 对话组设置
     *
     * @param code 状态码
     * @param data {@link TeamICMChannel} 对话组信息
     */
    void onSetChannelCfg(int code, TeamICMOldChannel data);

    /**
     * 获取未读消息数
     *
     * @param hints 对话组未读消息栈
     */
    void onHintMessage(UnreadStack hints);

    /**
     * 消息添加翻译内容
     *
     * @param code 状态码
     * @param data {@link TeamICMMessage} 消息
     */
    void onTranslate(int code, TeamICMMessage data);

    void onSetChannelQuick(int code, boolean quick);

    void onGlobalMute(int code);

    void onMemberList(int code, List<TeamICMMember> members);

    void onPrivateChannel(int code, TeamICMChannel channel);

    void onSetNickname(int code);

    void onSetFriendNickname(int code);

    void onSetGname(int code);

    /**
     * 对话组名称或成员昵称变更推送
     */
    void onTeanNameUpdateNotify(int code, TeamICMChannel channel);

    void onCreateMapPen();

    void onMapPenData();

    void onSendMsgFailed(String msg);
}
