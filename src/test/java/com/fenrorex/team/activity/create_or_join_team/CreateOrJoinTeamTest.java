/*
 * Covers the code screen in join mode and in invite mode, with devB creating team "Beta" on a
 * TeamFixture before each test. Join is driven key by key on the on-screen keyboard. A code that
 * is not the team's shows the invalid-code toast and empties the boxes, while the right code
 * starts the room for devB's gid. Invite mode, opened from the room, shows the same code devB got
 * at creation.
 */
package com.fenrorex.team.activity.create_or_join_team;

import static com.fenrorex.intercom.activity.ChannelFixture.click;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.team.TeamFixture;
import com.fenrorex.team.activity.chat.TeamChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Join a team by its code (T3) and show a team's invitation code from its room (T4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateOrJoinTeamTest {
    private TeamFixture fx;
    private JSONObject team;

    @Before
    public void setUp() throws Exception {
        fx = new TeamFixture();
        team = fx.otherCreates("Beta");
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    private void type(CreateOrJoinTeamActivity screen, String code) {
        RecyclerView keys = screen.findViewById(R.id.keyboard);
        // Digits 1 to 9 map to positions 0 to 8 and 0 maps to position 10, so "1204" clicks 0, 1,
        // 10, 3. idle runs the join once all digits are in.
        for (char c : code.toCharArray()) click(keys, c == '0' ? 10 : c - '1', 0);
        idle();
    }

    @Test
    public void joinSendsTheTypedCodeAWrongCodeShowsItsMessageAndTheRightOneEntersTheRoom() {
        Intent join = new Intent(fx.app, CreateOrJoinTeamActivity.class).putExtra("IntercomCreateMode", 1);
        CreateOrJoinTeamActivity screen = Robolectric.buildActivity(CreateOrJoinTeamActivity.class, join).setup().get();
        String code = team.getString("invitationCode");
        // The wrong code is chosen to differ from the team's: 1234 unless that is the real one.
        type(screen, code.equals("1234") ? "4321" : "1234");
        assertEquals(screen.getString(R.string.prompt_join_channel_invalid_code), ShadowToast.getTextOfLatestToast());
        // Empty boxes after the error show the typed code was cleared.
        assertEquals("", TeamFixture.code(screen));

        type(screen, code);
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(team.getString("gid"), room.<TeamICMChannel>getParcelableExtra("TeamICMChannelResponse").getGid());
    }

    @Test
    public void theRoomsInviteShowsTheTeamsCode() {
        // This device joins first, so the room has a team to invite to.
        TeamChatRoomActivity room = fx.openRoom(fx.join(team));
        room.findViewById(R.id.requst_teamer).performClick();
        Intent invite = shadowOf(room).getNextStartedActivity();
        // Mode 2 is what the room's invite button asks for; building the screen from that intent
        // shows the code.
        assertEquals(2, invite.getIntExtra("IntercomCreateMode", -1));
        CreateOrJoinTeamActivity screen = Robolectric.buildActivity(CreateOrJoinTeamActivity.class, invite).setup().get();
        idle();
        assertEquals(team.getString("invitationCode"), TeamFixture.code(screen));
    }
}
