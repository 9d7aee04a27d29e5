package com.fenrorex.intercom.activity;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.TeamICMEventMSG;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.service.IntercomServiceHarness.Device;
import com.fenrorex.intercom.service.IntercomServiceHarness.RecordingModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support for the channel screens: this device joins channel "Alpha", which another device
 * ("devB", member "1") created on the push server replacement; this device is member "2".
 */
public final class ChannelFixture {
    public final Application app;
    public final Device other;
    public final RecordingModel model;
    public final TeamICMChannel channel;

    public ChannelFixture(Application app) throws Exception {
        this.app = app;
        IntercomServiceHarness.start(app);
        model = new RecordingModel(app);
        idle();
        other = new Device("devB");
        join("Alpha");
        channel = model.getICMChannel(model.joined.getGid());
    }

    /** devB creates a channel of that name and this device joins it by its code. */
    public void join(String gname) throws Exception {
        Map<String, Object> create = new HashMap<>();
        create.put("deviceId", "devB");
        create.put("gname", gname);
        other.send(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, create);
        TeamICMReqJoin join = new TeamICMReqJoin();
        join.setDeviceId(ICMUtils.getDeviceId(app));
        join.setInvitationCode(other.last(ICMConstant.PUSH_QUERY_CREATE_INTERCOM).getJSONObject("body").getString("invitationCode"));
        model.joinChannel(join);
        idle();
    }

    /** Counts the player's starts (event 6) per message id, so that a short playback is not missed. */
    public static class PlayProbe {
        private final List<Object> started = new CopyOnWriteArrayList<>();

        public PlayProbe() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(TeamICMEventMSG msg) {
            if (msg.getSession() == 6) started.add(msg.getContent());
        }

        public int starts(Long id) {
            return Collections.frequency(started, id);
        }
    }

    /** Runs the main looper (and lets worker threads answer) until the value is there, at most 20 s. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
            idleFor(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lays the list out and clicks the given view of the row at position (the row itself for 0). */
    public static void click(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idleFor(1100); // past the screens' double-click guard
    }
}
