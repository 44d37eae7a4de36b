/*
 * Drives the booking detail page of each booking tab (old, later and current) through the
 * container screen and checks the figures it shows, the route hand-off and failure handling. Each
 * test opens the container as a seeded driver, picks a tab and taps the detail area of the first
 * row. It then polls until the PNR field shows the expected booking before asserting, because the
 * detail arrives asynchronously from the local service. Some tests edit a seeded booking in
 * server.bookings before opening the screen, so the first load already sees the altered record.
 */
package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingDetailsTest extends DriverAppTest {

    /**
     * Reads a view's text by id; a view that is not a TextView makes the cast throw
     * ClassCastException.
     */
    private static String text(Container c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void oldBookingDetailShowsTheFinalFareAndWhatIsLeftToPay() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_old));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        // Asserting only after the PNR matches means the fields below come from this booking's
        // response.
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5006"));
        assertEquals("420", text(c, R.id.tv_tolltax));
        assertEquals("50", text(c, R.id.tv_parking));
        assertEquals("3435", text(c, R.id.tv_amountToPay));
        assertEquals("1", text(c, R.id.tv_days));
    }

    @Test
    public void oldBookingDetailShowsATimeWithoutSecondsAsGivenAndNoAmountToPayWithoutAnAdvance() {
        // Edits are made before the container opens so the first detail load sees them; a pickup
        // time with only hours and minutes must be shown unchanged.
        server.bookings.get("PNR5006").put("pickUpTime", "08:00");
        // An empty advance leaves the amount-to-pay field empty instead of showing a figure.
        server.bookings.get("PNR5006").put("advancePayment", "");
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_old));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5006"));
        // The date field ends with two spaces followed by the time.
        assertTrue(text(c, R.id.tv_date).endsWith("  08:00"));
        assertEquals("", text(c, R.id.tv_amountToPay));
    }

    @Test
    public void findRouteOfABookingWithoutCoordinatesSaysTheLocationCannotBeShown() {
        // The two arrays are parallel: each tab at index i shows the PNR at index i as its first
        // row.
        int[] tabs = {R.id.rl_old, R.id.rl_later, R.id.rl_current};
        String[] pnrs = {"PNR5006", "PNR5003", "PNR5004"};
        for (int i = 0; i < tabs.length; i++) {
            server.bookings.get(pnrs[i]).put("pickupLatLng", "");
            // Resetting toasts on each pass makes the wait match only this tab's toast, not one
            // left by an earlier pass.
            ShadowToast.reset();
            Container c = openContainer("DRV1001");
            click(c.findViewById(tabs[i]));
            click(row(shownList(c), 0).findViewById(R.id.rl_detail));
            // Copied into an effectively final local so the lambda can capture it.
            String pnr = pnrs[i];
            waitFor("the detail", () -> text(c, R.id.tv_pnr).equals(pnr));
            click(c.findViewById(R.id.rl_findroute));
            waitForToast("Location Cannot be shown");
        }
    }

    @Test
    public void aFailedCurrentBookingDetailRequestClosesTheLoaderAndSaysSo() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        ListView list = shownList(c);
        // The service stops after the list has loaded but before the detail tap, so only the
        // detail request fails.
        stopService();
        click(row(list, 0).findViewById(R.id.rl_detail));
        waitForToast("Slow Internet Connection");
        // The latest dialog is the loader opened for the failing request; the test requires that
        // it is dismissed, not only that the toast appeared.
        waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterBookingDetailShowsItsFare() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_later));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5003"));
        assertEquals("6930", text(c, R.id.tv_total));
        assertEquals("Meera Iyer", text(c, R.id.tv_name));
        assertEquals("2", text(c, R.id.tv_days));
    }

    @Test
    public void findRouteOfACurrentBookingHandsBothEndsToTheMapsApp() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5004"));
        click(c.findViewById(R.id.rl_findroute));
        // FindRoute.destination is a static field; waiting until its latitude is the current
        // booking's drop point shows that the route screen received it.
        waitFor("Find Route", () -> FindRoute.destination != null && FindRoute.destination.latitude == 28.5245);

        FindRoute route = next(c, FindRoute.class);
        Intent maps = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Pickup goes in as saddr and drop as daddr, each as latitude,longitude.
        assertEquals("http://maps.google.com/maps?saddr=28.5677,77.2433&daddr=28.5245,77.2066", maps.getDataString());
        // The route screen finishes itself once it has handed the route to the maps app.
        assertEquals(true, route.isFinishing());
    }
}
