package com.fenrorex.intercom.activity.create;

import static com.fenrorex.intercom.activity.ChannelFixture.click;
import static com.fenrorex.intercom.activity.ChannelFixture.waitFor;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.ChannelFixture;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Create a channel (I3), join one by code (I4), show a channel's invitation code (I5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreateIntercomTest {
    private ChannelFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ChannelFixture(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    private static CreateIntercomActivity open(Intent intent) {
        CreateIntercomActivity screen = Robolectric.buildActivity(CreateIntercomActivity.class, intent).setup().get();
        idleFor(1100); // the presenter sends its request one second after start
        return screen;
    }

    private static String code(CreateIntercomActivity screen) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4}) {
            sb.append(((TextView) screen.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void type(CreateIntercomActivity screen, String digits) {
        RecyclerView keys = screen.findViewById(R.id.keyboard);
        for (char c : digits.toCharArray()) {
            click(keys, c == '0' ? 10 : c - '1', 0);
        }
    }

    @Test
    public void aNamedChannelGetsACodeAnotherDeviceCanJoinAndStartOpensItsChat() throws Exception {
        CreateSelectActivity select = Robolectric.buildActivity(CreateSelectActivity.class).setup().get();
        select.findViewById(R.id.new_channel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("D");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_desc).getVisibility());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("Delta");
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("IntercomCreateMode", -1));

        CreateIntercomActivity screen = open(next);
        String code = waitFor(() -> code(screen).length() == 4 ? code(screen) : null);
        assertTrue(((TextView) screen.findViewById(R.id.validity_hint)).getText().toString().matches("\\(0[45]:\\d\\d\\)"));
        Map<String, Object> join = new HashMap<>();
        join.put("deviceId", "devB");
        join.put("invitationCode", code);
        fx.other.send(ICMConstant.PUSH_QUERY_JOIN_INTERCOM, join);
        assertEquals(8000, fx.other.last(ICMConstant.PUSH_QUERY_JOIN_INTERCOM).getIntValue("code"));
        assertEquals("Delta", fx.other.last(ICMConstant.PUSH_QUERY_JOIN_INTERCOM).getJSONObject("body").getString("gname"));

        screen.findViewById(R.id.create_icm).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ICMChatActivity.class.getName(), chat.getComponent().getClassName());
        TeamICMChannel channel = chat.getParcelableExtra("TeamICMChannelResponse");
        assertEquals("Delta", channel.getGname());
        assertNotNull(new TeamICMChannelDB(fx.app).query(channel.getGid()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheInvalidCodeMessageAndTheRightOneOpensTheChannel() throws Exception {
        Map<String, Object> create = new HashMap<>();
        create.put("deviceId", "devB");
        create.put("gname", "Echo");
        fx.other.send(ICMConstant.PUSH_QUERY_CREATE_INTERCOM, create);
        String code = fx.other.last(ICMConstant.PUSH_QUERY_CREATE_INTERCOM).getJSONObject("body").getString("invitationCode");
        CreateIntercomActivity screen = open(new Intent(fx.app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 1));

        type(screen, code.equals("1357") ? "2468" : "1357");
        idle();
        assertEquals(screen.getString(R.string.prompt_join_channel_invalid_code), ShadowToast.getTextOfLatestToast());
        assertEquals("", code(screen));

        type(screen, code);
        Intent chat = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(ICMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Echo", ((TeamICMChannel) chat.getParcelableExtra("TeamICMChannelResponse")).getGname());
    }

    @Test
    public void theInvitationScreenAsksForAFreshCodeAndReusesOneStillValidForUnderFiveMinutes() throws Exception {
        Intent intent = new Intent(fx.app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 2)
                .putExtra("TeamICMChannelResponse", ICMUtils.convertICMChannelToCreateChannelResponse(fx.channel));
        CreateIntercomActivity screen = open(intent);
        String code = waitFor(() -> code(screen).length() == 4 ? code(screen) : null);
        assertTrue(((TextView) screen.findViewById(R.id.validity_hint)).getText().toString().matches("\\(0[45]:\\d\\d\\)"));

        // The timestamp is the code's expiry: 200 s ahead is counted down from 200 s, not from the stored validity.
        TeamCreateChannelResponse recent = ICMUtils.convertICMChannelToCreateChannelResponse(fx.channel);
        recent.setInvitationCode(code);
        recent.setValidity(280);
        recent.setTimestamp(System.currentTimeMillis() + 200500);
        CreateIntercomActivity again = open(intent.putExtra("TeamICMChannelResponse", recent));
        assertEquals(code, code(again));
        assertEquals("(03:19)", ((TextView) again.findViewById(R.id.validity_hint)).getText().toString());

        // A code that expired a minute ago is not reused: a fresh one with full validity is fetched.
        recent.setValidity(200);
        recent.setTimestamp(System.currentTimeMillis() - 60 * 1000);
        CreateIntercomActivity expired = open(intent.putExtra("TeamICMChannelResponse", recent));
        TextView hint = expired.findViewById(R.id.validity_hint);
        waitFor(() -> hint.getText().toString().matches("\\(0[45]:\\d\\d\\)"));
    }

    @Test
    public void anExpiredCodeStaysInvalidWhenTheScreenTurnsOnAgain() throws Exception {
        TeamCreateChannelResponse channel = ICMUtils.convertICMChannelToCreateChannelResponse(fx.channel);
        channel.setInvitationCode("1234");
        channel.setTimestamp(System.currentTimeMillis() + 1600); // expires in a second and a half
        CreateIntercomActivity screen = open(new Intent(fx.app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 2)
                .putExtra("TeamICMChannelResponse", channel));
        assertEquals("1234", code(screen));
        Thread.sleep(3000);
        fx.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(screen.getString(R.string.prompt_invite_invalid), ((TextView) screen.findViewById(R.id.validity_hint)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theCodeBoxesUseTheirDimensionAsPixelsOnADenseScreen() throws Exception {
        CreateIntercomActivity join = open(new Intent(fx.app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 1));
        float size = join.getResources().getDimension(R.dimen.create_icm_input_text_size);
        assertEquals(size, ((TextView) join.findViewById(R.id.password_1)).getTextSize(), 0.5f);
        assertEquals(size, ((TextView) join.findViewById(R.id.password_4)).getTextSize(), 0.5f);

        CreateIntercomActivity invite = open(new Intent(fx.app, CreateIntercomActivity.class).putExtra("IntercomCreateMode", 2)
                .putExtra("TeamICMChannelResponse", ICMUtils.convertICMChannelToCreateChannelResponse(fx.channel)));
        float big = invite.getResources().getDimension(R.dimen.create_icm_input_text_size_big);
        assertEquals(big, ((TextView) invite.findViewById(R.id.password_1)).getTextSize(), 0.5f);
        assertEquals(big, ((TextView) invite.findViewById(R.id.password_4)).getTextSize(), 0.5f);
    }
}
