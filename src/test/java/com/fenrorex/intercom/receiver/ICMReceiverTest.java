package com.fenrorex.intercom.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.common.TeamICMEventMSG;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** S3: the manifest's ICMReceiver turns the intercom on and off from the partner broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICMReceiverTest {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(TeamICMEventMSG msg) {
        events.add(msg.getSession() + "=" + msg.getContent());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enabledBroadcastSwitchesIntercomAndTellsSubscribers() {
        EventBus.getDefault().register(this);

        broadcast(new Intent("com.fenrorex.partner.intercom_Enabled").putExtra("IntercomEnabled", false));
        assertFalse(Intercom.build().isRunning());
        assertEquals("[3=false, 8=false]", events.toString());

        // without the extra the broadcast switches it on
        broadcast(new Intent("com.fenrorex.partner.intercom_Enabled"));
        assertTrue(Intercom.build().isRunning());
        assertEquals("[3=false, 8=false, 3=true, 8=true]", events.toString());
    }
}
