/*
 * Entry screen of the team module: it asks its presenter for the user's team and either jumps
 * straight to the chat room or shows options to join or create a channel. onCreate initialises the
 * team module, and initData sets up the presenter and starts loadTeam; getTeam then acts on
 * whether a team was found. Joining opens CreateOrJoinTeamActivity in join mode. Creating first
 * asks for a channel name in a dialog and passes it along in create mode.
 */
package com.fenrorex.team.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.team.activity.chat.TeamChatRoomActivity;
import com.fenrorex.team.activity.create_or_join_team.CreateOrJoinTeamActivity;
import com.fenrorex.team.application.TeamInitManager;

import org.jetbrains.annotations.Nullable;

/*
 * 创建 或者 加入 频道选择项
 * */
@Route(path = "/team_manager/main")
public class TeamMainActivity extends MVPActivity<ITeamContract.ITeamPresenter> implements View.OnClickListener, ITeamContract.ITeamView {

    private TextView mTextViewTitle;

    private RelativeLayout mRelativeJion;
    private RelativeLayout mRelativeNew;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the team module is initialised before the base
        // activity's own onCreate work.
        TeamInitManager.init(getApplicationContext());
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_select_activity;
    }

    @Override
    public void setupActivityComponent() {
        mTextViewTitle = findViewById(R.id.tv_title);
        mTextViewTitle.setText(getString(R.string.team_module_title_team));
        findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRelativeJion = findViewById(R.id.join_channel);
        mRelativeNew = findViewById(R.id.new_channel);
    }


    @Override
    public void showMessage(String message) {
        UIUtils.showToastSafely(message);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A presenter is only created when none exists yet, so one already assigned is kept.
        if (mPresenter == null) {
            mPresenter = new TeamPresenter();
        }

        mRelativeJion.setOnClickListener(this);
        mRelativeNew.setOnClickListener(this);

        // The intent and this view are given to the presenter before loadTeam is called.
        mPresenter.initData(getIntent());
        mPresenter.settingView(this);

        // 获取团队
        mPresenter.loadTeam();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.join_channel) {
            // 加入频道
            toJoinChannel();
        } else if (id == R.id.new_channel) {
            // 创建频道
            toNewChannel();
        }

    }


    /**
     * 跳转的 加入频道
     */
    private void toJoinChannel() {
        // The mode extra tells CreateOrJoinTeamActivity to join; finishing removes this screen, so
        // going back skips it.
        Intent join = new Intent(this, CreateOrJoinTeamActivity.class);
        join.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_JOIN);
        startActivity(join);
        finish();
    }


    /**
     * 跳转的 新建频道
     */
    private void toNewChannel() {
        // The sure button validates the name typed into edit_content before leaving for channel
        // creation.
        CommonDialog dialog = DialogHelper.createChannelEditDialog(this,getString(R.string.icm_channel_name));
        dialog.setOnClickListener(com.fenrorex.langcommon.R.id.tv_sure, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog, View v) {
                EditText editText = (EditText) commonDialog.getView(R.id.edit_content);
                String name = editText.getText().toString();
                // Accepts 2 to 8 characters inclusive, counted as Java chars: "A" shows the hint,
                // "Alpha" passes, and a 9-character name shows the hint again without closing the
                // dialog.
                if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 8) {
                    commonDialog.getView(R.id.tv_desc).setVisibility(View.VISIBLE);// 显示提示语
                } else {
                    // Both the create mode and the chosen name travel as extras to
                    // CreateOrJoinTeamActivity.
                    Intent join = new Intent(TeamMainActivity.this, CreateOrJoinTeamActivity.class);
                    join.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_CREATE);
                    join.putExtra("IntercomCreateChannelName", name);
                    startActivity(join);
                    commonDialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setOnClickListener(com.fenrorex.langcommon.R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog, View v) {
                // Cancel only closes the dialog; this screen stays open.
                commonDialog.dismiss();
            }
        });
    }

    /**
     * found is unboxed, so it must be non-null, and team must be non-null when found is true. Types 0
     * and 1 open the chat room; type 2 returns without opening anything or revealing the join and
     * create options.
     */
    @Override
    public void getTeam(@Nullable Boolean found, @Nullable TeamICMChannel team) {
        // 存在
        if (found) {
            Intent intent = new Intent(mContext, TeamChatRoomActivity.class);
            // Public and private channels are handled the same way: the channel goes in the
            // TeamICMChannelResponse extra and its unread messages are cleared. A type matching
            // neither of them and not equal to 2 still opens the chat room, only without the
            // extra.
            if (team.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                TeamICMChannel channel = team;
                if (channel != null) {
                    intent.putExtra("TeamICMChannelResponse", channel);
                    ICMUtils.removeUnReadMsg(channel, mContext);
                }
            } else if (team.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                TeamICMChannel privateChannel = team;
                if (privateChannel != null) {
                    intent.putExtra("TeamICMChannelResponse", privateChannel);
                    ICMUtils.removeUnReadMsg(privateChannel, mContext);
                }
            } else if (team.getType() == 2) {
                return;
            }
            // Finishing hands the task to the chat room, so pressing back does not return to this
            // chooser.
            startActivity(intent);
            finish();
        } else {
            // 不存在
            mRelativeJion.setVisibility(View.VISIBLE);
            mRelativeNew.setVisibility(View.VISIBLE);
        }
    }


}
