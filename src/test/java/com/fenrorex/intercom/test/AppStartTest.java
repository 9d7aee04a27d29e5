package com.fenrorex.intercom.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.home.IntercomActivity;
import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.universal.app.Framework;
import com.fenrorex.universal.utils.UUIDHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts (S1): the application inits the framework and starts the service; the launcher's "text" opens the intercom, "back" closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsServiceAndLauncherOpensIntercom() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IntercomTestApplication);
        assertSame(app, CommonApplication.getmApplication());
        assertEquals(UUIDHelper.getUUID(app), Framework.getDeviceInfo().getPushAccount());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IntercomService.class.getName(), service.getComponent().getClassName());

        IntercomTestActivity activity = Robolectric.setupActivity(IntercomTestActivity.class);
        activity.findViewById(R.id.text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntercomActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
