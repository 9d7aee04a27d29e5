package com.fenrorex.intercom.service;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMReqChannel;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.entity.TeamICMReqMemberList;
import com.fenrorex.intercom.service.IntercomServiceHarness.Device;
import com.fenrorex.intercom.service.IntercomServiceHarness.RecordingModel;
import com.fenrorex.team.message.TeamMessageService;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.mpush.MPushHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Requests, replies and timeouts between the models, the intercom service and the push server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntercomServiceTest {
    private Application app;
    private RecordingModel model;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IntercomServiceHarness.start(app);
        model = new RecordingModel(app);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    private static TeamICMReqJoin join(String deviceId, String code) {
        TeamICMReqJoin req = new TeamICMReqJoin();
        req.setDeviceId(deviceId);
        req.setInvitationCode(code);
        return req;
    }

    @Test
    public void joinByCodeAnswersEveryModelWithTheCodesTheScreensCheck() {
        Device other = new Device("devB");
        Map<String, Object> create = new HashMap<>();
        create.put("deviceId", "devB");
        create.put("gname", "Alpha");
        other.send(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, create);
        String code = other.last(ICMConstant.PUSH_QUERY_CREATE_INTERCOM).getJSONObject("body").getString("invitationCode");
        assertTrue(code.matches("\\d{4}"));
        String me = ICMUtils.getDeviceId(app);

        model.joinChannel(join(me, "0000".equals(code) ? "0001" : "0000"));
        idle();
        assertEquals("onJoinChannel 9002", model.calls.get(model.calls.size() - 1));

        // the team screens send through TeamMessageService; the reply reaches the intercom model too
        TeamMessageService.newInstance(app).pushIQMessage(ICMConstant.PUSH_QUERY_JOIN_INTERCOM, join(me, code), ICMConstant.SESSION_JOIN_INTERCOM);
        idle();
        assertTrue(model.calls.contains("onJoinChannel 0"));
        assertEquals("Alpha", model.getICMChannel(model.joined.getGid()).getGname());
        assertEquals(2, model.getICMChannel(model.joined.getGid()).getCount());

        model.joinChannel(join(me, code));
        idle();
        assertEquals("onJoinChannel 9001", model.calls.get(model.calls.size() - 1));
    }

    @Test
    public void answeredRequestsCancelTheirTimeoutAndALostReplyTimesOut() {
        TeamICMReqChannel list = new TeamICMReqChannel();
        list.setDeviceId(ICMUtils.getDeviceId(app));
        model.getChannels(list);
        TeamICMMessage message = new TeamICMMessage();
        message.setGid("g1");
        message.setUniqueId("u1");
        message.setDuration(2);
        model.translate(message);
        idle();
        idleFor(31000);
        assertTrue(model.calls.contains("onTranslate 0"));
        assertFalse(model.calls.toString(), model.calls.toString().contains("1006"));

        // the replies no longer reach the service
        MPushHelper.INSTANCE.addCallback("cut", new MPushHelper.ICallback() {
            @Override
            public void onConnected(IMPush push) {
                push.delCallback("IntercomService");
            }

            @Override
            public void onDisconnected() {
            }
        });
        TeamICMReqMemberList members = new TeamICMReqMemberList();
        members.setGid("g1");
        assertEquals(0, model.getMemberList(members));
        idleFor(5000);
        assertFalse(model.calls.contains("onMemberList 1006"));
        idleFor(1500);
        assertTrue(model.calls.contains("onMemberList 1006"));
        MPushHelper.INSTANCE.delCallback("cut");
    }

    @Test
    public void aStartedPlayerCountsAsRunningAtOnceAndADestroyRightAfterEndsIt() throws Exception {
        ICMPlayer player = new ICMPlayer();
        Field field = ICMPlayer.class.getDeclaredField("mPlayerThread");
        field.setAccessible(true);
        player.start();
        Thread first = (Thread) field.get(player);
        player.start(); // before the thread has begun: no second thread
        assertSame(first, field.get(player));

        player.destroy();
        first.join(6000); // an idle wait ends within 5 s
        assertFalse(first.isAlive());
    }
}
