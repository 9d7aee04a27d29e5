/*
 * Team module startup: init sets up the Baidu map SDK, keeps the given context statically, then
 * registers a TeamMessageService with the message manager.
 */
package com.fenrorex.team.application;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.fenrorex.bridge.arouterservice.message.MessageManagerArouterService;
import com.fenrorex.team.message.TeamMessageService;

public class TeamInitManager {
    public static Context icontext;

    public static void init(Context context) {
        //初始化百度地图
        SDKInitializer.initialize(context);
        // icontext stays null until init runs.
        icontext = context;
        TeamMessageService service = TeamMessageService.newInstance(context);
        MessageManagerArouterService.Companion.registerServiceInstance(TeamMessageService.class.getName(), service);
    }
}
