package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends DriverAppTest {

    @Test
    public void opensOnSignInAndRegister() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llayoutTop).getVisibility());
        click(main.findViewById(R.id.rl_signin));
        next(main, com.renrimex.driver.LoginRegisterSupport.Login.class);
        click(main.findViewById(R.id.rl_register));
        next(main, LegalConsent.class);
    }

    @Test
    public void approvedDriverOpensContainer() {
        MainActivity main = launch("DRV1001");
        next(main, Container.class);
    }

    @Test
    public void blockedDriverIsToldAndSignedOut() {
        signIn("DRV1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast(main.getString(R.string.account_block));
        assertEquals("", prefs().get("UUID"));
        assertNull(nextStarted(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llayoutTop).getVisibility());
    }

    @Test
    public void aSavedDriverTheServiceDoesNotKnowSeesSignIn() {
        signIn("DRV9999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("sign in", () -> main.findViewById(R.id.llayoutTop).getVisibility() == View.VISIBLE);
    }
}
