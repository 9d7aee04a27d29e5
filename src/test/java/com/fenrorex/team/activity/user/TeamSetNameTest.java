/*
 * Robolectric tests for renaming a team and setting this device's nickname in it, driven through
 * the team chat room. Before each test the fixture joins a team that another member created as
 * "Alpha" and opens its room. A helper clicks a room row, builds the name screen from the intent
 * that click started, enters and commits a name, then passes the screen's result back to the room.
 * Each test then checks the room's labels and what the other member receives or fetches.
 */
package com.fenrorex.team.activity.user;

import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.team.TeamFixture;
import com.fenrorex.team.activity.chat.TeamChatRoomActivity;
import com.fenrorex.team.utils.ClearEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** Rename the team (T8) and set my nickname in it (T9), from the room's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamSetNameTest {
    private TeamFixture fx;
    private TeamICMChannel team;
    private TeamChatRoomActivity room;

    @Before
    public void setUp() throws Exception {
        fx = new TeamFixture();
        team = fx.join(fx.otherCreates("Alpha"));
        room = fx.openRoom(team);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the intercom service harness is always
        // stopped.
        IntercomServiceHarness.stop();
    }

    /** Opens the name screen from the room row, commits the name and hands its result back. */
    private Intent setName(int row, String name) {
        room.findViewById(row).performClick();
        // The row click must have started the name screen. Its intent carries the team's gid and
        // is reused twice: to build the screen and to route the result back.
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(team.getGid(), open.getStringExtra("gid"));
        // setup() takes the screen through create, start and resume, so its views and click
        // handlers exist before the text is entered.
        TeamSetNameActivity screen = Robolectric.buildActivity(TeamSetNameActivity.class, open).setup().get();
        ((ClearEditText) screen.findViewById(R.id.edit_input)).setText(name);
        screen.findViewById(R.id.btn_commit).performClick();
        // Called before isFinishing() and the result are read, since both depend on the commit
        // having been processed.
        idle();
        assertTrue(screen.isFinishing());
        ShadowActivity result = shadowOf(screen);
        // Robolectric does not pass results between separately built activities. So the result is
        // handed to the room by hand, and the same intent matches it to the room's request.
        shadowOf(room).receiveResult(open, result.getResultCode(), result.getResultIntent());
        return result.getResultIntent();
    }

    private String shown(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void aRenameReachesTheServerTheOtherMemberAndBothRooms() {
        // TYPE tells which name was set: 1 for the team name, 2 for the nickname in the other
        // test. 0 is only the default when the extra is absent.
        assertEquals(1, setName(R.id.rl_team, "Bravo").getIntExtra("TYPE", 0));
        assertEquals("Bravo", shown(R.id.team_name_decription));
        // The other member's last team-update push carries the new name under body.gname.
        assertEquals("Bravo", fx.other.last(ICMConstant.PUSH_UPDATE_TEAM_NOTIFY).getJSONObject("body").getString("gname"));

        Map<String, Object> rename = new HashMap<>();
        rename.put("gid", team.getGid());
        rename.put("gname", "Charlie");
        // This is the reverse direction: a rename sent by the other member must also update this
        // room's label.
        fx.otherSends(ICMConstant.PUSH_QUERY_SET_GNAME, rename);
        assertEquals("Charlie", shown(R.id.team_name_decription));
    }

    @Test
    public void myNicknameIsSentAndShown() {
        assertEquals(2, setName(R.id.rl_nickname, "Ann").getIntExtra("TYPE", 0));
        assertEquals("Ann", shown(R.id.team_nicename_decription));
        Map<String, Object> members = new HashMap<>();
        members.put("gid", team.getGid());
        // The member list is fetched over the other member's connection. This device's entry,
        // matched by deviceId, must carry the nickname under serialNumber.
        JSONArray list = fx.otherSends("com.fenrorex.mpush.plugins.intercom.plus.getmembers", members).getJSONArray("body");
        boolean named = false;
        for (int i = 0; i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            // |= keeps the flag true once any entry matches, and entries for other devices leave
            // it unchanged.
            named |= fx.me.equals(m.getString("deviceId")) && "Ann".equals(m.getString("serialNumber"));
        }
        assertTrue(named);
    }
}
