/*
 * Drives the host example against the Robolectric application and then reads back what the shadow
 * application recorded. Each screen intent the example started must name the expected class,
 * resolve against the manifest and create its activity from that same intent. After the screens,
 * the intercom service must have been stopped and then started again. Last, the team module's
 * generated provider index must map the provider interface to the restart route.
 */
package com.fenrorex.intercom.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$team_module;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;
import com.fenrorex.intercom.service.IntercomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

/** S2: a host opens the module's screens by route, each created from its intent, and restarts the service through the provider. */
@RunWith(RobolectricTestRunner.class)
public class HostRouteExampleTest {

    @Test
    public void eachRouteStartsItsScreenAndTheProviderRestartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the whole example first, so the assertions below only read the queues it filled.
        HostRouteExample.run(app);

        ShadowApplication host = shadowOf(app);
        // Listed in the order the routes are opened; the loop takes them from the end to line up
        // with the queue.
        String[] screens = {"com.fenrorex.team.activity.main.TeamMainActivity",
                "com.fenrorex.intercom.activity.home.IntercomActivity",
                "com.fenrorex.mapservice.activity.MainMapServiceActivity",
                "com.fenrorex.mapservice.activity.MapServiceRoutePlanActivity"};
        for (int i = screens.length - 1; i >= 0; i--) { // newest first
            String screen = screens[i];
            Intent started = host.getNextStartedActivity();
            assertEquals(screen, started.getComponent().getClassName());
            // A null resolve means the intent names a class the manifest does not declare; the
            // screen name doubles as the failure message.
            assertNotNull(screen, app.getPackageManager().resolveActivity(started, 0));
            // Creating the activity from the routed intent makes its onCreate read the extras the
            // route put there.
            Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), started).create();
        }
        // The stop and the start must both be recorded, which shows the provider restarted the
        // service rather than only starting it.
        assertEquals(IntercomService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        assertEquals(IntercomService.class.getName(), host.getNextStartedService().getComponent().getClassName());

        // a host asking for the provider by its interface finds the same route
        Map<String, RouteMeta> providers = new HashMap<>();
        // loadInto fills the map keyed by provider interface name, which is how a lookup by
        // interface finds its route.
        new ARouter$$Providers$$team_module().loadInto(providers);
        assertEquals("/intercom/restart", providers.get(IIntercomServiceArouter.class.getName()).getPath());
    }
}
