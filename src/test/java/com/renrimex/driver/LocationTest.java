package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LocationTest extends DriverAppTest {

    /** Starts the location service as Container asked for it. */
    private static void startLocationService(Container c) {
        Intent started = shadowOf(c).getNextStartedService();
        assertEquals(LocationUpdaterService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationUpdaterService.class, started).create().startCommand(0, 1);
    }

    private static String endTripRunningKm(Container c, String pnr) {
        click(c.findViewById(R.id.rl_endtrip));
        EndTrip endTrip = next(c, EndTrip.class);
        ((TextView) endTrip.findViewById(R.id.edt_pnr)).setText(pnr);
        click(endTrip.findViewById(R.id.btnGetPnr));
        TextView running = endTrip.findViewById(R.id.tvv26);
        waitFor("the fare", () -> running.getText().length() > 0);
        return running.getText().toString();
    }

    @Test
    public void aStartedRideSendsThePositionAndEndTripShowsTheKmDriven() {
        ContainerTest.placeDevice(28.5677, 77.2433);
        Container c = openContainer("DRV1001");
        startLocationService(c);
        click(c.findViewById(R.id.rl_current));
        ListView list = shownList(c);
        click(row(list, 0).findViewById(R.id.start));

        ContainerTest.placeDevice(28.5245, 77.2066);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationUpdaterService.INTERVAL_MS));
        waitFor("the position", () -> "28.5245".equals(server.drivers.get("DRV1001").get("lat")));
        assertEquals("77.2066", server.drivers.get("DRV1001").get("lng"));

        String km = endTripRunningKm(c, "PNR5004");
        assertEquals(EndTrip.estimate_distance, km);
        assertTrue(km, Double.parseDouble(km) > 5.5 && Double.parseDouble(km) < 6.5);
    }

    @Test
    public void endTripShowsNoKmDrivenBeforeARideStarts() {
        ContainerTest.placeDevice(28.5677, 77.2433);
        Container c = openContainer("DRV1001");
        startLocationService(c);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", endTripRunningKm(c, "PNR5004"));
    }
}
