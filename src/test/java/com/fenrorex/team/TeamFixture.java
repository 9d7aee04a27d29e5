package com.fenrorex.team;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.service.IntercomServiceHarness.Device;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.team.activity.chat.TeamChatRoomActivity;
import com.fenrorex.team.activity.create_or_join_team.CreateOrJoinModel;
import com.fenrorex.team.application.TeamInitManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Test support for the team screens: this device's team service on a fresh push server
 * replacement, and a second device ("devB") on the same server.
 */
public final class TeamFixture {
    public final Application app;
    public final String me;
    public final Device other;

    public TeamFixture() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonApplication.initApplication(app);
        IntercomServiceHarness.start(app);
        TeamInitManager.init(app);
        idle();
        me = ICMUtils.getDeviceId(app);
        other = new Device("devB");
    }

    /** devB sends a query with its device id; returns the reply's body object. */
    public JSONObject otherSends(String query, Map<String, Object> body) {
        body.put("deviceId", "devB");
        other.send(query, body);
        return other.last(query);
    }

    /** devB creates a team: its gid and invitationCode. */
    public JSONObject otherCreates(String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("gname", name);
        return otherSends(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, body).getJSONObject("body");
    }

    /** This device joins with a code through the team's own model; returns the stored team. */
    public TeamICMChannel join(JSONObject team) {
        new CreateOrJoinModel().joinChannel(team.getString("invitationCode"));
        idle();
        return new TeamICMChannelDB(app).query(team.getString("gid"));
    }

    public TeamChatRoomActivity openRoom(TeamICMChannel team) {
        Intent intent = new Intent(app, TeamChatRoomActivity.class).putExtra("TeamICMChannelResponse", team);
        TeamChatRoomActivity room = Robolectric.buildActivity(TeamChatRoomActivity.class, intent).setup().get();
        idle();
        return room;
    }

    /** The four code boxes of the create/join screen, read as one string. */
    public static String code(android.app.Activity screen) {
        int[] ids = {R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(((TextView) screen.findViewById(id)).getText());
        return sb.toString();
    }
}
