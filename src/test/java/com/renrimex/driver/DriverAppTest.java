package com.renrimex.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrimex.driver.Common.GetBackFragment;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.CurrentBooking.CurrentBookingPage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import driverservice.DriverService;

/**
 * Runs the app's screens against the stand-in driver service, started here on a free port (or, with
 * -Ddriverservice.port=PORT, one already running), which the app's fixed hosts reach through the
 * JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DriverAppTest {

    protected DriverService server;

    @Before
    public void startService() throws Exception {
        String port = System.getProperty("driverservice.port");
        if (port == null) {
            server = new DriverService(Paths.get("stubs/driver-service.seed"));
            server.start(0);
            port = String.valueOf(server.port());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // the app keeps these in statics, which outlive a test
        CurrentBookingPage.startLocation = null;
        EndTrip.estimate_distance = "";
        while (GetBackFragment.Lastpos() != -1) {
            GetBackFragment.Removepos();
        }
        GetBackFragment.Removepos();
    }

    @After
    public void stopService() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static Preferences prefs() {
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    protected static void signIn(String driverCode) {
        Preferences pref = prefs();
        pref.set("UUID", driverCode);
        pref.commit();
    }

    /** Opens the app from its launcher for the signed-in driver, once the driver's profile has arrived. */
    protected static MainActivity launch(String driverCode) {
        signIn(driverCode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the profile", () -> !prefs().get("name").isEmpty());
        return main;
    }

    protected static Container openContainer(String driverCode) {
        signIn(driverCode);
        return Robolectric.buildActivity(Container.class).setup().get();
    }

    /** The list of the page Container shows, once its bookings have arrived. */
    protected static ListView shownList(Activity container) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = container.findViewById(R.id.listView);
        waitFor("the bookings", () -> list.getAdapter() != null);
        return list;
    }

    /** The PNRs the list shows, in order. */
    protected static List<String> pnrs(ListView list) {
        List<String> pnrs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            pnrs.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("PNR").toString());
        }
        return pnrs;
    }

    /** The row the list's adapter makes for the position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks the first reason of the reject dialog and rejects. */
    protected static void rejectWithFirstReason() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.radiogroup)).getChildAt(0)).setChecked(true);
        click(dialog.findViewById(R.id.rl_reject));
    }

    /** Runs the main looper until the condition holds, as the service's answers arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of the app that the given activity started, or null; permission requests are passed over. */
    protected static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The activity that the given one started next, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertTrue("expected " + type.getSimpleName() + ", got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }
}
