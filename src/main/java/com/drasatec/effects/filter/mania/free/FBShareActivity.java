/*
 * Shares an image with a caption to Facebook through the legacy Facebook SDK, with banner and
 * interstitial ads on the screen. The intent supplies the image URI, an optional extra caption and
 * the app id; without the id only a toast is shown and the share button stays unwired. On a share
 * tap, a saved token and expiry are restored from the activity's preferences. If the session is
 * still invalid, authorize runs, its result returns through onActivityResult, and the new token is
 * saved. uploadImage re-encodes the image as JPEG, posts it asynchronously and closes the
 * activity, while FacebookPostListener reports the outcome.
 */
package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.BaseKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * FB Share Activity
 * 
 */
public class FBShareActivity extends Activity {
	private final String logTag = "FBShareActivity";
	private final String publishPermission = "publish_stream";
	private final String accessTokenKey = "fb_access_token";
	private final String accessExpiresKey = "fb_access_expires";

	/**
	 * Static, so the id last received is shared by every instance of this activity.
	 */
	private static String appId;
	private String imagePath;
	private String caption;
	private EditText shareText;
	private ImageView shareImage;
	private Button shareButton;
	private Facebook facebook;
	private Uri imageUri;
	private AdLoader adManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_share);

		AdView mAdView = (AdView) findViewById(R.id.adView);

		adManager = new AdLoader(this); // To load Banner Ad and Interstitial
										// Ad.

		adManager.loadInterstitial();
		adManager.attachAdListener();
		AdLoader.loadBannerAd(mAdView);

		shareButton = (Button) findViewById(R.id.share_btn);
		shareImage = (ImageView) findViewById(R.id.share_image_view);
		shareText = (EditText) findViewById(R.id.share_textBox);

		imagePath = getIntent().getStringExtra("ImagePath");
		caption = getIntent().getStringExtra("Caption");
		// The same URI feeds both the preview image and the later upload.
		imageUri = Uri.parse(imagePath);
		appId = getIntent().getStringExtra("FBAppId");

		if (appId != null) {
			facebook = new Facebook(appId);

			shareImage.setImageURI(imageUri);

			shareButton.setOnClickListener(new View.OnClickListener() {
				private SharedPreferences prefs;

				public void onClick(View view) {
					// getPreferences gives preferences private to this activity class; the field
					// keeps them for the authorize callback below, which writes the new token into
					// them.
					prefs = getPreferences(MODE_PRIVATE);
					String accessToken = prefs.getString(accessTokenKey, null);
					long expires = prefs.getLong(accessExpiresKey, 0);

					if (accessToken != null) {
						facebook.setAccessToken(accessToken);
					}

					// An expiry of 0 is the default read when nothing was saved, so it is not
					// applied.
					if (expires != 0) {
						facebook.setAccessExpires(expires);
					}

					// With no usable saved token the user must log in and grant publish permission
					// first; the upload then starts from onComplete instead of here.
					if (!facebook.isSessionValid()) {
						facebook.authorize(FBShareActivity.this,
								new String[] { publishPermission },
								new Facebook.DialogListener() {
									// Saves the fresh token and expiry so later taps skip the
									// login dialog while the session stays valid.
									public void onComplete(Bundle values) {
										SharedPreferences.Editor editor = prefs
												.edit();
										editor.putString(accessTokenKey,
												facebook.getAccessToken());
										editor.putLong(accessExpiresKey,
												facebook.getAccessExpires());
										editor.commit();

										uploadImage(imageUri);
									}

									// Cancelling or an error leaves the screen open with nothing
									// uploaded.
									public void onCancel() {
									}

									public void onError(DialogError error) {
										error.printStackTrace();
									}

									public void onFacebookError(
											FacebookError fberror) {
										fberror.printStackTrace();
									}
								});
					} else {
						uploadImage(imageUri);
					}
				}
			});
		} else {
			Toast.makeText(this,
					"Please set FB App id for Sharing on Facebook!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login result back to the Facebook SDK, which completes the authorize flow and
		// calls the dialog listener set up in onCreate.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public final void uploadImage(Uri photoUri) {
		byte[] data = null;

		// The typed text comes first and a caption from the intent, if any, is appended on a new
		// line, e.g. "Nice" and "#fm" give "Nice\n#fm".
		String imageCaption = shareText.getText().toString();

		if (caption != null)
			imageCaption += "\n" + caption;

		ContentResolver cr = this.getContentResolver();
		InputStream iStream;
		try {
			iStream = cr.openInputStream(photoUri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			options.inSampleSize = 1;

			Bitmap bitmap = BitmapFactory.decodeStream(iStream, null, options);
			iStream.close();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Quality 100 re-encodes the image as JPEG at highest quality, whatever the source
			// format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			data = baos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to upload image", Toast.LENGTH_LONG)
					.show();
			return;
		} catch (Exception e) {
			// Without the picture no request is sent, and the activity stays open.
			Toast.makeText(this, "Unable to upload image", Toast.LENGTH_LONG)
					.show();
			return;
		}

		Bundle params = new Bundle();

		params.putString("access_token", facebook.getAccessToken());
		// Uses the REST-style method "photos.upload" passed as a parameter, which is why the graph
		// path given to request below is null.
		params.putString("method", "photos.upload");
		params.putString("caption", imageCaption);
		params.putByteArray("picture", data);

		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);

		Toast.makeText(this, "Uploading image.", Toast.LENGTH_SHORT).show();
		mAsyncRunner.request(null, params, "POST", new FacebookPostListener(),
				null);
		// Finishes right after queuing the request; the result reaches the user only through the
		// listener's toast or the log.
		finish();
	}

	/**
	 * Receives the upload result on the runner's background thread; extending BaseKeyListener only
	 * requires getInputType, which returns 0.
	 */
	public final class FacebookPostListener extends BaseKeyListener implements
			AsyncFacebookRunner.RequestListener {

		public final void onComplete(String response, Object state) {
			try {
				// Toasts must be shown on the UI thread, so the success message is posted there.
				FBShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Successfully Posted on Facebook.",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (FacebookError e) {
				Log.w(logTag, "Facebook Error: " + e.getMessage());
			}
		}

		public final int getInputType() {

			return 0;
		}

		/**
		 * Failures are only logged; the user sees no message for them.
		 */
		public final void onIOException(IOException e, Object state) {
			Log.d(logTag, "Response: " + "IOException" + e.getMessage());

		}

		public final void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.d(logTag, "Response: " + "FileNotFoundException"
					+ e.getMessage());
		}

		public final void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.d(logTag, "Response: " + "MalformedURLException"
					+ e.getMessage());
		}

		public final void onFacebookError(FacebookError e, Object state) {
			Log.d(logTag, "Response: " + "FacebookError" + e.getMessage());
		}

	}

}
