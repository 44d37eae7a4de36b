/*
 * Exercises the booking lists of the container screen: accepting and rejecting new bookings,
 * rejecting later and current ones, the start and stop controls on current rows, the fare and
 * feedback pages at the end of a ride, and how failed requests are reported. Each test opens the
 * container for a seeded driver, switches tab and reads rows through shownList, row and pnrs.
 * Results are checked both on screen and in the service's booking map. Failure tests stop the
 * service after a list has loaded, so only the next request fails, and they wait for the loading
 * dialog to close as well as for the toast.
 */
package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.driver.CurrentBooking.CurrentBookingPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class BookingsTest extends DriverAppTest {

    @Test
    public void acceptingANewBookingMovesItToLaterOrCurrentByItsDate() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_new));
        ListView list = shownList(c);
        // New bookings list in this seeded order; the row indexes used below depend on it.
        assertEquals(Arrays.asList("PNR5001", "PNR5002"), pnrs(list));

        click(row(list, 0).findViewById(R.id.rl_accept));
        // After the accept the list reloads, leaving only the second booking, now at index 0.
        waitFor("the reload", () -> pnrs((ListView) c.findViewById(R.id.listView)).equals(Collections.singletonList("PNR5002")));
        click(row((ListView) c.findViewById(R.id.listView), 0).findViewById(R.id.rl_accept));
        waitForToast("Booking Accepted.");

        // The first accepted booking lands under Later and the second under Current, following
        // each booking's seeded date.
        click(c.findViewById(R.id.rl_later));
        assertTrue(pnrs(shownList(c)).contains("PNR5001"));
        click(c.findViewById(R.id.rl_current));
        assertTrue(pnrs(shownList(c)).contains("PNR5002"));
    }

    @Test
    public void aRejectedNewBookingShowsUnderCancelled() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_new));
        click(row(shownList(c), 1).findViewById(R.id.rl_reject));
        // Picks the first reason in the reason dialog; for a new booking the reason is stored with
        // its spaces.
        rejectWithFirstReason();
        waitForToast("Cancellation Reason Updated.");
        assertEquals("Vehicle not available", server.bookings.get("PNR5002").get("reason"));

        click(c.findViewById(R.id.rl_cancelbooking));
        assertTrue(pnrs(shownList(c)).contains("PNR5002"));
    }

    @Test
    public void rejectingALaterBookingCancelsThatBookingWithTheReason() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_later));
        ListView list = shownList(c);
        assertEquals(Collections.singletonList("PNR5003"), pnrs(list));
        click(row(list, 0).findViewById(R.id.rl_reject));
        rejectWithFirstReason();
        waitForToast("Cancellation Reason Updated.");

        // For a later booking the stored reason has its spaces removed, unlike the new-booking
        // case.
        assertEquals("Vehiclenotavailable", server.bookings.get("PNR5003").get("reason"));
        click(c.findViewById(R.id.rl_cancelbooking));
        assertTrue(pnrs(shownList(c)).contains("PNR5003"));
    }

    @Test
    public void rejectingACurrentBookingCancelsIt() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        // On a current row the reject control has the id decline, not rl_reject.
        click(row(shownList(c), 1).findViewById(R.id.decline));
        rejectWithFirstReason();
        waitForToast("Cancellation Reason Updated.");
        assertEquals("cancelled", server.bookings.get("PNR5005").get("state"));
        // The cancelled booking drops out of the current list once it reloads.
        waitFor("the reload", () -> pnrs(shownList(c)).equals(Collections.singletonList("PNR5004")));
    }

    @Test
    public void currentBookingsShowStartUntilARideStartsThenStopOnItsRowOnly() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        ListView list = shownList(c);
        assertEquals(Arrays.asList("PNR5004", "PNR5005"), pnrs(list));
        // Before any ride starts, each of the two rows shows Start and hides Stop.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.start).getVisibility());
            assertEquals(View.GONE, row(list, i).findViewById(R.id.stop).getVisibility());
        }

        // Starting the ride on the second row swaps only that row to Stop; the first row keeps
        // Start.
        click(row(list, 1).findViewById(R.id.start));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.stop).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.stop).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.start).getVisibility());
    }

    @Test
    public void endingARideSubmitsTheFareThenTheFeedbackAndTheNextBookingShowsStart() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        ListView list = shownList(c);
        click(row(list, 0).findViewById(R.id.start));
        // Stop on a started ride opens the fare page.
        click(row(list, 0).findViewById(R.id.stop));

        TextView total = c.findViewById(R.id.tvv18);
        waitFor("the fare", () -> total.getText().length() > 0);
        // Fares are shown as doubles with one decimal place; for this booking the second field is
        // 500 less than the total.
        assertEquals("3465.0", total.getText().toString());
        assertEquals("2965.0", ((TextView) c.findViewById(R.id.tvv20)).getText().toString());
        click(c.findViewById(R.id.submit));
        // Submit opens a dialog, and its cancelb button moves on to feedback; by then the booking
        // is marked done with the total and Cash as pay mode.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancelb));
        waitFor("the feedback page", () -> c.findViewById(R.id.rating) != null);
        assertEquals("done", server.bookings.get("PNR5004").get("state"));
        assertEquals("3465.0", server.bookings.get("PNR5004").get("t_amount"));
        assertEquals("Cash", server.bookings.get("PNR5004").get("PayMode"));

        ((android.widget.RatingBar) c.findViewById(R.id.rating)).setRating(4);
        ((TextView) c.findViewById(R.id.remark)).setText("Smooth ride");
        click(c.findViewById(R.id.submit));
        waitForToast("Thank you for your feedback.");
        // The rating reaches the service as the whole-number string of the bar's value.
        assertEquals("4", server.bookings.get("PNR5004").get("rating"));
        assertEquals("Smooth ride", server.bookings.get("PNR5004").get("remark"));

        // The list is looked up again because the feedback page replaced the view; the finished
        // booking is gone and the remaining one shows Start again.
        list = shownList(c);
        assertEquals(Collections.singletonList("PNR5005"), pnrs(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.stop).getVisibility());
    }

    @Test
    public void aRejectOrListRequestThatFailsClosesTheLoaderAndSaysSo() throws Exception {
        // Each pair holds a tab and the reject control used on that tab's rows.
        int[][] pages = {{R.id.rl_later, R.id.rl_reject}, {R.id.rl_current, R.id.decline}};
        for (int[] page : pages) {
            // Restarts the service when server is null, as it is after a previous pass stopped it.
            if (server == null) {
                startService();
            }
            Container c = openContainer("DRV1001");
            click(c.findViewById(page[0]));
            ListView list = shownList(c);
            stopService();
            click(row(list, 0).findViewById(page[1]));
            // Toasts are reset after the tap so the wait sees only the failure of the reject
            // request.
            ShadowToast.reset();
            rejectWithFirstReason();
            waitForToast("Slow Internet Connection");
            waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());

            // Tapping the tab again must open a new loader rather than reuse the reject one, and
            // that loader must also close after its list request fails.
            android.app.Dialog rejectLoader = ShadowDialog.getLatestDialog();
            click(c.findViewById(page[0]));
            assertNotSame(rejectLoader, ShadowDialog.getLatestDialog());
            waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aRideStartedWithoutALocationFixRecordsNoStart() {
        // No location is simulated in this test, so starting the ride leaves the static start
        // location null.
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        click(row(shownList(c), 0).findViewById(R.id.start));
        assertNull(CurrentBookingPage.startLocation);
    }

    /** Starts the ride of the first current booking; its row's Stop then opens the fare page. */
    private static ListView startFirstRide(Container c) {
        click(c.findViewById(R.id.rl_current));
        ListView list = shownList(c);
        click(row(list, 0).findViewById(R.id.start));
        return list;
    }

    @Test
    public void theFareOfABookingTheServiceNoLongerHasIsNotWorkedOut() {
        Container c = openContainer("DRV1001");
        ListView list = startFirstRide(c);
        // The booking is removed from the service after its ride has started, so the fare lookup
        // finds no record; the page shows a toast and leaves the total empty.
        server.bookings.remove("PNR5004");
        click(row(list, 0).findViewById(R.id.stop));
        waitForToast("No Coordinates Available.");
        assertEquals("", ((TextView) c.findViewById(R.id.tvv18)).getText().toString());
    }

    @Test
    public void theFareIsWorkedOutWithTheExtraMinutesFieldEmpty() {
        Container c = openContainer("DRV1001");
        click(row(startFirstRide(c), 0).findViewById(R.id.stop));
        TextView total = c.findViewById(R.id.tvv18);
        waitFor("the fare", () -> total.getText().length() > 0);
        ((TextView) c.findViewById(R.id.tvv25)).setText("");
        click(c.findViewById(R.id.rl_calculate));
        assertEquals("3465.0", total.getText().toString());
    }

    @Test
    public void aFareRequestOrSubmitThatFailsClosesTheLoaderAndSaysSo() throws Exception {
        Container c = openContainer("DRV1001");
        ListView list = startFirstRide(c);
        // First half: the fare request itself fails.
        stopService();
        click(row(list, 0).findViewById(R.id.stop));
        waitForToast("Slow Internet Connection");
        waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Second half: the fare loads while the service runs, then the service stops before
        // submit, so only the submit fails.
        startService();
        click(c.findViewById(R.id.rl_current));
        click(row(shownList(c), 0).findViewById(R.id.stop));
        TextView total = c.findViewById(R.id.tvv18);
        waitFor("the fare", () -> total.getText().length() > 0);
        stopService();
        ShadowToast.reset();
        click(c.findViewById(R.id.submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelb));
        waitForToast("Slow Internet Connection");
        waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
