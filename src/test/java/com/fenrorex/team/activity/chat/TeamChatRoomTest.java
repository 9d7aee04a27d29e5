/*
 * Exercises the team room with a TeamFixture in which devB creates team "Alpha" and this device
 * joins it, so this device is a plain member unless a test makes it leader. Actions go through the
 * room's views, key events and dialogs. Results are read from what devB receives, from the room's
 * lists and from the local team and language databases. Member and fence state come from a
 * MonoBizAppServer that is started only by tests calling fences, which also points the HTTP client
 * at it. idle and waitFor let the service and reply work finish before each check.
 */
package com.fenrorex.team.activity.chat;

import static com.fenrorex.intercom.activity.ChannelFixture.click;
import static com.fenrorex.intercom.activity.ChannelFixture.waitFor;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.ChannelFixture;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.database.TeamICMLanguageDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.Device;
import com.fenrorex.server.MonoBizAppServer;
import com.fenrorex.team.TeamFixture;
import com.fenrorex.team.activity.create_or_join_team.CreateOrJoinTeamActivity;
import com.fenrorex.team.activity.main.TeamMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The team room: push-to-talk (T5), received messages, play, translate (T6), members with fence
 * state (T7), language (T10), voice (T11), leave and dissolve (T12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamChatRoomTest {
    private TeamFixture fx;
    private TeamICMChannel team;
    private TeamChatRoomActivity room;
    /**
     * Set only by fences(); it stays null otherwise, which tearDown checks before stopping it.
     */
    private MonoBizAppServer fences;

    @Before
    public void setUp() throws Exception {
        fx = new TeamFixture();
        // otherCreates returns devB's gid and code, and join stores the team locally for this
        // device.
        team = fx.join(fx.otherCreates("Alpha"));
    }

    @After
    public void tearDown() throws Exception {
        if (fences != null) fences.stop();
        System.clearProperty(HttpRequestClient.BASE_URL_PROPERTY);
        // Stopping the harness last ends the shared service, so the next test's fixture starts its
        // own.
        IntercomServiceHarness.stop();
    }

    private RecyclerView list() {
        // The adapter sits on the inner RecyclerView, not on the pull-to-refresh wrapper found by
        // id.
        return ((PullToRefreshRecyclerView) room.findViewById(R.id.chat_list_recyclerview)).getRefreshableView();
    }

    /** The member-fence server on loopback, holding the team's fence, the leader inside it and the member outside. */
    private void fences(String gid, String leader, String member) throws Exception {
        // The leader stands on the fence's own point while the member is 0.02 degrees of longitude
        // away. Because the HTTP client's base URL switches to this server, it must run before the
        // room opens.
        fences = MonoBizAppServer.start(0);
        System.setProperty(HttpRequestClient.BASE_URL_PROPERTY, fences.getBaseUrl());
        fences.setFence(gid, 114.07, 22.54, 50);
        fences.setPosition(leader, 114.07, 22.54);
        fences.setPosition(member, 114.09, 22.54);
    }

    private ListAdapter openMembers() throws Exception {
        // The add button opens the member list, which fills from the server; waitFor yields the
        // adapter only once both members are in it.
        room.findViewById(R.id.add).performClick();
        ListView members = room.findViewById(R.id.lv_team);
        return waitFor(() -> members.getAdapter().getCount() == 2 ? members.getAdapter() : null);
    }

    private String rowText(ListAdapter adapter, int position, int id) {
        // A fresh row from getView with no recycled view, so the text read is what the adapter
        // binds for that position.
        View row = adapter.getView(position, null, room.findViewById(R.id.lv_team));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void confirmLeave() {
        // One button serves both leaving and dissolving. Its confirm dialog is the latest one
        // shown, and idle lets the service act on the confirmation.
        room.findViewById(R.id.team_module_join_dissalve).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void holdingTheTalkKeySendsTheRecordingToTheTeamAndShowsIt() throws Exception {
        room = fx.openRoom(team);
        // Holding the key for 2000 ms between down and up is reported to devB as duration 2.
        int key = Device.build().getKEY_INTERCOM();
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        idleFor(2000);
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // The recording reaches devB as a receive push; waitFor retries until devB has one.
        JSONObject pushed = waitFor(() -> fx.other.last(ICMConstant.PUSH_QUERY_TEAM_CHAT_RECEIVE)).getJSONObject("body");
        assertEquals(2, pushed.getIntValue("duration"));
        assertEquals(team.getGid(), pushed.getString("gid"));
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        // The sender sees its own message, typed as ICM_MSG_TYPE_ONESELF.
        assertEquals(ICMConstant.ICM_MSG_TYPE_ONESELF, list().getAdapter().getItemViewType(0));
    }

    @Test
    public void aMessageFromAnotherMemberShowsPlaysAndIsTranslatedAndSpoken() throws Exception {
        room = fx.openRoom(team);
        // The file's local path is sent as audioUrl, so the room plays from a file on this
        // machine.
        File amr = File.createTempFile("voice", ".amr");
        try (FileOutputStream out = new FileOutputStream(amr)) {
            out.write("#!AMR\n".getBytes("ISO-8859-1"));
            for (int i = 0; i < 50; i++) out.write(new byte[13]); // 1 s of AMR
        }
        Map<String, Object> msg = new HashMap<>();
        msg.put("gid", team.getGid());
        msg.put("uniqueId", "b1");
        msg.put("duration", 1);
        msg.put("sourceLang", 64);
        msg.put("audioUrl", amr.getAbsolutePath());
        // devB's send push reaches this device as a message typed as from another member.
        fx.otherSends(ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND, msg);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        TeamICMMessage received = ((ICMChatAdapter) list().getAdapter()).getItemAtPosition(0);
        assertEquals(ICMConstant.ICM_MSG_TYPE_OTHER, received.getMsgType());

        // PlayProbe counts playback starts per message id. A count of 1 after the tap and 2 after
        // translating shows the translation was spoken as a second playback.
        ChannelFixture.PlayProbe played = new ChannelFixture.PlayProbe();
        click(list(), 0, R.id.msg_layout);
        waitFor(() -> played.starts(received.getId()) == 1);
        // Playback must finish before translate is tapped.
        waitFor(() -> !received.isPlaying());
        click(list(), 0, R.id.msg_translate);
        waitFor(received::getTarget);
        waitFor(() -> played.starts(received.getId()) == 2);
        // The translated message keeps a file on disk at its file path.
        assertTrue(new File(received.getFilePath()).exists());
    }

    @Test
    public void theMemberListShowsTheLeaderAndWhoIsOutsideTheFence() throws Exception {
        // devB is the leader at the fence point; this device is the member outside it.
        fences(team.getGid(), "devB", fx.me);
        room = fx.openRoom(team);
        ListAdapter members = openMembers();
        // Row 0 is the leader, whose state shows the leader label instead of a fence state.
        assertEquals(room.getString(R.string.team_module_leader), rowText(members, 0, R.id.tv_state));
        assertEquals("2", rowText(members, 1, R.id.tv_name)); // this device's name in the team
        assertTrue(rowText(members, 1, R.id.tv_state).startsWith("Outside the fence ("));
        // a member leaves, only the leader dissolves
        assertEquals(room.getString(R.string.team_module_back),
                ((TextView) room.findViewById(R.id.team_module_join_dissalve)).getText().toString());
    }

    @Test
    public void theChosenLanguageAndTheVoiceSwitchAreSentAndKept() {
        room = fx.openRoom(team);
        room.findViewById(R.id.rl_language).performClick();
        Intent choose = shadowOf(room).getNextStartedActivity();
        // The chooser is opened with the team's current language id; -1 would mean the extra is
        // missing.
        assertEquals(team.getLanguageId(), choose.getIntExtra("CheckedLangId", -1));
        // Returns id 65 as the chooser's result. The room then shows "Japanese" and stores 65 in
        // both the team row and the first language row.
        shadowOf(room).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("CheckedLangId", 65));
        idle();
        assertEquals("Japanese", ((TextView) room.findViewById(R.id.tv_language)).getText().toString());
        assertEquals(65, new TeamICMChannelDB(fx.app).query(team.getGid()).getLanguageId());
        assertEquals(65, new TeamICMLanguageDB(fx.app).query().get(0).getLangId().intValue());

        CheckBox voice = room.findViewById(R.id.audio_set_toggle);
        // Voice starts on; turning it off stores mute 1 for the team.
        assertTrue(voice.isChecked());
        voice.performClick();
        idle();
        assertFalse(voice.isChecked());
        assertEquals(1, new TeamICMChannelDB(fx.app).query(team.getGid()).getMute());
    }

    @Test
    public void aMemberLeavesTheTeamAndALeaderDissolvesIt() throws Exception {
        room = fx.openRoom(team);
        // As a plain member, confirming leaves the team and closes the room.
        confirmLeave();
        assertTrue(room.isFinishing());
        TeamMainActivity main = Robolectric.setupActivity(TeamMainActivity.class);
        idle();
        // With no team left, the main screen starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // this device creates a team that devB joins: as its leader, this device dissolves it
        Intent create = new Intent(fx.app, CreateOrJoinTeamActivity.class)
                .putExtra("IntercomCreateMode", 0).putExtra("IntercomCreateChannelName", "Mine");
        // Create mode 0 with the name "Mine" makes this device the leader, and the four code boxes
        // give the code devB joins with.
        CreateOrJoinTeamActivity screen = Robolectric.buildActivity(CreateOrJoinTeamActivity.class, create).setup().get();
        idle();
        Map<String, Object> join = new HashMap<>();
        join.put("invitationCode", TeamFixture.code(screen));
        // devB joins through the raw join query; the reply's gid names the team, which is already
        // stored locally.
        String gid = fx.otherSends("com.fenrorex.mpush.team.join", join).getJSONObject("body").getString("gid");
        TeamICMChannel mine = new TeamICMChannelDB(fx.app).query(gid);
        // This time this device is the leader at the fence point and devB is the member outside.
        fences(mine.getGid(), fx.me, "devB");
        room = fx.openRoom(mine);
        // Members are loaded before the button's label is read.
        openMembers();
        assertEquals(room.getString(R.string.team_module_jiesan),
                ((TextView) room.findViewById(R.id.team_module_join_dissalve)).getText().toString());
        confirmLeave();
        assertTrue(room.isFinishing());
        Map<String, Object> find = new HashMap<>();
        // Once the leader dissolves the team, devB's team list no longer holds its gid.
        JSONObject list = fx.otherSends(ICMConstant.PUSH_QUERY_TEAM_LIST, find).getJSONObject("body");
        assertFalse(list.getJSONArray("publicinfo").toString().contains(mine.getGid()));
    }
}
