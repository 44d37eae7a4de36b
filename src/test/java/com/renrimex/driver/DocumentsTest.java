/*
 * Tests the document upload screens and the profile picture flow: picking a picture from the
 * gallery or the camera, uploading it, storing its name in preferences and on the driver record,
 * and ticking the document on the list screen. pickFromGallery is the shared path. It opens the
 * photo dialog, takes the gallery choice and answers the chooser with a small PNG registered on
 * the content resolver. The sign-up test chains registration, the six document screens and the
 * return to sign-in, resuming the documents list after each screen so that it picks up finished
 * uploads.
 */
package com.renrimex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.driver.DriverDocuments.ContractCarriagePermit;
import com.renrimex.driver.DriverDocuments.DriverAddress;
import com.renrimex.driver.DriverDocuments.DriverCertificate;
import com.renrimex.driver.DriverDocuments.Documents;
import com.renrimex.driver.DriverDocuments.MotorInsurance;
import com.renrimex.driver.DriverDocuments.PoliceVerification;
import com.renrimex.driver.DriverDocuments.PollutionCertificate;
import com.renrimex.driver.LoginRegisterSupport.Login;
import com.renrimex.driver.LoginRegisterSupport.Register;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DocumentsTest extends DriverAppTest {

    /** Picks a small picture from the gallery of the photo dialog that the view opens. */
    static void pickFromGallery(Activity screen, int opener) {
        // The opener shows a dialog of choices; rr_2 is the gallery choice and must start a
        // chooser for a result.
        click(screen.findViewById(opener));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rr_2));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A 40 by 30 ARGB bitmap compressed to PNG gives a real image stream for the content URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The result carries the picture URI as its data, and the screen reads it back through the
        // content resolver.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static boolean ticked(ImageView box) {
        // A box counts as ticked only when its drawable was created from R.drawable.tick.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.tick;
    }

    @Test
    public void aDocumentPickedFromTheGalleryIsUploadedStoredAndTicked() {
        signIn("DRV1002");
        Documents documents = Robolectric.buildActivity(Documents.class).setup().get();
        // cbDriverAddress is a static view on Documents and starts unticked for this driver.
        assertFalse(ticked(Documents.cbDriverAddress));
        click(documents.findViewById(R.id.rl_driver_address_proof));
        DriverAddress screen = next(documents, DriverAddress.class);
        assertEquals("Address Proof", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        pickFromGallery(screen, R.id.rl_continue);
        waitFor("the tick", () -> ticked(Documents.cbDriverAddress));
        // The name saved under address_cer_img must match the driver's address_proof field and
        // have stored bytes on the service.
        String file = prefs().get("address_cer_img");
        assertEquals(file, server.drivers.get("DRV1002").get("address_proof"));
        assertTrue(server.pictures.get(file).length > 0);
    }

    @Test
    public void theZoomPopupShowsTheStoredPicture() {
        Documents documents = next(launch("DRV1002"), Documents.class);
        click(documents.findViewById(R.id.rl_motor));
        MotorInsurance screen = next(documents, MotorInsurance.class);
        click(screen.findViewById(R.id.image));
        ImageView popup = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        // The popup image loads asynchronously, so the test only waits for a non-null drawable.
        waitFor("the picture", () -> popup.getDrawable() != null);
    }

    @Test
    public void signUpEndsBackAtSignInOnceAllSixDocumentsAreUploaded() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((TextView) register.findViewById(R.id.et_vendorcode)).setText("VEN101");
        // The vendor code is checked against the service as it is typed; the verified icon appears
        // on success.
        waitFor("the vendor check", () -> register.findViewById(R.id.ivverdor).getVisibility() == View.VISIBLE);
        ((TextView) register.findViewById(R.id.et_fname)).setText("Arjun");
        ((TextView) register.findViewById(R.id.et_lname)).setText("Das");
        ((TextView) register.findViewById(R.id.et_mobile)).setText("9855555555");
        ((TextView) register.findViewById(R.id.et_password)).setText("arjun123");
        ((TextView) register.findViewById(R.id.et_city)).setText("Delhi");
        click(register.findViewById(R.id.rl_continue));
        waitForToast("Driver added successfully!");
        // Registration stores the new driver's id under UUID, and the checks below use it to find
        // the record.
        String driver = prefs().get("UUID");
        assertEquals("Arjun Das", server.drivers.get(driver).get("Dname"));

        ActivityController<Documents> documents = nextController(register, Documents.class);
        // Each row pairs a list entry, the screen it opens and the preference key that screen
        // fills after its upload.
        Object[][] rows = {{R.id.rl_contract, ContractCarriagePermit.class, "contract_image"},
                {R.id.rl_police_verify, PoliceVerification.class, "police_verify_img"},
                {R.id.rl_driver_address_proof, DriverAddress.class, "address_cer_img"},
                {R.id.rl_driver_certificate, DriverCertificate.class, "certifacate_img"},
                {R.id.rl_motor, MotorInsurance.class, "motor_insurance_img"},
                {R.id.rl_pollution, PollutionCertificate.class, "pollution_cer_img"}};
        for (Object[] row : rows) {
            click(documents.get().findViewById((Integer) row[0]));
            @SuppressWarnings("unchecked")
            Activity screen = next(documents.get(), (Class<? extends Activity>) row[1]);
            pickFromGallery(screen, R.id.rl_continue);
            waitFor("the upload", () -> !prefs().get((String) row[2]).isEmpty());
            // Finishing the screen and then pausing and resuming the list makes the list check the
            // uploads again, as a return to it would.
            screen.finish();
            documents.pause().resume();
        }
        // After the sixth upload the list finishes itself, opens sign-in and clears UUID.
        assertTrue(documents.get().isFinishing());
        next(documents.get(), Login.class);
        assertEquals("", prefs().get("UUID"));
        // The field names on the service differ from the preference keys; each field must name a
        // stored picture.
        for (String field : new String[]{"police_verification", "contact_carriage_permit", "registration_certificate",
                "motor_insurance_certificate", "pollution_certificate", "address_proof"}) {
            assertTrue(field, server.pictures.containsKey(server.drivers.get(driver).get(field)));
        }
    }

    @Test
    public void aGalleryPictureIsUploadedUprightAndOneFromAWebAddressIsNotSent() {
        signIn("DRV1002");
        MotorInsurance screen = Robolectric.buildActivity(MotorInsurance.class).setup().get();
        pickFromGallery(screen, R.id.rl_continue);
        // The shown bitmap keeps the picked width of 40 rather than 30, so it was not turned
        // sideways.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        waitFor("the upload", () -> !prefs().get("motor_insurance_img").isEmpty());

        click(screen.findViewById(R.id.rl_continue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rr_2));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A URI whose path encodes a web address is not uploaded; the screen shows an error toast
        // and hides its progress spinner.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.example/https%3A%2F%2Fphotos.example%2F7.jpg")));
        waitForToast("Image Could not be uploaded");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsMadeAgainIsUploaded() throws Exception {
        // Each row holds a screen, the view that opens its photo dialog and the preference key its
        // upload fills.
        Object[][] screens = {{MotorInsurance.class, R.id.rl_continue, "motor_insurance_img"},
                {Profile.class, R.id.image, "profile_pic"}};
        for (Object[] row : screens) {
            signIn("DRV1002");
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) row[0]).setup();
            click(screen.get().findViewById((Integer) row[1]));
            // rr_1 is the camera choice; its intent names a file through EXTRA_OUTPUT, and the
            // test writes a JPEG into that file itself.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.rr_1));
            Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            // Recreating the screen before the result arrives checks that the photo's file path
            // survives the rebuild.
            screen.recreate();
            shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
            waitFor("the upload", () -> !prefs().get((String) row[2]).isEmpty());
        }
    }

    @Test
    public void aFailedUploadStopsTheSpinnerAndSaysSo() {
        signIn("DRV1002");
        MotorInsurance screen = Robolectric.buildActivity(MotorInsurance.class).setup().get();
        // Stopping the service before the pick makes the upload request fail.
        stopService();
        pickFromGallery(screen, R.id.rl_continue);
        waitForToast("Slow Internet Connection");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress).getVisibility());
    }
}
