/*
 * Base for the team main screen that adds empty channel-result hooks; subclasses override
 * onGetChannelsSucces and onGetChannelsFailed to react when loading channels succeeds or fails.
 */
package com.fenrorex.team.activity.main;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.mvp.IPresenter;

import java.util.List;

public abstract class AbastractTeamMainActivity extends MVPActivity<IPresenter> {

    /**
     * 获取频道成功
     * @param data
     */
    public void onGetChannelsSucces(List<TeamICMChannel> data){

    }

    /**
     * 获取频道失败
     * @param errorCode
     */
    public void onGetChannelsFailed(int errorCode){

    }

}
