package com.fenrorex.intercom.activity.setting.nickname;

/**
 * Results of the nickname and channel-name requests, passed from ICMNicknameModel to the
 * presenter. Code 0 is success.
 */
public interface INKCallback {
    void onSetNickname(int code);

    void onSetFriendNickname(int code);

    void onSetGname(int code);
}
