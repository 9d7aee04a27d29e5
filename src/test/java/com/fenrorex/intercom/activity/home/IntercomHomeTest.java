package com.fenrorex.intercom.activity.home;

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
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.ChannelFixture;
import com.fenrorex.intercom.activity.chat.ICMChatActivity;
import com.fenrorex.intercom.activity.create.CreateSelectActivity;
import com.fenrorex.intercom.activity.setting.ICMSettingActivity;
import com.fenrorex.intercom.adapter.ChannelsAdapter;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.UnreadStack;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.view.searchview.SearchView;
import com.fenrorex.langcommon.entity.Device;
import com.fenrorex.moui.common.utils.BroadcastUtil;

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

import java.util.HashMap;
import java.util.Map;

/** The intercom home: channel list, search, open (I1), global mute (I2), unread hints (I14), keys (I15). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntercomHomeTest {
    private ChannelFixture fx;
    private ActivityController<IntercomActivity> controller;
    private IntercomActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        fx = new ChannelFixture(RuntimeEnvironment.getApplication());
        // devB creates a second channel, "Bravo", and this device joins it by its code
        fx.join("Bravo");
        controller = Robolectric.buildActivity(IntercomActivity.class).setup();
        home = controller.get();
        list = home.findViewById(R.id.icm_recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        IntercomServiceHarness.stop();
    }

    private int row(String gname) {
        ChannelsAdapter adapter = (ChannelsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (gname.equals(adapter.getItem(i).getGname())) return i;
        }
        return -1;
    }

    @Test
    public void listsTheChannelsSearchFiltersThemAndATapOpensTheChat() {
        assertTrue(row("Alpha") >= 0 && row("Bravo") >= 0);
        boolean tourAudioClosed = false;
        for (Intent i : shadowOf(fx.app).getBroadcastIntents()) {
            tourAudioClosed |= "close_tour_audio".equals(i.getAction());
        }
        assertTrue(tourAudioClosed);

        home.findViewById(R.id.img_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_search).getVisibility());
        SearchView search = home.findViewById(R.id.search_view);
        search.setText("Bra");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, row("Bravo"));
        search.setText("");
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        click(list, row("Alpha"), 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ICMChatActivity.class.getName(), started.getComponent().getClassName());
        TeamICMChannel channel = started.getParcelableExtra("TeamICMChannelResponse");
        assertEquals(fx.channel.getGid(), channel.getGid());
    }

    @Test
    public void aLongPressOnAChannelOpensItsSettingsAndNotTheChat() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View item = list.findViewHolderForAdapterPosition(row("Alpha")).itemView;
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ICMSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fx.channel.getGid(), ((TeamICMChannel) started.getParcelableExtra("TeamICMChannelResponse")).getGid());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void muteAsksFirstThenSetsGlobalMuteOnTheServerAndTheIcon() throws Exception {
        ImageView mute = home.findViewById(R.id.img_mute);
        mute.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(PrefsModel.isAudioEnabled(fx.app));

        mute.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> !PrefsModel.isAudioEnabled(fx.app));
        assertEquals(R.mipmap.icon_icm_mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());

        mute.performClick(); // unmuting needs no confirmation
        waitFor(() -> PrefsModel.isAudioEnabled(fx.app));
        assertEquals(R.mipmap.icon_icm_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMessageForAChannelMarksItUnreadUntilItIsOpened() throws Exception {
        Map<String, Object> msg = new HashMap<>();
        msg.put("gid", fx.channel.getGid());
        msg.put("deviceId", "devB");
        msg.put("uniqueId", "u1");
        msg.put("duration", 1);
        msg.put("audioUrl", "/none.amr");
        fx.other.send(ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND, msg);

        waitFor(() -> ((ChannelsAdapter) list.getAdapter()).getItem(row("Alpha")).isUnread());
        assertFalse(((ChannelsAdapter) list.getAdapter()).getItem(row("Bravo")).isUnread());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View hint = list.findViewHolderForAdapterPosition(row("Alpha")).itemView.findViewById(R.id.img_hintmsg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        boolean bubble = false;
        for (Intent i : shadowOf(fx.app).getBroadcastIntents()) {
            bubble |= BroadcastUtil.ACTION_BUBBLE.equals(i.getAction());
        }
        assertTrue(bubble);

        click(list, row("Alpha"), 0);
        assertFalse(UnreadStack.build(fx.app).getAll().contains(fx.channel.getGid()));
    }

    @Test
    public void holdingTheIntercomKeyOpensTheHomeFromOtherIntercomScreensOnly() {
        Activity select = Robolectric.buildActivity(CreateSelectActivity.class).setup().get();
        longPress(select, Device.build().getKEY_INTERCOM());
        assertEquals(IntercomActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        longPress(home, Device.build().getKEY_INTERCOM());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void longPress(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 1));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0));
        idle();
    }
}
