/*
 * Fetches a channel's member list through the ServiceModel base and caches each member's serial
 * number as a local nickname. getMemberList remembers the ids it was given and sends the request.
 * Results come back in onMemberList, which forwards them to the single registered IMemberCallback.
 * The remembered ids let onServiceConnected resend the last request once the service connects.
 */
package com.fenrorex.intercom.activity.setting.member;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.intercom.database.TeamNicknameDB;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMReqMemberList;
import com.fenrorex.intercom.entity.TeamNicknameEntity;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.List;

public class MemberModel extends ServiceModel implements MemberContract.IMemberModel {

    private IMemberCallback callback;
    private String deviceId;
    private String gid;
    private TeamNicknameDB mNicknameDB;

    public MemberModel(Context context) {
        super(context);
        mNicknameDB = new TeamNicknameDB(context);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Only resends when both ids were recorded by an earlier getMemberList call; before that
        // there is nothing to ask for.
        if(!TextUtils.isEmpty(deviceId)&&!TextUtils.isEmpty(gid)){
            getMemberList(deviceId,gid);
        }
    }

    @Override
    public void getMemberList(String deviceId, String gid) {
        this.deviceId = deviceId;
        this.gid = gid;
        TeamICMReqMemberList req = new TeamICMReqMemberList();
        req.setDeviceId(deviceId);
        req.setGid(gid);
        getMemberList(req);
    }

    @Override
    public void onMemberList(int backCode, List<TeamICMMember> memberList) {
        super.onMemberList(backCode, memberList);
        // Without a registered callback the result reaches only the base class and is then
        // dropped.
        if(callback!=null){
            callback.onMemberList(backCode,memberList);
        }
    }

    @Override
    public void insertOrUpdateDBNicknames(List<TeamICMMember> memberList) {
        if(memberList==null){
            return;
        }

        for(TeamICMMember member:memberList){
            updateDBNickname(member);
        }
    }

    private void updateDBNickname(TeamICMMember member){
        if(member==null){
            return;
        }
        if(member.getDeviceId()==null){
            return;
        }
        List<TeamNicknameEntity> entityList = mNicknameDB.queryWithDeviceId(member.getDeviceId());

        // Only the first row for a device is considered. It is rewritten only when its nickname is
        // empty or differs from the serial number: stored "A" with serial "B" is updated, and
        // stored "B" is left alone.
        if(entityList!=null&&entityList.size()>0){
            TeamNicknameEntity entity = entityList.get(0);
            if(TextUtils.isEmpty(entity.getNickname())||!entity.getNickname().equals(member.getSerialNumber())){
                entity.setNickname(member.getSerialNumber());
                mNicknameDB.update(entity);
            }
        }else{
            TeamNicknameEntity entity = new TeamNicknameEntity();
            entity.setDeviceId(member.getDeviceId());
            entity.setNickname(member.getSerialNumber());
            mNicknameDB.insert(entity);
        }
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void setCallback(IMemberCallback callback) {
        this.callback = callback;
    }
}
