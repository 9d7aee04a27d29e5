/*
 * Covers the service-point map screens against a MonoBizAppServer started for each test. The HTTP
 * client's base URL and the location fix are both set through system properties. The first test
 * loads the categories and picks one, then checks that only the nearby point of that category is
 * listed and marked, and that tapping it opens the route screen with its coordinates. The second
 * test starts the route screen directly and checks that the drawn walking line runs from the fix
 * to the target. waitFor pumps the main looper while server replies come back on other threads.
 */
package com.fenrorex.mapservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrorex.intercom.R;
import com.fenrorex.mapservice.activity.MainMapServiceActivity;
import com.fenrorex.mapservice.activity.MapServiceRoutePlanActivity;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.server.MonoBizAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs M3 (service points by category) and M4 (walking route to a point). */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {
    /**
     * Path the list screen requests points from; the test reads the last entry logged under it as
     * the latest request.
     */
    private static final String POINTS = "/mono-biz-app/lbsservice/getlbsservice";
    private MonoBizAppServer server;

    @Before
    public void setUp() throws Exception {
        server = MonoBizAppServer.start(0);
        System.setProperty(HttpRequestClient.BASE_URL_PROPERTY, server.getBaseUrl());
        // The fix is latitude first: 22.5431,114.0579 comes back as LatLng(22.5431, 114.0579), the
        // start of the route in the second test.
        System.setProperty(LocationClient.POSITION_PROPERTY, "22.5431,114.0579");
        server.addServiceType(3, "Hotel", "hotel.png");
        server.addServiceType(5, "Toilet", "toilet.png");
        // Points take longitude before latitude. The far hotel sits about 0.16 degrees of latitude
        // from the fix and the near one about 0.001, and the test expects only the near one
        // listed.
        server.addServicePoint(3, "Far hotel", "0755-2", "Far Road", 114.2000, 22.7000);
        server.addServicePoint(3, "Near hotel", "0755-1", "1 Near Road", 114.0600, 22.5440);
        server.addServicePoint(5, "Toilet", "", "Park", 114.0580, 22.5432);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing both properties keeps the next test from using the stopped server's URL or this
        // fix.
        System.clearProperty(HttpRequestClient.BASE_URL_PROPERTY);
        System.clearProperty(LocationClient.POSITION_PROPERTY);
    }

    @Test
    public void listsCategoriesThenNearPointsOfOneAndOpensTheRouteToIt() {
        MainMapServiceActivity activity = Robolectric.buildActivity(MainMapServiceActivity.class).setup().get();
        ListView types = activity.findViewById(R.id.mapservice_classify_list);
        // Two rows means both categories arrived; row 0 is "Hotel", the first type added.
        waitFor(() -> types.getAdapter().getCount() == 2);
        assertEquals("Hotel", types.getAdapter().getItem(0));

        // Position 0 is Hotel, type 3, which the last points request must carry as lbsServiceId.
        types.performItemClick(null, 0, 0);
        ListView points = activity.findViewById(R.id.mapservice_point_list);
        waitFor(() -> points.getAdapter().getCount() > 0);
        assertEquals(1, points.getAdapter().getCount());
        assertTrue(points.getAdapter().getItem(0).toString().startsWith("Near hotel"));
        List<MonoBizAppServer.Received> asked = server.received(POINTS);
        assertEquals("3", asked.get(asked.size() - 1).params.get("lbsServiceId"));
        List<OverlayOptions> drawn = ((MapView) activity.findViewById(R.id.map_view)).getMap().getOverlays();
        // The first overlay is the marker for the only listed point, at the near hotel's latitude
        // and longitude.
        assertEquals(new LatLng(22.5440, 114.0600), ((MarkerOptions) drawn.get(0)).getPosition());

        points.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapServiceRoutePlanActivity.class.getName(), next.getComponent().getClassName());
        // The extra is longitude then latitude, as the server was given them, compared with zero
        // tolerance.
        assertArrayEquals(new double[]{114.0600, 22.5440}, next.getDoubleArrayExtra("data"), 0);
    }

    @Test
    public void routePlanDrawsAWalkingRouteFromTheFixToTheTarget() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapServiceRoutePlanActivity.class)
                .putExtra("data", new double[]{114.0600, 22.5440});
        MapServiceRoutePlanActivity activity = Robolectric.buildActivity(MapServiceRoutePlanActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        // The route is drawn asynchronously; the first overlay appearing is the sign it has
        // arrived.
        waitFor(() -> !map.getOverlays().isEmpty());

        PolylineOptions route = (PolylineOptions) map.getOverlays().get(0);
        List<LatLng> line = route.getPoints();
        assertEquals(new LatLng(22.5431, 114.0579), line.get(0));
        assertEquals(new LatLng(22.5440, 114.0600), line.get(line.size() - 1));
        // Three overlays in all, with the polyline first.
        assertEquals(3, map.getOverlays().size());
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from another thread). */
    static void waitFor(BooleanSupplier condition) {
        // Five-second deadline. The condition is checked after each idle and before the deadline
        // test, so a reply that lands on the last pass still counts.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of looping on.
                throw new AssertionError(e);
            }
        }
    }
}
