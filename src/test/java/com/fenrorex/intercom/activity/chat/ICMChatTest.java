/*
 * Each test builds a fresh ChannelFixture, in which devB has created channel Alpha and this device
 * has joined it, and stops the service harness afterwards. Tests drive the chat activity through
 * intercom key presses, row clicks and the swipe layout's refresh listener. They then poll with
 * waitFor until devB's pushed messages, adapter counts or database rows appear. Some tests set
 * private fields by reflection to force one case, such as a zero last-message time or a synthesis
 * callback run without an engine. UploadModel and SynthesisModel are also exercised directly,
 * outside the activity.
 */
package com.fenrorex.intercom.activity.chat;

import static com.fenrorex.intercom.activity.ChannelFixture.click;
import static com.fenrorex.intercom.activity.ChannelFixture.waitFor;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idle;
import static com.fenrorex.intercom.service.IntercomServiceHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.ChannelFixture;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.database.TeamICMMessageDB;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMReqSetChannelCfg;
import com.fenrorex.intercom.entity.TeamUploadBody;
import com.fenrorex.intercom.model.PrefsModel;
import com.fenrorex.intercom.model.SynthesisModel;
import com.fenrorex.intercom.model.UploadModel;
import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.intercom.service.IntercomServiceHarness;
import com.fenrorex.intercom.view.ICMChatAdapter;
import com.fenrorex.langcommon.entity.Device;
import com.fenrorex.universal.speech.ISynthesisCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The channel chat screen: send (I6), receive, play, load older (I7), translate and speak (I8). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICMChatTest {
    private ChannelFixture fx;
    private ICMChatActivity chat;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        fx = new ChannelFixture(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with the harness start in the fixture constructor, so each setUp starts the
        // harness again.
        IntercomServiceHarness.stop();
    }

    private void openChat() {
        // The channel is looked up from the model when the chat opens, after any setChannelCfg a
        // test made before opening.
        Intent intent = new Intent(fx.app, ICMChatActivity.class)
                .putExtra("TeamICMChannelResponse", fx.model.getICMChannel(fx.channel.getGid()));
        // setup() takes the activity through create, start and resume. idle() then runs the work
        // they posted before the list is read.
        chat = Robolectric.buildActivity(ICMChatActivity.class, intent).setup().get();
        idle();
        list = chat.findViewById(R.id.icm_chat_list);
    }

    private TeamICMMessage row(int position) {
        return ((ICMChatAdapter) list.getAdapter()).getItemAtPosition(position);
    }

    private void press(int ms) {
        // The key is held for ms of looper time between the down and up events, which is the hold
        // length the recorder sees.
        int key = Device.build().getKEY_INTERCOM();
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        idleFor(ms);
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** devB sends a 1 s voice message whose audio is an AMR file of 50 frames (1 s). */
    private void otherSends(String uniqueId) throws Exception {
        // The file is the 6-byte header plus 50 frames of 13 bytes, 656 bytes in all.
        File amr = File.createTempFile("voice", ".amr");
        try (FileOutputStream out = new FileOutputStream(amr)) {
            out.write("#!AMR\n".getBytes("ISO-8859-1"));
            for (int i = 0; i < 50; i++) out.write(new byte[13]);
        }
        Map<String, Object> msg = new HashMap<>();
        msg.put("gid", fx.channel.getGid());
        msg.put("deviceId", "devB");
        msg.put("uniqueId", uniqueId);
        msg.put("duration", 1);
        msg.put("sendTime", System.currentTimeMillis());
        // audioUrl carries a local file path, which the push server replacement forwards as given.
        msg.put("audioUrl", amr.getAbsolutePath());
        fx.other.send(ICMConstant.PUSH_QUERY_TEAM_CHAT_SEND, msg);
    }

    @Test
    public void holdingTheKeySendsTheRecordingToTheOtherMemberAndAShortPressSendsNothing() throws Exception {
        openChat();
        // A 500 ms hold is too short, so only a toast appears and devB receives no push.
        press(500);
        assertEquals(chat.getString(R.string.prompt_icm_audio_short), ShadowToast.getTextOfLatestToast());
        assertNull(fx.other.last(ICMConstant.PUSH_QUERY_SEND_MESSAGE + ".receive"));

        press(2000);
        JSONObject pushed = waitFor(() -> fx.other.last(ICMConstant.PUSH_QUERY_SEND_MESSAGE + ".receive"));
        JSONObject body = pushed.getJSONObject("body");
        assertEquals(2, body.getIntValue("duration"));
        // The pushed URL must serve a file that starts with the AMR header, so the 2 s hold was
        // encoded and uploaded.
        try (InputStream in = new URL(body.getString("audioUrl")).openStream()) {
            byte[] head = new byte[6];
            assertEquals(6, in.read(head));
            assertEquals("#!AMR\n", new String(head, "ISO-8859-1"));
        }
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(ICMConstant.ICM_MSG_TYPE_ONESELF, list.getAdapter().getItemViewType(0));
        // After idling, the latest toast is still the short-press one, so the long press added no
        // toast of its own.
        idle();
        assertEquals(chat.getString(R.string.prompt_icm_audio_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedMessagesShowWithTheSendersNamePlayOnTapAndOlderOnesLoadOnPull() throws Exception {
        // All 8 messages exist before the chat opens, and the first load shows only 5 of them.
        for (int i = 0; i < 8; i++) otherSends("old" + i);
        openChat();
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // mListener is private, so it is read by reflection and a pull is triggered without a
        // touch gesture.
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.swipe_layout));
        // The first pull loads the remaining 3 (5 + 3 = 8). The second finds nothing more and
        // shows the no-more toast.
        pull.onRefresh();
        idle();
        pull.onRefresh();
        idle();
        assertEquals(chat.getString(R.string.prompt_no_more_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getItemCount());
        for (int i = 0; i < 8; i++) assertEquals("old" + i, row(i).getUniqueId());
        // Serial number "1" is devB's member number in the fixture channel.
        assertEquals("1", row(0).getSerialNumber());

        otherSends("new");
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        TeamICMMessage received = row(8);
        assertEquals("new", received.getUniqueId());
        assertEquals(ICMConstant.ICM_MSG_TYPE_OTHER, received.getMsgType());
        assertEquals("1", received.getSerialNumber());
        // The probe is registered before the click, so a start event from a short playback is not
        // missed.
        ChannelFixture.PlayProbe played = new ChannelFixture.PlayProbe();
        click(list, 8, R.id.msg_layout);
        waitFor(() -> played.starts(received.getId()) == 1);
        // Playback must end by itself, which clears the playing flag.
        waitFor(() -> !received.isPlaying());
    }

    @Test
    public void translatingAMessageSpeaksTheTranslationAndKeepsTheSpeech() throws Exception {
        TeamICMReqSetChannelCfg english = new TeamICMReqSetChannelCfg();
        english.setDeviceId(ICMUtils.getDeviceId(fx.app));
        english.setGid(fx.channel.getGid());
        // The channel's language is set before the chat opens, so tapping translate on an incoming
        // message has a target language.
        english.setLanguageId(64);
        fx.model.setChannelCfg(english);
        idle();
        openChat();
        otherSends("t1");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ChannelFixture.PlayProbe played = new ChannelFixture.PlayProbe();
        click(list, 0, R.id.msg_translate);
        TeamICMMessage message = row(0);
        waitFor(() -> message.getTarget());
        assertTrue(message.getTarget().contains("1: 1s"));
        TeamICMMessageDB db = new TeamICMMessageDB(fx.app);
        // The spoken translation's file path is stored in the database under uniqueId "t1" and
        // must exist on disk.
        String speech = waitFor(() -> db.queryById("t1").getFilePath());
        assertTrue(new File(speech).exists());
        waitFor(() -> played.starts(message.getId()) == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTimeRowAndTheMessageAfterItAreBothAnnouncedToTheList() throws Exception {
        openChat();
        final int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        Field last = IntercomService.class.getDeclaredField("lastMessage");
        last.setAccessible(true);
        ((Map<String, Long>) last.get(IntercomService.getCore(fx.app))).put(fx.channel.getGid(), 0L);
        otherSends("late");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        assertEquals(ICMConstant.ICM_MSG_TYPE_TIME, list.getAdapter().getItemViewType(0));
        // The time row and the message must each raise an insert notification, 2 items in all, not
        // just one.
        assertEquals(2, inserted[0]);
    }

    @Test
    public void settingAnotherChannelKeepsTheChatOnItsOwnChannel() throws Exception {
        openChat();
        // The Beta join replaces model.joined, so the config below targets Beta while the chat
        // shows Alpha.
        fx.join("Beta");
        TeamICMReqSetChannelCfg english = new TeamICMReqSetChannelCfg();
        english.setDeviceId(ICMUtils.getDeviceId(fx.app));
        english.setGid(fx.model.joined.getGid());
        english.setLanguageId(64);
        fx.model.setChannelCfg(english);
        idle();
        // Configuring Beta must not move the stored active channel away from Alpha.
        assertEquals(fx.channel.getGid(), PrefsModel.getActiveChannel(fx.app));
    }

    @Test
    public void twoUploadsUnderWayReportEachItsOwnBody() throws Exception {
        List<TeamUploadBody> reported = new CopyOnWriteArrayList<>();
        UploadModel upload = new UploadModel((code, body) -> reported.add(body));
        TeamUploadBody first = new TeamUploadBody(1, File.createTempFile("first", ".amr").getAbsolutePath());
        // Both files are empty temp files. Only which body each report carries is checked, not the
        // result code.
        TeamUploadBody second = new TeamUploadBody(2, File.createTempFile("second", ".amr").getAbsolutePath());
        upload.upload(first);
        upload.upload(second);
        // The two uploads overlap, and each result must come back with its own body object.
        waitFor(() -> reported.size() == 2);
        assertTrue(reported.contains(first));
        assertTrue(reported.contains(second));
    }

    @Test
    public void synthesisEndingWithoutAudioOrWithAnErrorLeavesNoTempFile() throws Exception {
        Field field = SynthesisModel.class.getDeclaredField("synthesisCallback");
        field.setAccessible(true);
        // The model registers its engines on the shared Synthesis instance, but its callback is
        // called directly here, with no engine running.
        ISynthesisCallback engine = (ISynthesisCallback) field.get(new SynthesisModel(fx.app));
        engine.onStarted(1);
        // onFinished with no chunk finds no stream, so no temp file exists. No message was
        // accepted, so nothing is reported.
        engine.onFinished();
        // A PCM chunk after finishing creates temp.pcm again, and onError must delete it.
        engine.onPCMAudio(new byte[320]);
        engine.onError(1, 1);
        assertFalse(new File(ICMConstant.INTERCOM_AUDIO_PATH + "temp.pcm").exists());
    }

    @Test
    public void encodingPcmWithoutThePlatformEncoderDoesNotThrow() throws Exception {
        File pcm = File.createTempFile("voice", ".pcm");
        // The PCM file is empty, and the test only checks that no exception escapes.
        ICMUtils.pcmToAmr(pcm.getAbsolutePath(), File.createTempFile("voice", ".amr").getAbsolutePath());
    }
}
