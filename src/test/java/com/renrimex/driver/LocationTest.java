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
import java.util.Locale;

public class LocationTest extends DriverAppTest {

    /** Starts the location service as Container asked for it. */
    private static void startLocationService(Container c) {
        Intent started = shadowOf(c).getNextStartedService();
        assertEquals(LocationUpdaterService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationUpdaterService.class, started).create().startCommand(0, 1);
    }

    private static EndTrip lookUpOnEndTrip(Container c, String pnr) {
        click(c.findViewById(R.id.rl_endtrip));
        EndTrip endTrip = next(c, EndTrip.class);
        ((TextView) endTrip.findViewById(R.id.edt_pnr)).setText(pnr);
        click(endTrip.findViewById(R.id.btnGetPnr));
        return endTrip;
    }

    @Test
    public void aStartedRideSendsThePositionAndEndTripShowsTheKmDriven() {
        // a booking whose minimum km is below the km driven
        server.bookings.get("PNR5004").put("minKm", "5");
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

        TextView running = lookUpOnEndTrip(c, "PNR5004").findViewById(R.id.tvv26);
        waitFor("the fare", () -> running.getText().length() > 0);
        String km = running.getText().toString();
        assertEquals(EndTrip.estimate_distance, km);
        assertTrue(km, Double.parseDouble(km) > 5.5 && Double.parseDouble(km) < 6.5);
    }

    @Test
    public void endTripShowsTheMinimumKmOfEachBookingLookedUpBeforeARideStarts() {
        ContainerTest.placeDevice(28.5677, 77.2433);
        Container c = openContainer("DRV1001");
        startLocationService(c);
        shadowOf(Looper.getMainLooper()).idle();
        EndTrip endTrip = lookUpOnEndTrip(c, "PNR5004");
        TextView running = endTrip.findViewById(R.id.tvv26);
        TextView days = endTrip.findViewById(R.id.tvv6);
        waitFor("the fare", () -> days.getText().toString().equals("1"));
        assertEquals("250.0", running.getText().toString());

        ((TextView) endTrip.findViewById(R.id.edt_pnr)).setText("PNR5003");
        click(endTrip.findViewById(R.id.btnGetPnr));
        waitFor("the second fare", () -> days.getText().toString().equals("2"));
        assertEquals("500.0", running.getText().toString());
    }

    @Test
    public void endTripSaysSoForAPnrTheServiceDoesNotKnow() {
        Container c = openContainer("DRV1001");
        lookUpOnEndTrip(c, "PNR9999");
        waitForToast("No Coordinates Available.");
    }

    @Test
    public void endTripWorksOutTheKmWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Container c = openContainer("DRV1001");
            // the km the location service has counted since the ride started
            EndTrip.estimate_distance = "5.934";
            TextView running = lookUpOnEndTrip(c, "PNR5004").findViewById(R.id.tvv26);
            waitFor("the fare", () -> running.getText().length() > 0);
            assertEquals("250.0", running.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
