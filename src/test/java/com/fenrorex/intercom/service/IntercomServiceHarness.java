package com.fenrorex.intercom.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonFactory;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.mpush.MPushClient;
import com.fenrorex.universal.push.mpush.MPushServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: runs the process's IntercomService against a fresh push server replacement and
 * lets every ServiceModel bind to it under Robolectric; a second device talks to the same server
 * through a raw push client.
 */
public final class IntercomServiceHarness {

    private IntercomServiceHarness() {
    }

    public static IntercomService start(Application app) throws Exception {
        stop();
        MPushServer.INSTANCE.reset();
        IntercomService service = Robolectric.setupService(IntercomService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IntercomService.class), service.onBind(null));
        return service;
    }

    /** Destroys the working service left by a test, if any. */
    public static void stop() throws Exception {
        Field core = IntercomService.class.getDeclaredField("sCore");
        core.setAccessible(true);
        IntercomService service = (IntercomService) core.get(null);
        if (service != null) {
            service.onDestroy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Another device on the push server: sends packets and keeps what it receives. */
    public static class Device {
        public final String deviceId;
        public final List<Packet<?>> received = new CopyOnWriteArrayList<>();
        private final MPushClient client;

        public Device(String deviceId) {
            this.deviceId = deviceId;
            client = MPushServer.INSTANCE.connect(deviceId);
            client.addCallback("test", new SimplePushCallback() {
                @Override
                public void onReceivePush(IMPush push, int command, Packet<?> packet) {
                    received.add(packet);
                }
            });
        }

        public void send(String query, Object body) {
            String json = GsonFactory.getGson().toJson(new Packet<>("iq", query, null, null, "1.0.0", new BaseMsg<>(body)));
            client.sendPush(json.getBytes(StandardCharsets.UTF_8));
            idle();
        }

        /** The body of the newest packet received for a query. */
        public JSONObject last(String query) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (query.equals(received.get(i).getQuery())) {
                    return (JSONObject) received.get(i).getBody();
                }
            }
            return null;
        }
    }

    /** A ServiceModel that writes down the callbacks it gets, e.g. "onJoinChannel 9002". */
    public static class RecordingModel extends ServiceModel {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public TeamCreateChannelResponse joined;
        public TeamICMMessage lastMessage;

        public RecordingModel(Application app) {
            super(app);
        }

        @Override
        public void onJoinChannel(int code, TeamCreateChannelResponse data) {
            calls.add("onJoinChannel " + code);
            joined = data;
        }

        @Override
        public void onChannels(int code, List<TeamICMChannel> data) {
            calls.add("onChannels " + code);
        }

        @Override
        public void onMemberList(int code, List<TeamICMMember> members) {
            calls.add("onMemberList " + code);
        }

        @Override
        public void onTranslate(int code, TeamICMMessage data) {
            calls.add("onTranslate " + code);
        }

        @Override
        public void onSendMessage(int code) {
            calls.add("onSendMessage " + code);
        }

        @Override
        public void onMessage(String gid, TeamICMMessage data) {
            calls.add("onMessage " + gid);
            lastMessage = data;
        }
    }
}
