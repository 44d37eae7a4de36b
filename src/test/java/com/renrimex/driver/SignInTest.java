package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.renrimex.driver.DriverDocuments.Documents;
import com.renrimex.driver.LoginRegisterSupport.ForgotPassword;
import com.renrimex.driver.LoginRegisterSupport.Login;
import com.renrimex.driver.LoginRegisterSupport.Register;
import com.renrimex.driver.LoginRegisterSupport.Support;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends DriverAppTest {

    private static Login signInWith(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_pswrd)).setText(password);
        click(login.findViewById(R.id.rl_login));
        return login;
    }

    @Test
    public void anApprovedDriverSignsInToTheDashboard() {
        Login login = signInWith("9811111111", "ravi1234");
        waitFor("the profile", () -> prefs().get("name").equals("Ravi Kumar"));
        assertEquals("DRV1001", prefs().get("UUID"));
        next(login, Container.class);
    }

    @Test
    public void aDriverWithDocumentsMissingIsSentToTheDocuments() {
        Login login = signInWith("9822222222", "sunil1234");
        waitFor("the profile", () -> prefs().get("name").equals("Sunil Yadav"));
        next(login, Documents.class);
        assertTrue(Documents.docVerifyForNextPage);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        signInWith("9811111111", "wrong");
        waitForToast("Wrong mobile number or password.");
        assertEquals("", prefs().get("UUID"));
    }

    @Test
    public void anUnverifiedDriverIsToldAndNotSignedIn() {
        Login login = signInWith("9844444444", "ajay1234");
        waitForToast(login.getString(R.string.account_doc_verification));
        assertEquals("", prefs().get("UUID"));
    }

    @Test
    public void registerRefusesAnUnknownVendorCode() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((TextView) register.findViewById(R.id.et_vendorcode)).setText("XYZ99");
        waitFor("the vendor check", () -> register.findViewById(R.id.ivverdor).getVisibility() == android.view.View.VISIBLE);
        ((TextView) register.findViewById(R.id.et_fname)).setText("Arjun");
        click(register.findViewById(R.id.rl_continue));
        waitForToast("A Valid vendor code required");
        assertEquals(4, server.drivers.size());
    }

    @Test
    public void registerListsEachCityOnceHoweverOftenItIsOpened() {
        for (int i = 0; i < 2; i++) {
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            ArrayAdapter<?> cities = (ArrayAdapter<?>) ((AutoCompleteTextView) register.findViewById(R.id.et_city)).getAdapter();
            waitFor("the cities", () -> cities.getCount() > 0 && !"Select City".equals(cities.getItem(cities.getCount() - 1)));
            assertEquals(5, cities.getCount());
        }
    }

    @Test
    public void forgotPasswordSetsANewOneAndReturnsToSignIn() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        ((TextView) forgot.findViewById(R.id.et_mobile)).setText("9811111111");
        click(forgot.findViewById(R.id.rl_submit));
        waitForToast("Password Updated.");
        assertNotEquals("ravi1234", server.drivers.get("DRV1001").get("password"));
        next(forgot, Login.class);
    }

    @Test
    public void supportShowsTheOfficeContact() {
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        TextView mail = support.findViewById(R.id.tv_mail);
        waitFor("the contact", () -> mail.getText().length() > 0);
        assertEquals("office@cabservice.example", mail.getText().toString());
        assertEquals("9810000000", ((TextView) support.findViewById(R.id.tv_callus)).getText().toString());
    }

    @Test
    public void theLauncherShowsSignInWhenTheServiceCannotBeReached() {
        signIn("DRV1001");
        stopService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("sign in", () -> main.findViewById(R.id.llayoutTop).getVisibility() == View.VISIBLE);
    }
}
