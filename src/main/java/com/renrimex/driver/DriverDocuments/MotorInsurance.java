/*
 * Lets a driver photograph or pick a picture of one document, shows it, and uploads it as a Base64
 * JPEG, keeping the stored file name in preferences. onCreate binds the views and calls setValues,
 * which loads the picture from the image base address plus the file name saved under prefKey().
 * The chooser dialog from uploadPic starts either a camera app, which writes to a file whose Uri
 * is kept in fileUri, or a gallery pick. onActivityResult decodes and rotates the result into
 * bitmap, encodes it into encodedString and calls Hit_MotorInsurance_API. The server's answer goes
 * to parseJson1, which saves the new file name and reloads the picture through setValues. The
 * document-specific values come only from prefKey, endpoint, answerKey, tick and title, and the
 * rest of the flow reads them through these methods.
 */
package com.renrimex.driver.DriverDocuments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Common.Zooming;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorInsurance extends Activity {
    /**
     * Used only as the log tag in getOutputMediaFile; the folder name there is written out as its
     * own literal, so changing this alone does not move the pictures.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    /**
     * Request codes told apart in onActivityResult; the camera code is checked first, and any
     * other code only when the result is RESULT_OK.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Type selectors for getOutputMediaFile; any other value makes it return null, which
     * captureImage reports as a failed capture.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Target file of the last camera request, read back by previewCapturedImage; it is saved in
     * onSaveInstanceState and restored in onCreate so it survives the activity being recreated
     * while the camera app is open.
     */
    public Uri fileUri;
    Preferences pref;
    CustomLoader loader;
    ProgressBar progressBar;
    private String selectedImagePath;
    Image_Dialog popup;
    /**
     * Latest decoded and rotated picture, written by both result paths before it is shown and
     * encoded.
     */
    Bitmap bitmap;
    ImageView imgDoc;
    /**
     * Base64 JPEG sent by Hit_MotorInsurance_API; a capture, a pick or a remove overwrites it, and
     * an empty string is sent as it is.
     */
    private String encodedString = "";
    private String Image_success_code = "";
    String res_msg, url;
    /**
     * Base address that a stored file name is appended to, both in setValues and in showImage.
     */
    String imageurl = "http://www.driverapp.example/webservices/driver/DriverImage/";
    RelativeLayout rlTakePhoto, rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motor_insurance);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_continue);
        imgDoc = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imgDoc = (ImageView) findViewById(R.id.image);
        popup = new Image_Dialog(MotorInsurance.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        loader = new CustomLoader(MotorInsurance.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(MotorInsurance.this);
        // Restores the camera target so a result arriving after recreation can still find the
        // file.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        // Shows the stored picture, or the placeholder when no file name is saved, before any new
        // upload.
        setValues();
        rlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImage();
            }
        });

    }

    /**
     * Opens a zoomable view of the stored picture, up to four times its size, loaded from the same
     * address as setValues, or the placeholder when no file name is saved.
     */
    private void showImage() {
        Dialog dialog = new Dialog(MotorInsurance.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imagepopup);
        Zooming image = (Zooming) dialog.findViewById(R.id.image);
        if (!pref.get(prefKey()).isEmpty() && !pref.get(prefKey()).equals("")) {
            Picasso.with(MotorInsurance.this).load(imageurl + pref.get(prefKey())).fit().into(image);

        } else {
            image.setImageResource(R.drawable.carriage_image_);
        }
        image.setMaxZoom(4f);


        dialog.show();
    }

    public void uploadPic() {

        // Builds a fresh chooser dialog on each call; camera and gallery start other activities
        // whose results come back through onActivityResult, while remove acts at once.
        final Dialog dialog = new Dialog(MotorInsurance.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo);
        dialog.show();

        final RelativeLayout ll_camera = (RelativeLayout) dialog.findViewById(R.id.rr_1);
        final RelativeLayout ll_gallery = (RelativeLayout) dialog.findViewById(R.id.rr_2);
        final RelativeLayout ll_remove = (RelativeLayout) dialog.findViewById(R.id.rr_3);
        final TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Hides any spinner left from an earlier upload while the choice is made.
        progressBar.setVisibility(View.INVISIBLE);

        ll_camera.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                captureImage();
                dialog.dismiss();
            }
        });

        ll_gallery.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser lets the user pick which app supplies the image; its result comes
                // back under SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                dialog.dismiss();

            }
        });

        ll_remove.setOnClickListener(new View.OnClickListener() {


                    @Override

                        public void onClick(View v) {

                        // Clearing the saved file name makes setValues show the placeholder, and
                        // the tick on Documents becomes a cross; the server is not called here.
                        pref.set(prefKey(),"");
                        pref.commit();
                        setValues();
                        tick().setImageResource(R.drawable.cross);
                            Bitmap myBitmap = null;

                            URL url = null;
                            try {
                            url = new URL("http://www.imagehost.example/assets/images/profile/default.png");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // Replaces encodedString with the fetched default picture, encoded; if the
                        // fetch throws, the catches below skip the rest and encodedString keeps
                        // its earlier value.
                        try {

                            myBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        encodedString = "";
                        encodedString = getEncoded64ImageStringFromBitmap(myBitmap);
                        Log.d("encoded",encodedString);

                    } catch (IOException e) {

                            e.printStackTrace();
                            }catch (NetworkOnMainThreadException e){
                            e.printStackTrace();
                        }
                        dialog.cancel();
                        }


            });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void captureImage() {
        // Asks a camera app to write the full-size photo into a new file, so the result is read
        // from fileUri rather than from the returned Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // A null Uri means the folder could not be made, so no camera is started.
        if (fileUri == null) {
            Toast.makeText(MotorInsurance.this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    public Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Builds a path in a folder under the public Pictures directory, creating the folder first,
     * and returns null if the folder can't be made or the type is unknown. The name is IMG_ or
     * VID_ plus the time to the second, so two calls within one second give the same path. Nothing
     * is written to the file here.
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Hello Camera");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME,
                        "Oops! Failed create " + IMAGE_DIRECTORY_NAME
                                + " directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled whatever the result code; for other requests only RESULT_OK
        // is acted on, so a cancelled gallery pick does nothing.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Image_success_code = "RESULT_OK";

                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MotorInsurance.this,
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(MotorInsurance.this,
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {

                Uri selectedImageUri = data.getData();
                // The Uri's path serves both the http check and the EXIF read; the pixels
                // themselves are read through the content resolver from the Uri.
                selectedImagePath = selectedImageUri.getPath();
                Matrix matrix = new Matrix();
                System.out.println("Image Path : " + selectedImagePath);

                try {
                    // Paths naming an http or https source get a toast and are neither shown nor
                    // uploaded.
                    if (!selectedImagePath.contains("https") && !selectedImagePath.contains("http")) {
                        bitmap = null;
                        Log.v("path", "" + selectedImagePath);
                        InputStream is = null;
                        is = this.getContentResolver().openInputStream(data.getData());
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();

                        ExifInterface ei = null;
                        try {
                            ei = new ExifInterface(selectedImagePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // When EXIF can't be read from that path, ei stays null and orientation 0
                        // means no turn; with ROTATE_270 the bitmap is turned 270 degrees, a
                        // 400x300 bitmap becoming 300x400.
                        int orientation = ei == null ? 0 : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        bitmap = rotate(bitmap, orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
                    } else {
                        Toast.makeText(MotorInsurance.this, "Image Could not be uploaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Shows the picture at once, then encodes it and starts the upload with the
                    // spinner running; parseJson1 or the error callback hides it again.
                    imgDoc.setImageBitmap(bitmap);

                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);
                    popup.cancel();

                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    Hit_MotorInsurance_API();

                } catch (NullPointerException e) {
                    // A picture that decodes to null fails inside rotate, so this catch shows a
                    // toast and skips the upload.
                    e.printStackTrace();
                    Toast.makeText(MotorInsurance.this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();

                } catch (IOException e) {
                    // An unreadable stream lands here without a toast, also skipping the upload.
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Decodes the captured file at one eighth of its width and height, so a 4000x3000 photo
     * becomes 500x375 and takes one sixty-fourth of the memory, then rotates, shows, encodes and
     * uploads it as the gallery path does.
     */
    private void previewCapturedImage() {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 8;
            bitmap = null;
            bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    options);

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(fileUri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the EXIF read failed, ei is null, so this throws and the catch below skips the
            // rest, including the upload.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // Only 90 and 180 are turned here; any other orientation leaves the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
            }

            imgDoc.setImageBitmap(bitmap);

            encodedString = getEncoded64ImageStringFromBitmap(bitmap);
            popup.cancel();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            Hit_MotorInsurance_API();

            Log.v("Base 64 = ", getEncoded64ImageStringFromBitmap(bitmap).toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a bitmap of the whole source drawn through a rotation matrix with filtering; at 90
     * or 270 degrees width and height swap. On a fresh matrix preRotate and postRotate give the
     * same result, so this and rotate agree.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f) {
            matrix.preRotate(angle);
        }
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * Same result as rotateImage; a null source throws NullPointerException, which both callers
     * catch.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0f) {
            matrix.postRotate(angle);
        }
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * Compresses at JPEG quality 70 and Base64-encodes without line breaks so the text fits one
     * JSON value; each 3 bytes become 4 characters, so a 30,000 byte JPEG gives 40,000. A null
     * bitmap gives a toast and an empty string.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String imgString = "";
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();
            imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), " This Image Cant be loaded ", Toast.LENGTH_SHORT).show();

        }
        return imgString;
    }

    /**
     * Reads message, which must be present or the JSONException branch shows the error. When
     * status is present it must be an object holding the new file name under answerKey(); for
     * example status holding motoinsuranceCertificate as abc.jpg saves abc.jpg under prefKey(),
     * and setValues then loads the base address plus abc.jpg.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", "" + response.toString());
        try {

            res_msg = response.getString("message");
            Log.v("res_msg", res_msg);
            if (response.has("status")) {
                // The saved name is cleared and committed before the new one is read, so if status
                // lacks that key the saved name stays empty.
                pref.set(prefKey(), "");
                pref.commit();
                response.getString("status");
                JSONObject jsnObj = response.getJSONObject("status");
                pref.set(prefKey(), jsnObj.getString(answerKey()));
                pref.commit();
                loader.cancel();


                setValues();
                Toast.makeText(MotorInsurance.this, res_msg, Toast.LENGTH_LONG).show();
                Log.d("policeimgae", imageurl + pref.get("police_verify_img"));
                Log.d("fullurl", pref.get("police_verify_img"));

            } else {
                Toast.makeText(MotorInsurance.this, res_msg, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MotorInsurance.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // After either branch the spinner and loader are hidden.
        progressBar.setVisibility(View.INVISIBLE);
        loader.cancel();
    }

    /**
     * Dialog built on the same chooser layout; its view fields are static, so each construction
     * that sets the layout overwrites the views stored by any earlier instance. The three-argument
     * constructor sets no layout and leaves those fields as they were.
     */
    public static class Image_Dialog extends Dialog {
        public static TextView cancel;
        public static RelativeLayout camera_click;
        public static RelativeLayout delete;
        public static RelativeLayout gallery_click;

        public Image_Dialog(Context context) {
            super(context);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.choose_photo);

            camera_click = (RelativeLayout) findViewById(R.id.rr_1);
            gallery_click = (RelativeLayout) findViewById(R.id.rr_2);
            delete = (RelativeLayout) findViewById(R.id.rr_3);
            cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        public Image_Dialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the picture with Picasso's memory cache skipped, so a new upload saved under the same
     * file name is fetched again; on success it hides the spinner and sets this document's tick.
     * With no saved name it shows the placeholder and leaves the tick as it is.
     */
    public void setValues() {
        if (!pref.get(prefKey()).isEmpty() && !pref.get(prefKey()).equals("")) {
            Picasso.with(getApplicationContext()).load(imageurl + pref.get(prefKey()))
                    .fit().memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgDoc, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.INVISIBLE);
                            tick().setImageResource(R.drawable.tick);
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(getApplication(), "Image Loading Failed", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

            Log.d("imgurl", imageurl + pref.get(prefKey()));
        } else {
            imgDoc.setImageResource(R.drawable.carriage_image_);
        }

    }


    /**
     * Posts a JSON body with cab holding DriverUid, taken from the UUID preference, and
     * image_base64, taken from encodedString, which must be set before the call. The address is
     * the server and intermediary names from Utils followed by endpoint(); the answer goes to
     * parseJson1.
     */
    public void Hit_MotorInsurance_API() {
        String url = "http://" + Utils.getServerName(MotorInsurance.this) + "/"
                + Utils.getIntermediatoryName(MotorInsurance.this) + "/" + endpoint();
        Log.d("imgurl", url);
        JSONObject json = new JSONObject();//Empty Json Object
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("DriverUid", pref.get("UUID"));
            json_data.put("image_base64", encodedString);
            json.put("cab", json_data);
            Log.v("Json=", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagging with this activity lets the library cancel the request by that tag.
        AndroidNetworking.post(url)
                .addJSONObjectBody(json)
                .setTag(this)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson1(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(MotorInsurance.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // A nonzero code came with an HTTP response, so its body is logged as
                        // well; code 0 has only the detail.
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /** The preference key that holds this document's file name. */
    protected String prefKey() {
        return "motor_insurance_img";
    }

    /** The service endpoint that stores this document's picture. */
    protected String endpoint() {
        return "driver-insurance-certificate.php";
    }

    /** The key, under "status" in the endpoint's answer, of the stored file name. */
    protected String answerKey() {
        return "motoinsuranceCertificate";
    }

    /** This document's tick on Documents. */
    protected ImageView tick() {
        // Tick shown for this document on Documents, set by setValues and by remove.
        return Documents.cbMotorInsurance;
    }

    /**
     * Text placed in the header by onCreate.
     */
    protected String title() {
        return "Motor Insurance";
    }
}
