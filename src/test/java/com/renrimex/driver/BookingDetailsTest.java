package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookingDetailsTest extends DriverAppTest {

    private static String text(Container c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void oldBookingDetailShowsTheFinalFareAndWhatIsLeftToPay() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_old));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5006"));
        assertEquals("420", text(c, R.id.tv_tolltax));
        assertEquals("50", text(c, R.id.tv_parking));
        assertEquals("3435", text(c, R.id.tv_amountToPay));
    }

    @Test
    public void laterBookingDetailShowsItsFare() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_later));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5003"));
        assertEquals("6930", text(c, R.id.tv_total));
        assertEquals("Meera Iyer", text(c, R.id.tv_name));
    }

    @Test
    public void findRouteOfACurrentBookingHandsBothEndsToTheMapsApp() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_current));
        click(row(shownList(c), 0).findViewById(R.id.rl_detail));
        waitFor("the detail", () -> text(c, R.id.tv_pnr).equals("PNR5004"));
        click(c.findViewById(R.id.rl_findroute));
        waitFor("Find Route", () -> FindRoute.destination != null && FindRoute.destination.latitude == 28.5245);

        FindRoute route = next(c, FindRoute.class);
        Intent maps = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?saddr=28.5677,77.2433&daddr=28.5245,77.2066", maps.getDataString());
        assertEquals(true, route.isFinishing());
    }
}
