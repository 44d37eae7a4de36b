/*
 * Covers the shell of the container screen: the position text on home, the header, footer and duty
 * bars that other pages hide and back restores, the dashboard tiles, the duty switch, password
 * change, complaints, sign-out, back-stack handling and the profile screen. Most tests open the
 * container for a seeded driver and drive it by clicks. They then check static views on Container,
 * shared preferences, and the service's driver and complaint maps. placeDevice feeds the device a
 * location through Robolectric's LocationManager shadow.
 */
package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContainerTest extends DriverAppTest {

    /**
     * Grants fine and coarse location, enables the GPS provider and pushes one fix stamped with
     * the current time; the test below calls it before opening the container so that home shows
     * the fix.
     */
    static void placeDevice(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    @Test
    public void homeShowsThePositionAndTheDutyBarsThatOtherPagesHide() {
        placeDevice(28.6139, 77.209);
        Container c = openContainer("DRV1001");
        // Position reads latitude, a comma and a space, then longitude, in Java's default double
        // formatting, so 77.209 stays 77.209.
        assertEquals("28.6139, 77.209", ((TextView) c.findViewById(R.id.tv_position)).getText().toString());
        click(c.findViewById(R.id.rl_old));
        // llAvailable, rlFooter, rlHeader and headerText are static views on Container and are
        // read directly.
        assertEquals(View.GONE, Container.llAvailable.getVisibility());
        click(c.findViewById(R.id.imgBtnHome));
        assertEquals(View.VISIBLE, Container.llAvailable.getVisibility());
    }

    @Test
    public void backToHomeOrTheDashboardShowsTheBarsThatTheLeftPageHid() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_complaint));
        assertEquals(View.GONE, Container.rlFooter.getVisibility());
        c.onBackPressed();
        // Idling the main looper lets the back navigation finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, Container.rlFooter.getVisibility());

        click(c.findViewById(R.id.rl_dashboard));
        click(c.findViewById(R.id.tile_cancelled));
        // A page opened from a dashboard tile hides the header; back restores it with the
        // Dashboard title.
        assertEquals(View.GONE, Container.rlHeader.getVisibility());
        c.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dashboard", Container.headerText.getText().toString());
        assertEquals(View.VISIBLE, Container.rlHeader.getVisibility());
    }

    @Test
    public void homeSaysWhenNoPositionIsKnown() {
        Container c = openContainer("DRV1001");
        assertEquals("No location found.", ((TextView) c.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void dashboardTilesOpenTheirPages() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_dashboard));
        click(c.findViewById(R.id.tile_later));
        assertEquals("[PNR5003]", pnrs(shownList(c)).toString());
        click(c.findViewById(R.id.rl_dashboard));
        click(c.findViewById(R.id.tile_cancelled));
        assertEquals(View.GONE, Container.rlHeader.getVisibility());
        assertEquals("[PNR5007]", pnrs(shownList(c)).toString());
        click(c.findViewById(R.id.rl_dashboard));
        click(c.findViewById(R.id.tile_profile));
        next(c, Profile.class);
    }

    @Test
    public void dutySwitchPutsTheDriverOnAndOffDuty() {
        Container c = openContainer("DRV1001");
        Switch duty = c.findViewById(R.id.switch2);
        duty.setChecked(true);
        // The switch writes onDutyStatus to preferences and onduty on the driver record, as "1"
        // for on and "0" for off.
        waitFor("on duty", () -> prefs().get("onDutyStatus").equals("1"));
        assertEquals("1", server.drivers.get("DRV1001").get("onduty"));
        duty.setChecked(false);
        waitFor("off duty", () -> prefs().get("onDutyStatus").equals("0"));
        assertEquals("0", server.drivers.get("DRV1001").get("onduty"));
    }

    @Test
    public void aDutySwitchThatCannotReachTheServiceTurnsBackOff() {
        Container c = openContainer("DRV1001");
        Switch duty = c.findViewById(R.id.switch2);
        stopService();
        // With the service stopped, turning the switch on fails and the switch is unchecked again.
        duty.setChecked(true);
        waitForToast("Slow Internet Connection");
        assertFalse(duty.isChecked());
    }

    @Test
    public void changePasswordChangesItOnTheService() {
        Container c = openContainer("DRV1001");
        // rl_changepwd appears both in the side list and in the page frame: the side-list entry
        // opens the page and the frame one submits it.
        click(c.findViewById(R.id.side_list).findViewById(R.id.rl_changepwd));
        ((TextView) c.findViewById(R.id.et_oldpwd)).setText("ravi1234");
        ((TextView) c.findViewById(R.id.et_newpwd)).setText("road5678");
        ((TextView) c.findViewById(R.id.et_retype_pwd)).setText("road5678");
        click(c.findViewById(R.id.frame).findViewById(R.id.rl_changepwd));
        waitForToast("Password Updated Successfull.");
        assertEquals("road5678", server.drivers.get("DRV1001").get("password"));
    }

    @Test
    public void complaintReachesTheServiceAndAnUnknownPnrIsRefused() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_complaint));
        ((TextView) c.findViewById(R.id.pnr)).setText("PNR9999");
        ((TextView) c.findViewById(R.id.phone)).setText("9900000004");
        ((TextView) c.findViewById(R.id.name)).setText("Rahul Verma");
        ((TextView) c.findViewById(R.id.remark)).setText("Late pickup");
        // The service refuses the unknown PNR; after the known PNR succeeds the form is cleared.
        click(c.findViewById(R.id.complaint));
        waitForToast("Unknown PNR.");
        ((TextView) c.findViewById(R.id.pnr)).setText("PNR5004");
        click(c.findViewById(R.id.complaint));
        waitForToast("Your complaint is registered.");
        assertEquals("Late pickup", server.complaints.get(0).get("Remark"));
        assertEquals("", ((TextView) c.findViewById(R.id.pnr)).getText().toString());
    }

    @Test
    public void signOutClearsTheDriverAndReturnsToTheStart() {
        Container c = openContainer("DRV1001");
        click(c.findViewById(R.id.rl_logout));
        // Sign-out empties UUID in preferences, marks the driver as not signed in on the service
        // and moves to MainActivity.
        waitFor("sign-out", () -> prefs().get("UUID").isEmpty());
        assertEquals("0", server.drivers.get("DRV1001").get("signedIn"));
        next(c, MainActivity.class);
    }

    @Test
    public void backReturnsToThePagesShownBeforeAndExitsOnTheSecondPressAtHome() {
        Container c = openContainer("DRV1001");
        // Back walks the pages in reverse: from old back to later, then from later back to home.
        click(c.findViewById(R.id.rl_later));
        click(c.findViewById(R.id.rl_old));
        c.onBackPressed();
        assertEquals("[PNR5003]", pnrs(shownList(c)).toString());
        c.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.findViewById(R.id.tv_position) != null);
        // At home the first back press does not finish the screen; the second does.
        c.onBackPressed();
        assertFalse(c.isFinishing());
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    @Test
    public void profileShowsTheAddressCityAndPinOfTheSignedInDriver() {
        // Here the container is reached through launch rather than openContainer.
        Container c = next(launch("DRV1001"), Container.class);
        click(c.findViewById(R.id.rl_user));
        Profile profile = next(c, Profile.class);
        assertEquals("12 Ring Road", ((TextView) profile.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("Delhi", ((TextView) profile.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("110001", ((TextView) profile.findViewById(R.id.tv_pin)).getText().toString());
    }

    @Test
    public void profilePictureIsUploadedFromTheGallery() {
        // Uses the second seeded driver; the file name saved as profile_pic must equal the image
        // on its service record.
        Container c = openContainer("DRV1002");
        click(c.findViewById(R.id.rl_user));
        Profile profile = next(c, Profile.class);
        DocumentsTest.pickFromGallery(profile, R.id.image);
        waitFor("the upload", () -> !prefs().get("profile_pic").isEmpty());
        assertEquals(prefs().get("profile_pic"), server.drivers.get("DRV1002").get("image"));
    }
}
