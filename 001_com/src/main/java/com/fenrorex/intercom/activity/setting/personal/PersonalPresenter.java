/*
 * Drives the member detail screen from the intent extras: the member shown, this device's own
 * member entry and the channel gid. initData must run first. It fills the name and sets the model
 * callback that opens the chat on a private-channel result. Opening the private channel takes the
 * stored one if any, else sends a request whose result arrives through that callback. A nickname
 * edit comes back through onActivityResult and updates both the member and the view.
 */
package com.fenrorex.intercom.activity.setting.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.setting.nickname.ICMNicknameActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMReqPrivateChannel;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * Member detail: shows the member's nickname, opens the nickname editor (type 0 for this device,
 * 2 for another member) and, for another member, offers the private channel with that member.
 */
public class PersonalPresenter extends BasePresenter<PersonalContract.IPersonalModel, PersonalContract.IPersonalView> {

    /**
     * Request code matched in onActivityResult to recognise the nickname editor's result.
     */
    private static final int REQUEST_NICKNAME = 1;

    /**
     * Filled by DaggerPersonalComponent.inject before initData runs; isMe and every message string
     * depend on it.
     */
    @Inject
    Context mContext;
    /**
     * The member whose details are shown. The nickname editor's result writes its new name back
     * here.
     */
    private TeamICMMember member;
    /**
     * This device's own member entry; it may be absent, in which case no sender nickname goes into
     * the request.
     */
    private TeamICMMember me;
    private String gid;

    public PersonalPresenter(PersonalContract.IPersonalModel model, PersonalContract.IPersonalView view) {
        super(model, view);
    }

    @Override
    public void initData(Intent intent) {
        member = intent.getParcelableExtra("ICMmember");
        me = intent.getParcelableExtra("ICMmember_ME");
        gid = intent.getStringExtra("ICMChannelGid");
        // Without a member nothing is shown, the callback is not set and no dialog appears.
        if (member == null) return;
        mView.showName(member.getSerialNumber());
        // The private channel section appears only for another member, never for this device.
        mView.showPrivateChannelLayout(!isMe());
        // Registered here so that a later comfirmCreatePrivateChannel request can report back;
        // code 0 with a channel opens the chat, any other result shows the failure text.
        mModel.setCallback(new PersonalContract.ICallback() {
            @Override
            public void onPrivateChannel(int code, TeamICMChannel channel) {
                if (code == 0 && channel != null) {
                    openChat(channel);
                } else {
                    mView.showMessage(mContext.getString(R.string.intercom_module_icm_fail));
                }
            }
        });
        // For another member the confirmation dialog opens at once, with the member's nickname in
        // its text.
        if (!isMe()) {
            mView.showPrivateChannelDialog(
                    mContext.getString(R.string.chat_private_channel_confirm, member.getSerialNumber()));
        }
    }

    private boolean isMe() {
        // Compares device ids. For example, member id "A" and this device "A" give true, which
        // hides the private channel section and sends the my-nickname type. A member with no
        // device id is never treated as this device.
        return member.getDeviceId() != null && member.getDeviceId().equals(ICMUtils.getDeviceId(mContext));
    }

    public void jump2NickName() {
        if (member == null) return;
        Intent intent = new Intent(mContext, ICMNicknameActivity.class);
        intent.putExtra("ICMDeviceId", member.getDeviceId());
        // The editor learns from this type whether it renames this device or another member in the
        // channel given by gid.
        intent.putExtra("ICMSetType", isMe() ? ICMConstant.ICM_SET_TYPE_MY_NICKNAME : ICMConstant.ICM_SET_TYPE_OTHER_NICKNAME);
        intent.putExtra("ICMChannelnickname", member.getSerialNumber());
        intent.putExtra("ICMChannelGid", gid);
        mView.launchActivityForResult(intent, REQUEST_NICKNAME);
    }

    /**
     * Opens the stored private channel with this member, or asks the server for a new one.
     */
    public void comfirmCreatePrivateChannel() {
        // A stored channel is reused without a server request.
        TeamICMChannel channel = mModel.getPrivateChannel(member.getDeviceId());
        if (channel != null) {
            openChat(channel);
            return;
        }
        TeamICMReqPrivateChannel req = new TeamICMReqPrivateChannel();
        // The request carries this device, the friend and the friend's nickname; the sender
        // nickname is added only when me is known.
        req.setDeviceId(ICMUtils.getDeviceId(mContext));
        req.setFriendId(member.getDeviceId());
        req.setSerialNumber(member.getSerialNumber());
        if (me != null) req.setMeNickname(me.getSerialNumber());
        // A non-zero return means the request was not sent, so no callback will follow; the error
        // is shown here instead. On 0, the result arrives through the callback from initData.
        if (mModel.createPrivateChannel(req) != 0) {
            mView.showMessage(mContext.getString(R.string.prompt_network_error));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or an intent without data leaves the name as it was.
        if (requestCode == REQUEST_NICKNAME && resultCode == Activity.RESULT_OK && data != null) {
            String nickname = data.getStringExtra(ICMNicknameActivity.NICKNAME_KEY);
            // Saved on the member so that a later jump2NickName passes the new name to the editor.
            member.setSerialNumber(nickname);
            mView.showName(nickname);
        }
    }

    private void openChat(TeamICMChannel channel) {
        Intent intent = new Intent(mContext, ICMChatActivity.class);
        intent.putExtra("TeamICMChannelResponse", channel);
        // This screen closes once the chat is started, so going back skips the member details.
        mView.launchActivity(intent);
        mView.killMyself();
    }
}
