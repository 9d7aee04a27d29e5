package com.fenrorex.intercom.activity.setting;

import static com.fenrorex.intercom.activity.ChannelFixture.click;
import static com.fenrorex.intercom.activity.ChannelFixture.waitFor;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.ChannelFixture;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.setting.member.MemberActivity;
import com.fenrorex.intercom.activity.setting.nickname.ICMNicknameActivity;
import com.fenrorex.intercom.activity.setting.personal.PersonalActivity;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMChannelDB;
import com.fenrorex.intercom.database.TeamICMLanguageDB;
import com.fenrorex.intercom.database.TeamNicknameDB;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.langcommon.activity.LanguageChoiceActivty;
import com.fenrorex.langcommon.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The channel settings opened from the chat (I9), the nickname and channel-name editor (I10,
 * I11), the member list (I12) and member detail with its private channel (I13).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICMSettingTest {
    private ChannelFixture fx;
    private ActivityController<ICMChatActivity> chatScreen;
    private ICMChatActivity chat;
    private ICMSettingActivity settings;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        fx = new ChannelFixture(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(fx.app, ICMChatActivity.class).putExtra("TeamICMChannelResponse", fx.channel);
        chatScreen = Robolectric.buildActivity(ICMChatActivity.class, intent).setup();
        chat = chatScreen.get();
        idle();
        chat.findViewById(R.id.img_right).performClick();
        settings = start(chat, ICMSettingActivity.class);
        rows = settings.findViewById(R.id.icm_set_list);
    }

    @After
    public void tearDown() throws Exception {
        IntercomServiceHarness.stop();
    }

    /** Starts the screen the given one launched last, with the intent it was given. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** Returns the result of a screen that finished to the screen that started it for a result. */
    private static void returnResult(Activity from, Activity to) {
        Intent started = shadowOf(to).peekNextStartedActivityForResult() != null
                ? shadowOf(to).getNextStartedActivityForResult().intent : new Intent();
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private TeamICMChannel stored() {
        return new TeamICMChannelDB(fx.app).query(fx.channel.getGid());
    }

    @Test
    public void languageQuickAndQuitRowsReachTheServerAndQuitClosesTheChat() throws Exception {
        assertEquals(8, rows.getAdapter().getItemCount());

        click(rows, 0, 0);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(LanguageChoiceActivty.class.getName(), pick.getComponent().getClassName());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("CheckedLangId", 67));
        waitFor(() -> stored().getLanguageId() == 67);
        assertEquals(67, new TeamICMLanguageDB(fx.app).query(67).getLangId().intValue());
        assertEquals(settings.getString(R.string.icm_set_success), ShadowToast.getTextOfLatestToast());

        click(rows, 2, 0);
        confirmDialog();
        waitFor(() -> stored().isQuick());

        click(rows, 7, 0);
        confirmDialog();
        waitFor(settings::isFinishing);
        returnResult(settings, chat);
        assertTrue(chat.isFinishing());
        assertEquals(null, stored());
    }

    @Test
    public void aNicknameOfOneLetterIsRefusedAndAValidOneIsSetAndSentWithTheNextMessage() throws Exception {
        chatScreen.pause().stop();
        click(rows, 4, 0);
        ICMNicknameActivity editor = start(settings, ICMNicknameActivity.class);
        EditText name = editor.findViewById(R.id.edit_content);
        assertEquals("2", name.getText().toString());

        name.setText("A");
        editor.findViewById(R.id.btn_submit).performClick();
        assertEquals(editor.getString(R.string.icm_nick_desc), ShadowToast.getTextOfLatestToast());
        idleFor(1100);
        name.setText("Ann7");
        editor.findViewById(R.id.btn_submit).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Ann7", new TeamNicknameDB(fx.app).queryWithDeviceId(ICMUtils.getDeviceId(fx.app)).get(0).getNickname());

        settings.findViewById(R.id.linear_left).performClick();
        returnResult(settings, chat);
        chatScreen.restart().resume(); // restart also starts it
        idle();
        int key = Device.build().getKEY_INTERCOM();
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        idleFor(2000);
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        JSONObject sent = waitFor(() -> fx.other.last(ICMConstant.PUSH_QUERY_SEND_MESSAGE + ".receive"));
        assertEquals("Ann7", sent.getJSONObject("body").getString("serialNumber"));
    }

    @Test
    public void renamingTheChannelUpdatesTheTableAndTheChatTitle() throws Exception {
        click(rows, 5, 0);
        ICMNicknameActivity editor = start(settings, ICMNicknameActivity.class);
        EditText name = editor.findViewById(R.id.edit_content);
        assertEquals("Alpha", name.getText().toString());
        name.setText("Trail");
        editor.findViewById(R.id.btn_submit).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Trail", stored().getGname());

        settings.findViewById(R.id.linear_left).performClick();
        returnResult(settings, chat);
        assertEquals("Trail (2)", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void membersAreListedAndAMembersDetailOpensAPrivateChannelWithThem() throws Exception {
        click(rows, 6, 0);
        MemberActivity members = start(settings, MemberActivity.class);
        RecyclerView list = members.findViewById(R.id.icm_recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        click(list, 0, 0);
        PersonalActivity detail = start(members, PersonalActivity.class);
        assertEquals("1", ((TextView) detail.findViewById(R.id.personal_name)).getText().toString());
        confirmDialog();
        ICMChatActivity privateChat = waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null
                ? start(detail, ICMChatActivity.class) : null);
        assertEquals("1", ((TextView) privateChat.findViewById(R.id.tv_title)).getText().toString());
        List<TeamICMChannel> mine = new TeamICMChannelDB(fx.app).queryPrivateChannelWithFriendId("devB");
        assertEquals(1, mine.size());
        JSONObject theirs = waitFor(() -> fx.other.last("com.fenrorex.mpush.plugins.intercom.realtimepush"));
        assertFalse(theirs.toJSONString().indexOf(mine.get(0).getGid()) < 0);
    }
}
