/*
 * Drives the member-list screen. It reads the channel id and title from the launching intent,
 * wires an adapter to the view and asks the model for that channel's members. A successful result
 * replaces the held list, writes nicknames to the local database and refreshes the adapter; a
 * failure shows a message. Tapping a member opens PersonalActivity with that member, the local
 * user's own entry and the channel id.
 */
package com.fenrorex.intercom.activity.setting.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.setting.personal.PersonalActivity;
import com.fenrorex.intercom.adapter.MemberAdapter;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class MemberPresenter extends BasePresenter<MemberContract.IMemberModel, MemberContract.IMemberView>
        implements MemberContract.IMemberPresenter {

    private String gid;
    private String deviceId;
    private List<TeamICMMember> memberList;
    private MemberAdapter adapter;

    @Inject
    Context mContext;

    @Inject
    public MemberPresenter(MemberContract.IMemberModel model, MemberContract.IMemberView view) {
        super(model, view);
    }

    @Override
    public void initData(Intent intent) {
        gid = intent.getStringExtra("ICMChannelGid");
        // An empty channel id is only logged; the request still goes out with it.
        if(TextUtils.isEmpty(gid)){
            Logger.e("memberPresenter gid is null");
        }
        String gnameAndCount = intent.getStringExtra("ICMgnameAndcount");
        mView.showTitle(gnameAndCount);
        deviceId = ICMUtils.getDeviceId(mContext);
        memberList = new ArrayList<>();
        adapter = new MemberAdapter(memberList);
        mView.setAdapter(adapter);
        mModel.setCallback(new IMemberCallback() {
            @Override
            public void onMemberList(int backCode, List<TeamICMMember> memberList) {
                // A back code of 0 is treated as success; any other value shows the failure
                // string.
                if(backCode==0){
                    // The field is swapped for the returned list so getSelf searches the latest
                    // members.
                    MemberPresenter.this.memberList = memberList;
                    mModel.insertOrUpdateDBNicknames(memberList);
                    mView.refreshAdapter(adapter,memberList);
                }else{
                    mView.showMessage(mContext.getString(R.string.icm_getmember_fail));
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeamICMMember member = (TeamICMMember)adapter.getItem(position);
                Intent intent = new Intent(mContext, PersonalActivity.class);
                intent.putExtra("ICMmember",member);
                // May be null when the local device is not in the current list.
                intent.putExtra("ICMmember_ME",getSelf());
                intent.putExtra("ICMChannelGid",gid);
                mView.launchActivity(intent);
            }
        });
        requestMemberList();
    }

    private TeamICMMember getSelf(){
        if(memberList!=null){
            for(TeamICMMember member:memberList){
                // Matches on device id against this device's own id; members without a device id
                // are skipped.
                if(member.getDeviceId()!=null&&member.getDeviceId().equals(ICMUtils.getDeviceId(mContext))){
                    return member;
                }
            }
        }

        return null;
    }

    @Override
    public void requestMemberList() {
        // Sends whatever deviceId and gid initData stored; before initData both are null.
        mModel.getMemberList(deviceId,gid);
    }
}
