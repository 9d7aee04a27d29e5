/*
 * Sends nickname and channel-name changes to the service through the ServiceModel base and mirrors
 * them in local nickname and channel tables. Each set call wraps its arguments in a request
 * object. The service's answers arrive in the on... methods, which pass the back code to the one
 * registered INKCallback, or drop it if none is set. The update methods are called separately to
 * write the value locally.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Context;

import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.database.TeamNicknameDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.intercom.entity.TeamICMReqNickname;
import com.fenrorex.intercom.entity.TeamNicknameEntity;
import com.fenrorex.intercom.service.ServiceModel;

import java.util.List;

public class ICMNicknameModel extends ServiceModel implements ICMNicknameContract.ICMNicknameModel {

    private INKCallback callback;
    private TeamNicknameDB mNicknameDB;
    private TeamICMChannelDB mChannelDB;

    public ICMNicknameModel(Context context) {
        super(context);
        mChannelDB = new TeamICMChannelDB(context);
        mNicknameDB = new TeamNicknameDB(context);
    }

    @Override
    public void setCallback(INKCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMeNickname(String deviceId, String nickname) {
        TeamICMReqNickname req = new TeamICMReqNickname();
        req.setDeviceId(deviceId);
        // The nickname is carried in the request's serial-number field.
        req.setSerialNumber(nickname);
        setNickName(req);
    }

    @Override
    public void setFriendNicknam(String deviceId,String friendId,String nickname){
        TeamICMReqNickname req = new TeamICMReqNickname();
        req.setDeviceId(deviceId);
        // Same request as for the user's own nickname, plus the friend's id to say whose name
        // changes.
        req.setFriendId(friendId);
        req.setSerialNumber(nickname);
        setFriendNickName(req);
    }

    @Override
    public void onSetNickname(int backCode) {
        // Unlike onSetGname, this does not call the base class before forwarding.
        if(callback!=null){
            callback.onSetNickname(backCode);
        }
    }

    @Override
    public void onSetFriendNickname(int backCode) {
        if(callback!=null){
            callback.onSetFriendNickname(backCode);
        }
    }

    @Override
    public void setGname(String deviceId, String gid, String gname) {
        TeamICMReqGname req = new TeamICMReqGname();
        req.setGname(gname);
        req.setDeviceId(deviceId);
        req.setGid(gid);
        setGname(req);
    }

    @Override
    public void onSetGname(int backCode) {
        // The base class handles the result first, then the callback sees it.
        super.onSetGname(backCode);
        if(callback!=null){
            callback.onSetGname(backCode);
        }
    }

    @Override
    public void updateDBNickName(int type,String deviceId,String nickname) {
        // type is not used. With no stored row a new one is inserted; otherwise the first row for
        // the device gets the new name. Both paths write through insertOrUpdate.
        List<TeamNicknameEntity> nicknameEntityList = mNicknameDB.queryWithDeviceId(deviceId);
        if(nicknameEntityList==null||nicknameEntityList.size()==0){
            TeamNicknameEntity entity = new TeamNicknameEntity();
            entity.setDeviceId(deviceId);
            entity.setNickname(nickname);
            mNicknameDB.insertOrUpdate(entity);
        }else{
            TeamNicknameEntity entity = nicknameEntityList.get(0);
            entity.setNickname(nickname);
            mNicknameDB.insertOrUpdate(entity);
        }
    }

    @Override
    public void updateFriendDBNickName(int type, String friendDeviceId, String nickname) {
        // Same steps as updateDBNickName, keyed by the friend's device id; type is again unused.
        List<TeamNicknameEntity> nicknameEntityList = mNicknameDB.queryWithDeviceId(friendDeviceId);
        if(nicknameEntityList==null||nicknameEntityList.size()==0){
            TeamNicknameEntity entity = new TeamNicknameEntity();
            entity.setDeviceId(friendDeviceId);
            entity.setNickname(nickname);
            mNicknameDB.insertOrUpdate(entity);
        }else{
            TeamNicknameEntity entity = nicknameEntityList.get(0);
            entity.setNickname(nickname);
            mNicknameDB.insertOrUpdate(entity);
        }
    }

    @Override
    public void updateDBGname(String gid, String gName) {
        TeamICMChannel channel = mChannelDB.query(gid);
        // An unknown gid changes nothing: only a channel already in the table is renamed.
        if(channel!=null){
            channel.setGname(gName);
            mChannelDB.update(channel);
        }
    }

    @Override
    public TeamICMChannel getICMChannelByDeviceId(String deviceId) {
        return null;
    }

    @Override
    public TeamICMChannel getICMChannelByGid(String gid) {
        // Reads from the local channel table only; no service request is made.
        return mChannelDB.query(gid);
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
