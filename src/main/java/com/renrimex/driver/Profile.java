/*
 * Shows the driver's profile held in Preferences, lets the driver edit email, licence number,
 * licence expiry and vehicle number, and lets them replace the profile photo. onCreate binds the
 * views and fills them through setValues. The save handler checks the fields in a fixed order and
 * posts the form with Hit_UpdateProfile_Api; on success, parseJsonProfileResponse writes the edits
 * back to Preferences and re-renders. A photo from the camera or the gallery arrives in
 * onActivityResult, is decoded to a Bitmap and JPEG-compressed into base64 in encodedString, then
 * posted by Hit_Profile_Pic_Api. parseJson1 then stores the returned file name under "profile_pic"
 * and reloads both this screen's image and Container.userImage.
 */
package com.renrimex.driver;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.RoundedImageView;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.DriverDocuments.Documents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back, documents and photo views; onClick routes
 * these by view id.
 */
public class Profile extends Activity implements OnClickListener{

	private RelativeLayout rlBack;
	private RelativeLayout rlDocuments,rlProfile;
	private RoundedImageView userImage;
	/**
	 * Preferences store that setValues reads and both response parsers write, using keys such as
	 * "profile_pic", "email_id", "dl_number", "expiry_date" and "vehicle".
	 */
	Preferences pref;
	TextView tvName,tvPhone,tvDlExpiry,tvCity,tvPin,tvAddress,etDL,etEmail,etVehicleNumber;
	/**
	 * Request codes that onActivityResult uses to tell camera results (100) from gallery results
	 * (1); the two values must stay distinct for that routing to work.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int SELECT_PICTURE = 1;
	/**
	 * Type selectors passed to getOutputMediaFile, which uses them to pick the "IMG_"/".jpg" or
	 * "VID_"/".mp4" file name.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Name of the subfolder created under the public Pictures directory to hold camera captures.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
	CustomLoader loader;
	/**
	 * Built in onCreate but never shown here; the image paths only cancel it, while uploadPic
	 * builds its own chooser dialog.
	 */
	Image_Dialog popup;
	/**
	 * Camera output location. captureImage sets it before launching the camera,
	 * previewCapturedImage reads the captured file from it, and it is saved and restored across
	 * recreation.
	 */
	public Uri fileUri;
	Bitmap bitmap;
	private String selectedImagePath;
	String url;
	String reason = "";
	/**
	 * Seeds the date picker and receives the picked date, so reopening the picker starts at the
	 * last choice.
	 */
	private Calendar myCalendar = Calendar.getInstance();
	HashMap<String,String>profile_date;
	/**
	 * Writes the picked date into the expiry field; DatePicker months are zero-based like
	 * Calendar's, so day 5 with monthOfYear 2 formats as "05-03-" followed by the year.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			myCalendar.set(year,monthOfYear,dayOfMonth);
			// The day-first pattern produces the exact string later sent as DLexpiry and stored as
			// "expiry_date".
			SimpleDateFormat sdf
					= new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = sdf.format(myCalendar.getTime());
			tvDlExpiry.setText(formattedDate);
		}
	};
	ProgressBar progressBar;
	/**
	 * Base address for profile images; the stored "profile_pic" file name is appended to it in
	 * setValues and parseJson1.
	 */
	String imageurl="http://www.driverapp.example/webservices/driver/DriverImage/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		pref = new Preferences(this);
		// The camera app can cause this activity to be recreated, so the saved fileUri is
		// restored; otherwise previewCapturedImage would have no path to read.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("file_uri");
		}
		popup=new Image_Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		loader=new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		rlBack=findViewById(R.id.rl_back);
		rlDocuments=findViewById(R.id.rl_documents);
		rlProfile=findViewById(R.id.rl_profile);
		rlProfile.setVisibility(View.INVISIBLE);
		tvPhone=findViewById(R.id.tv_phone);
		tvAddress=findViewById(R.id.tv_address);
		tvCity=findViewById(R.id.tv_city);
		tvPin=findViewById(R.id.tv_pin);
		etDL=findViewById(R.id.tv_dl);
		tvDlExpiry=findViewById(R.id.tv_dlexpiry);
		etVehicleNumber=findViewById(R.id.tv_vehicleno);
		etEmail=findViewById(R.id.tv_email);
		tvName=findViewById(R.id.tv_name);
		userImage=findViewById(R.id.image);
		progressBar=findViewById(R.id.progress);
		// The progress bar is shown only while a photo upload is pending.
		progressBar.setVisibility(View.INVISIBLE);
		rlBack.setOnClickListener(this);
		rlDocuments.setOnClickListener(this);
		userImage.setOnClickListener(this);
		// setValues writes into the bound views, so it must run after all the findViewById calls
		// above.
		setValues();

		tvDlExpiry.setEnabled(false);

		tvDlExpiry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at whatever date myCalendar currently holds.
				new DatePickerDialog(Profile.this, dateSetListener, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		rlProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and the first one that fails shows its message and
				// stops; only when all pass is the request sent. The empty check uses the raw
				// email text, while the format check trims it first.
				if(etEmail.getText().toString().isEmpty()){
					Toast.makeText(Profile.this,"Please fill the email",Toast.LENGTH_SHORT).show();
					etEmail.requestFocus();
				}else if(!isValidEmail(etEmail.getText().toString().trim())){
					showAlertBox();
					etEmail.requestFocus();

				}else if(etDL.getText().toString().isEmpty()){
					Toast.makeText(Profile.this,"Write your DL number",Toast.LENGTH_SHORT).show();
					etDL.requestFocus();
				}else if(tvDlExpiry.getText().toString().isEmpty()){
					Toast.makeText(Profile.this,"Write your DL Expiry Number",Toast.LENGTH_SHORT).show();
					tvDlExpiry.requestFocus();
				}else if(etVehicleNumber.getText().toString().isEmpty()){
					Toast.makeText(Profile.this,"Write your Vehicle Number",Toast.LENGTH_SHORT).show();
					tvDlExpiry.requestFocus();
				}else {
					// The loader is made non-cancelable, so it stays up until a response or error
					// callback of the update request cancels it.
					if (Utils.isNetworkConnectedMainThread(Profile.this)) {
						loader.show();
						loader.setCancelable(false);
						Hit_UpdateProfile_Api();
					} else
						Toast.makeText(Profile.this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds a new choose_photo dialog on every call, with camera, gallery, remove and cancel
	 * actions.
	 */
	public void uploadPic() {
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_photo);
		dialog.show();
		RelativeLayout ll_camera=dialog.findViewById(R.id.rr_1);
		RelativeLayout ll_gallery=dialog.findViewById(R.id.rr_2);
		RelativeLayout ll_remove=dialog.findViewById(R.id.rr_3);
		TextView tv_cancel=dialog.findViewById(R.id.tv_cancel);
		ll_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// captureImage sets fileUri before the dialog is dismissed.
				captureImage();
				dialog.dismiss();

			}
		});
		ll_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for any image through a chooser; the result comes back to onActivityResult
				// under SELECT_PICTURE.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
				dialog.dismiss();
			}
		});
		ll_remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets both this screen's image and Container's to the bundled drawable, and
				// clears "profile_pic" so that setValues also falls back to the drawable.
				Picasso.with(Profile.this).load(R.drawable.user_).fit().into(userImage);
				Picasso.with(Profile.this).load(R.drawable.user_).fit().into(Container.userImage);
				pref.set("profile_pic", "");
				pref.commit();

				// Fetch the default profile picture and keep it base64-encoded
				URL url = null;
				try {
					url = new URL("http://images.example/assets/images/profile/default.png");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Replaces encodedString with the base64 of the default image, but no upload is
				// started here. If the fetch throws, the caught exceptions leave encodedString
				// unchanged.
				try {
					Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
					encodedString = getEncoded64ImageStringFromBitmap(image);
					Log.d("encoded", encodedString);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkOnMainThreadException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}

		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Posts {"cab":{"DriverUid","image_base64"}} to driver-image.php on the host given by Utils.
	 * It reads encodedString, so callers set that first. The progress bar and loader are hidden
	 * only in parseJson1, which runs when a response arrives.
	 */
	public void Hit_Profile_Pic_Api() {
		String url = "http://" + Utils.getServerName(this) + "/" +Utils.getIntermediatoryName(this)+ "/driver-image.php";
		Log.d("imgurl", url);
		JSONObject json = new JSONObject();
		final JSONObject json_data = new JSONObject();
		try {
			json_data.put("DriverUid", pref.get("UUID"));
			json_data.put("image_base64", encodedString);
			json.put("cab", json_data);
			Log.v("Json=", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNetworking.post(url).addJSONObjectBody(json).setTag(this).build().getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				parseJson1(response);
			}

			@Override
			public void onError(ANError anError) {
				// A non-zero code means the server answered, so the body is logged along with the
				// code; otherwise only the detail is logged.
				if (anError.getErrorCode() != 0) {
					Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
					Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
					Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
				} else {
					Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
				}
			}
		});
	}

	/**
	 * Values from the most recent reply, shared by both parsers.
	 */
	String res_code,res_msg;
	/**
	 * Expects "message" in every reply; if it is missing, a JSONException toast is shown instead.
	 * When "status" exists it must be an object with "image". Because "profile_pic" is cleared and
	 * committed first, a reply whose status lacks a usable image leaves the key empty, and
	 * setValues then shows the default drawable.
	 */
	private void parseJson1(JSONObject response1){
		Log.v("response",response1.toString());
		try {
			res_msg = response1.getString("message");
			if (response1.has("status") ) {
				pref.set("profile_pic", "");
				pref.commit();
				response1.getString("status");
				JSONObject imageObj = response1.getJSONObject("status");
				pref.set("profile_pic", imageObj.getString("image"));
				pref.commit();
				loader.cancel();
				setValues();
				// Also refreshes the static image view on Container, without fit(), so that screen
				// shows the new photo.
				Picasso.with(getApplicationContext()).load(imageurl+pref.get("profile_pic")).into(Container.userImage);
				Toast.makeText(Profile.this, res_msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Profile.this, res_msg, Toast.LENGTH_LONG).show();
			}
		}

		catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(Profile.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
			loader.cancel();
		}
		// Every path, success or failure, ends with the progress bar hidden and the loader
		// cancelled.
		progressBar.setVisibility(View.INVISIBLE);
		loader.cancel();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		// Each case acts only if the view is still clickable.
		switch(v.getId()){
			case R.id.rl_back:
				if(v.isClickable())
					onBackPressed();
				break;
			case R.id.rl_documents:
				if(v.isClickable()) {
					// The static flag on Documents is set false before the activity starts, so the
					// new screen sees that value.
					Documents.docVerifyForNextPage=false;
					Intent i = new Intent(Profile.this, Documents.class);
					startActivity(i);
				}
				break;
			case R.id.image:
				if(v.isClickable())
					uploadPic();
				break;
			default:break;
		}
	}

	/**
	 * Re-renders the screen from Preferences; it is called from onCreate, after a photo upload and
	 * after a profile save. An empty "profile_pic" shows the drawable. Phone, licence, expiry and
	 * email are overwritten only when stored non-empty; name, address, city and pin are always
	 * set. Vehicle is set again unconditionally, so an empty stored vehicle clears that field.
	 */
	public void setValues(){
		if (!pref.get("profile_pic").isEmpty() && ! pref.get("profile_pic").equals("")){
			Picasso.with(getApplicationContext()).load(imageurl + pref.get("profile_pic")).fit().into(userImage, new Callback() {
				@Override
				public void onSuccess() {
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onError() {
					Toast.makeText(getApplication(), "Image Loading Failed", Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			Picasso.with(this).load(R.drawable.user_).fit().into(userImage);
		}
		Log.d("imageurl",imageurl + pref.get("profile_pic"));
		if(!pref.get("mobile").isEmpty())
			tvPhone.setText(pref.get("mobile"));
		if (!pref.get("dl_number").isEmpty())
			etDL.setText(pref.get("dl_number"));
		if(!pref.get("expiry_date").isEmpty())
			tvDlExpiry.setText(pref.get("expiry_date"));
		if(!pref.get("vehicle").isEmpty())
			etVehicleNumber.setText(pref.get("vehicle"));

		etVehicleNumber.setText(pref.get("vehicle"));
		tvName.setText(pref.get("name"));
		tvAddress.setText(pref.get("address"));
		tvCity.setText(pref.get("city"));
		tvPin.setText(pref.get("pin"));
		if(!pref.get("email_id").isEmpty())
			etEmail.setText(pref.get("email_id"));
	}


	/**
	 * fileUri is assigned before launch so that the camera writes the full-size picture to a known
	 * file, which the result handler then reads.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Creates the folder on demand and returns null if mkdirs fails or the type is unknown. Names
	 * are timestamped to the second, as in IMG_yyyyMMdd_HHmmss.jpg, so two captures within the
	 * same second map to the same file.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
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
	String Image_success_code="";
	/**
	 * Last base64 image, written by the camera, gallery and remove paths and read by
	 * Hit_Profile_Pic_Api.
	 */
	String encodedString = "";
	/**
	 * The camera code is checked first for any result code; gallery results are handled only on
	 * RESULT_OK, and other combinations are ignored. Gallery images are read through the content
	 * resolver at full size, and the getPath value is used only for logging.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Image_success_code = "RESULT_OK";
				previewCapturedImage();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		}  else if (resultCode == Activity.RESULT_OK&& requestCode == SELECT_PICTURE) {
			Uri selectedImageUri = data.getData();
			selectedImagePath = selectedImageUri.getPath();
			System.out.println("Image Path : " + selectedImagePath);
			try {
				bitmap = null;
				Log.v("path", selectedImagePath.toString());
				InputStream is = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				userImage.setImageBitmap(bitmap);
				encodedString = getEncoded64ImageStringFromBitmap(bitmap);
				popup.cancel();
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(View.VISIBLE);
				Hit_Profile_Pic_Api();
			} catch (NullPointerException e) {
				e.printStackTrace();
				Toast.makeText(this, "This Image Cant be loaded", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 capture becomes
	 * 500x375, which is 1/64 of the pixels. Only the EXIF orientations 90 and 180 are rotated; any
	 * other value is kept as decoded. A null bitmap or a missing file ends in the
	 * NullPointerException catch, with nothing uploaded.
	 */
	private void previewCapturedImage() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			bitmap = null;

			bitmap = BitmapFactory.decodeFile(fileUri.getPath(),options);
			ExifInterface ei = null;
			try {
				ei = new ExifInterface(fileUri.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = rotateImage(bitmap, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = rotateImage(bitmap, 180);
					break;
				default :
					break;
			}
			userImage.setImageBitmap(bitmap);
			encodedString = getEncoded64ImageStringFromBitmap(bitmap);
			popup.cancel();
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.VISIBLE);
			Hit_Profile_Pic_Api();
			Log.v("Base 64 = ", getEncoded64ImageStringFromBitmap(bitmap).toString());
		}catch (NullPointerException e) {
			e.printStackTrace(); }
	}
	/**
	 * On an identity matrix, preRotate and postRotate give the same result. With filtering on, a
	 * 90-degree turn of a 500x375 bitmap yields 375x500.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Bitmap bitmap = null;
		Matrix matrix = new Matrix();
		if (angle != 0f)
			matrix.preRotate(angle);
		bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

		return bitmap;
	}

	public static Bitmap rotate(Bitmap source, float angle) {
		Bitmap bitmap = null;
		Matrix matrix = new Matrix();
		if (angle != 0f)
			matrix.postRotate(angle);
		bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

		return bitmap;
	}

	/**
	 * The view fields are static, so each construction overwrites them with the latest instance's
	 * views. The three-argument constructor sets no layout and no fields.
	 */
	public static class Image_Dialog extends Dialog{
		public static RelativeLayout camera_click,gallery_click,delete;
		public static TextView cancel;

		public Image_Dialog(Context context){
			super(context);
			setContentView(R.layout.choose_photo);
			camera_click = (RelativeLayout)findViewById(R.id.rr_1);
			gallery_click= (RelativeLayout)findViewById(R.id.rr_2);
			delete= (RelativeLayout)findViewById(R.id.rr_3);
			cancel= (TextView)findViewById(R.id.tv_cancel);
		}

		public Image_Dialog(Context context, int theme) {
			super(context, theme);
			setContentView(R.layout.choose_photo);
			camera_click = (RelativeLayout)findViewById(R.id.rr_1);
			gallery_click= (RelativeLayout)findViewById(R.id.rr_2);
			delete= (RelativeLayout)findViewById(R.id.rr_3);
			cancel= (TextView)findViewById(R.id.tv_cancel);
		}
		public Image_Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}
	}

	/**
	 * Compresses at JPEG quality 70 and encodes with NO_WRAP so the result is a single-line string
	 * for the JSON body; base64 grows the size by 4/3, so 30000 bytes become 40000 characters. A
	 * null bitmap is caught, shows a toast and returns "".
	 */
	public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
		String imgString = "";
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			byte[] byteFormat = stream.toByteArray();
			imgString = Base64.encodeToString(byteFormat,
					Base64.NO_WRAP);
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					" This Image Cant be loaded ", Toast.LENGTH_SHORT).show();
		}
		return imgString;
	}

	/**
	 * Returns false for null, and otherwise requires the whole text to match Android's
	 * EMAIL_ADDRESS pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		return target == null ? false : android.util.Patterns.EMAIL_ADDRESS
				.matcher(target).matches();
	}


	/**
	 * Shows a cancelable "Invalid Email" dialog that its OK button dismisses.
	 */
	public void showAlertBox() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.alert_box);
		TextView tvMsg = dialog.findViewById(R.id.alert_text);
		tvMsg.setText("Invalid Email");
		Button dialogButton1 = (Button) dialog.findViewById(R.id.ok);
		dialogButton1.setText("OK");
		dialogButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the edited fields, along with the name and mobile shown in the read-only views and the
	 * IMEI from Utils, with HIGH priority. On error, the loader is cancelled and a slow-connection
	 * toast is shown.
	 */
	private void Hit_UpdateProfile_Api() {
		url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this)+"/driver-update-profile.php";
		Log.v("HitUpdateProfileApi", url);
		JSONObject json = new JSONObject();
		final JSONObject json_data = new JSONObject();
		try {
			json_data.put("DriverUid", pref.get("UUID"));
			json_data.put("imei", Utils.getDeviceID(this));
			json_data.put("driverName", tvName.getText().toString());
			json_data.put("driverMobile", tvPhone.getText().toString());
			json_data.put("driverEmail", etEmail.getText().toString());
			json_data.put("DLnumber", etDL.getText().toString());
			json_data.put("DLexpiry", tvDlExpiry.getText().toString());
			json_data.put("vehicleno", etVehicleNumber.getText().toString());
			json.put("cab", json_data);
			Log.v("Json=", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNetworking.post(url).addJSONObjectBody(json).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				parseJsonProfileResponse(response);
			}

			@Override
			public void onError(ANError anError) {
				loader.cancel();
				Toast.makeText(Profile.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
				if (anError.getErrorCode() != 0) {
					Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
					Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
					Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
				} else {
					Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
				}
			}
		});
	}

	/**
	 * "status" is compared as the string "true", which getString also returns for a JSON boolean
	 * true. Success stores the edits and re-renders without a toast. A reply without "status"
	 * shows nothing, and the loader is cancelled on every path.
	 */
	private void parseJsonProfileResponse(JSONObject response) {
		Log.v("response", response.toString());
		try {
			if (response.has("status")) {
				res_code = response.getString("status");
				res_msg = response.getString("message");

				if (res_code.equals("true")) {
					pref.set("email_id",etEmail.getText().toString());
					pref.set("dl_number",etDL.getText().toString());
					pref.set("expiry_date", tvDlExpiry.getText().toString());
					pref.set("vehicle", etVehicleNumber.getText().toString());
					pref.commit();
					setValues();
				} else {
					Toast.makeText(this, res_msg, Toast.LENGTH_LONG).show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		loader.cancel();
	}
}
