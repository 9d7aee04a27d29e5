package com.fenrorex.intercom.service;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMMessageDB;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.service.IntercomServiceHarness.Device;
import com.fenrorex.intercom.service.IntercomServiceHarness.RecordingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Voice messages between two members of a channel, through the push server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPushTest {

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    @Test
    public void aMessageSentByOneMemberIsPushedToAndStoredByTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntercomServiceHarness.start(app);
        RecordingModel model = new RecordingModel(app);
        idle();
        Device other = new Device("devB");
        Map<String, Object> create = new HashMap<>();
        create.put("deviceId", "devB");
        create.put("gname", "Alpha");
        other.send(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, create);
        JSONObject channel = other.last(ICMConstant.PUSH_QUERY_CREATE_INTERCOM).getJSONObject("body");
        TeamICMReqJoin join = new TeamICMReqJoin();
        join.setDeviceId(ICMUtils.getDeviceId(app));
        join.setInvitationCode(channel.getString("invitationCode"));
        model.joinChannel(join);
        idle();
        String gid = channel.getString("gid");

        TeamICMMessage mine = new TeamICMMessage();
        mine.setGid(gid);
        mine.setDeviceId(ICMUtils.getDeviceId(app));
        mine.setUniqueId("a1");
        mine.setAudioUrl("http://127.0.0.1/files/a1.amr");
        assertEquals(0, model.sendMessage(mine));
        idle();
        JSONObject pushed = other.last(ICMConstant.PUSH_QUERY_SEND_MESSAGE + ".receive");
        assertEquals("a1", pushed.getJSONObject("body").getString("uniqueId"));
        assertTrue(model.calls.contains("onSendMessage 0"));
        assertEquals(0, model.getICMMessages(gid, -1, 5).get(0).getMsgType());

        Map<String, Object> theirs = new HashMap<>();
        theirs.put("gid", gid);
        theirs.put("deviceId", "devB");
        theirs.put("uniqueId", "b1");
        theirs.put("duration", 2);
        theirs.put("sendTime", System.currentTimeMillis());
        theirs.put("audioUrl", "http://127.0.0.1/files/b1.amr");
        other.send(ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND, theirs);
        assertEquals("onMessage " + gid, model.calls.get(model.calls.size() - 1));
        TeamICMMessage stored = new TeamICMMessageDB(app).queryById("b1");
        assertNotNull(stored);
        assertEquals(ICMConstant.ICM_MSG_TYPE_OTHER, stored.getMsgType());

        // translating devB's message leaves devB's connection with devB: devC's next message reaches each once
        model.translate(stored);
        idle();
        assertTrue(model.calls.contains("onTranslate 0"));
        Device third = new Device("devC");
        Map<String, Object> joinC = new HashMap<>();
        joinC.put("deviceId", "devC");
        joinC.put("invitationCode", channel.getString("invitationCode"));
        third.send(ICMConstant.PUSH_QUERY_JOIN_INTERCOM, joinC);
        int before = model.calls.size();
        theirs.put("deviceId", "devC");
        theirs.put("uniqueId", "c1");
        third.send(ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND, theirs);
        assertEquals("c1", other.last(ICMConstant.PUSH_QUERY_TEAM_CHAT_RECEIVE).getJSONObject("body").getString("uniqueId"));
        assertEquals(List.of("onMessage " + gid), model.calls.subList(before, model.calls.size()));
    }
}
