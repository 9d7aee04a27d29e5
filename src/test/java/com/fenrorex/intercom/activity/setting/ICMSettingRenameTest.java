package com.fenrorex.intercom.activity.setting;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMReqJoin;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.service.IntercomServiceHarness.Device;
import com.fenrorex.intercom.service.IntercomServiceHarness.RecordingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** S3 / I11: the other version's rename screen renames a channel through the service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICMSettingRenameTest {
    private Application app;
    private Device other;
    private TeamICMChannel channel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IntercomServiceHarness.start(app);
        RecordingModel model = new RecordingModel(app);
        idle();
        other = new Device("devB");
        Map<String, Object> create = new HashMap<>();
        create.put("deviceId", "devB");
        create.put("gname", "Alpha");
        other.send(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, create);
        TeamICMReqJoin join = new TeamICMReqJoin();
        join.setDeviceId(ICMUtils.getDeviceId(app));
        join.setInvitationCode(other.last(ICMConstant.PUSH_QUERY_CREATE_INTERCOM).getJSONObject("body").getString("invitationCode"));
        model.joinChannel(join);
        idle();
        channel = model.getICMChannel(model.joined.getGid());
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    private Activity rename(TeamICMChannel target, String name) {
        Intent intent = new Intent(app, ICMSettingRenameActivity.class).putExtra("TeamICMChannelResponse", target);
        Activity activity = Robolectric.buildActivity(ICMSettingRenameActivity.class, intent).setup().get();
        idle();
        EditText edit = activity.findViewById(R.id.et_rename_text);
        TextView confirm = activity.findViewById(R.id.tv_rename_confirm);
        assertEquals(target.getGname(), edit.getText().toString());
        assertFalse(confirm.isEnabled());
        edit.setText(name);
        confirm.performClick();
        idle();
        return activity;
    }

    @Test
    public void confirmRenamesOnTheServerAndInTheChannelTable() {
        Activity activity = rename(channel, "Bravo");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Bravo", shadowOf(activity).getResultIntent().getStringExtra(ICMSettingRenameActivity.NEW_NAME));
        assertEquals("Bravo", new TeamICMChannelDB(app).query(channel.getGid()).getGname());
        assertEquals("Bravo", other.last(ICMConstant.PUSH_UPDATE_TEAM_NOTIFY).getJSONObject("body").getString("gname"));
    }

    @Test
    public void aRefusedRenameStaysOpenAndKeepsTheOldName() {
        TeamICMChannel unknown = new TeamICMChannel();
        unknown.setGid("no-such-gid");
        unknown.setGname("Alpha");
        Activity activity = rename(unknown, "Bravo");

        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.icm_room_rename_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", new TeamICMChannelDB(app).query(channel.getGid()).getGname());
    }
}
