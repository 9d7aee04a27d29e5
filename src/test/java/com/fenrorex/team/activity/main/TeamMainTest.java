/*
 * Covers the team entry screen on a TeamFixture. With no team it stays put and shows the create
 * button. Once this device has joined devB's team, opening the screen forwards to that team's room
 * and finishes. Creating a team goes through a name dialog, then the code screen in mode 0, whose
 * code and create button lead into the new team's room. devB joining with the shown code proves
 * the code belongs to that team.
 */
package com.fenrorex.team.activity.main;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.team.TeamFixture;
import com.fenrorex.team.activity.chat.TeamChatRoomActivity;
import com.fenrorex.team.activity.create_or_join_team.CreateOrJoinTeamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The team entry (/team_manager/main): find my team (T1) and create one (T2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamMainTest {
    private TeamFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new TeamFixture();
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    private TeamMainActivity openMain() {
        TeamMainActivity main = Robolectric.setupActivity(TeamMainActivity.class);
        idle();
        return main;
    }

    @Test
    public void withoutATeamItStaysOnJoinAndCreateAndWithOneItEntersTheRoom() {
        TeamMainActivity main = openMain();
        // Nothing started and not finishing means the screen stayed on join and create.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_channel).getVisibility());

        TeamICMChannel team = fx.join(fx.otherCreates("Alpha"));
        // A new main screen is opened after joining, so the check runs at start with a stored
        // team.
        main = openMain();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(team.getGid(), room.<TeamICMChannel>getParcelableExtra("TeamICMChannelResponse").getGid());
        assertTrue(main.isFinishing());
    }

    @Test
    public void createTakesANameOf2To8CharactersAndTheNewTeamsCodeLeadsIntoItsRoom() {
        TeamMainActivity main = openMain();
        main.findViewById(R.id.new_channel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edit_content);
        name.setText("A");
        // A one-character name shows the error line and starts nothing.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_desc).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        name.setText("Alpha");
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        // Mode 0 is the create mode, the same one the room tests use.
        assertEquals(0, create.getIntExtra("IntercomCreateMode", -1));

        CreateOrJoinTeamActivity screen = Robolectric.buildActivity(CreateOrJoinTeamActivity.class, create).setup().get();
        idle();
        String code = TeamFixture.code(screen);
        // The code is read from the four boxes, one character each.
        assertEquals(4, code.length());
        screen.findViewById(R.id.create_icm).performClick();
        // The create button starts the room with the new team, named from the dialog.
        TeamICMChannel team = shadowOf(screen).getNextStartedActivity().getParcelableExtra("TeamICMChannelResponse");
        assertEquals("Alpha", team.getGname());

        // the code shown is the new team's: devB joins it with that code
        java.util.Map<String, Object> join = new java.util.HashMap<>();
        join.put("invitationCode", code);
        JSONObject reply = fx.otherSends("com.fenrorex.mpush.team.join", join);
        // The join reply must carry code 8000 and the new team's gid.
        assertEquals(8000, reply.getIntValue("code"));
        assertEquals(team.getGid(), reply.getJSONObject("body").getString("gid"));
    }
}
