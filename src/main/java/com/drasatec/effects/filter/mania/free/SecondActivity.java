/*
 * Start screen for picking a photo to edit. Buttons open the gallery, the camera, the
 * FacebookImage picker or the past-edits screen. Request codes 0 (gallery), 1 (FacebookImage) and
 * 2 (camera) tie onClick to the matching branch of onActivityResult, which forwards the image to
 * ThirdEditActivity. Camera shots and downloads share the file at tempImagePath. onCreate also
 * loads the banner and interstitial ads and records the screen width in static fields.
 */
package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.picphotos.FacebookImage;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SecondActivity extends Activity implements View.OnClickListener {

	/**
	 * Set true by ImageLoadTask once a downloaded bitmap has been written to tempImagePath;
	 * nothing here resets it.
	 */
	public static boolean imageSaved = false;
	private AdLoader adLoader;

	/**
	 * Fixed scratch file under the external storage directory; a new camera shot or download
	 * deletes and replaces whatever is there.
	 */
	static final String tempImagePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "Filter Mania" + File.separator + "temp.jpg";
	/**
	 * Holds the camera's output file Uri or the gallery's returned content Uri, whichever request
	 * ran last.
	 */
	private Uri cameraUri;

	SharedPreferences prefs;
	/**
	 * Public static and set only in onCreate, so both stay 0 until this activity has been created.
	 */
	public static int screenWidth;
	public static int scaledWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_second);

		super.onCreate(savedInstanceState);
		AdView adView =(AdView)findViewById(R.id.adView);
		adLoader=new AdLoader(this);
		adLoader.loadInterstitial();
		adLoader.attachAdListener();
		AdLoader.loadBannerAd(adView);
		
		prefs = getSharedPreferences("add", Context.MODE_PRIVATE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		// Screen width plus a quarter, using integer division: 1080 gives 270 + 1080 = 1350.
		scaledWidth = displaymetrics.widthPixels / 4 + displaymetrics.widthPixels;

		findViewById(R.id.from_gallery_id).setOnClickListener(this);
		findViewById(R.id.from_camera_id).setOnClickListener(this);
		findViewById(R.id.from_facebook_id).setOnClickListener(this);
		findViewById(R.id.past_edit_iv).setOnClickListener(this);
	}

	/**
	 * True only when an active network exists and reports itself both available and connected; a
	 * missing service or any exception gives false.
	 */
	private static boolean isOnline(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null) {
				if (cm.getActiveNetworkInfo().isAvailable()
						&& cm.getActiveNetworkInfo().isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.from_gallery_id) {

			startActivityForResult(new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					0);
		} else if (v.getId() == R.id.from_camera_id) {
			// When external storage is not mounted, the tap does nothing and shows no message.
			boolean isSDPresent;
			try {
				isSDPresent = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					File dir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "Filter Mania");

					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(tempImagePath);

					// The old temp image is removed so the camera writes a fresh file at the same
					// path.
					if (file.exists()) {
						file.delete();
					}
					cameraUri = Uri.fromFile(file);

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.from_facebook_id) {
			// Connectivity is checked before the picker opens; when offline, a toast appears and
			// no activity starts.
			if (isOnline(SecondActivity.this)) {
				startActivityForResult(new Intent(
						SecondActivity.this, FacebookImage.class),
						1);
			} else {
				Toast.makeText(
						SecondActivity.this,
						"Please connect to Internet for further Action....", Toast.LENGTH_LONG)
						.show();
			}
		} else if (v.getId() == R.id.past_edit_iv) {
			startActivity(new Intent(SecondActivity.this,
					PastEditsActivity.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("check1", "img uri" + requestCode + "  -1");
		// Any result that is not OK, including a cancel, shows the toast and skips the editor.
		if (resultCode != RESULT_OK) {
			Toast.makeText(getApplicationContext(), "Unable to load image",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(SecondActivity.this, ThirdEditActivity.class);

		switch (requestCode) {
		case 0:
			// The gallery returns a content Uri in data, which is passed straight to the editor.
			cameraUri = data.getData();
			intent.setData(cameraUri);
			startActivity(intent);
			break;

		case 1:
			URL imageUrl = null;
			try {
				// The Facebook picker returns the image address as a String extra named "bitmap".
				// If that address is malformed, imageUrl stays null, the download fails and the
				// "no Photo" toast appears.
				imageUrl = new URL((String) data.getExtras().get("bitmap"));
			} catch (MalformedURLException e) {

				e.printStackTrace();
			}
			new ImageLoadTask(imageUrl).execute();
			break;

		case 2:

			// The camera wrote to the EXTRA_OUTPUT path given in onClick, so the image is read
			// back from tempImagePath rather than from data.
			File file = new File(tempImagePath);
			intent.setData(Uri.fromFile(file));
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private final class ImageLoadTask extends AsyncTask<Object, Object, Object>
	{
		URL imageUrl;
		ProgressDialog progressDialog;

		ImageLoadTask(URL url) {
			this.imageUrl = url;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SecondActivity.this, "",
					"Please Wait...");
		}

		@Override
		protected final Object doInBackground(Object... params) {

			return downloadBitmap();
			
		}

		/**
		 * Returns null on any failure, such as a null URL, a failed connection or undecodable
		 * data, because every exception is swallowed.
		 */
		private Bitmap downloadBitmap() {
			Bitmap bitmap = null;
			try {
				InputStream in = this.imageUrl.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {

			}
			return bitmap;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The dialog is dismissed before branching, so it closes on success and failure alike.
			Bitmap bitmap = (Bitmap) result;

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}

			// A null bitmap means the download or decode failed, which is reported as an empty
			// album.
			if (bitmap != null) {

				File dir = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "Filter Mania");

				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(tempImagePath);

				if (file.exists()) {
					file.delete();
				}

				// Saved as JPEG at quality 100. On IOException imageSaved keeps its old value, but
				// the editor below is still started.
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					imageSaved = true;

				} catch (IOException e) {

					e.printStackTrace();
				}

				// Started with no data Uri, unlike the gallery and camera branches; the image
				// exists only at tempImagePath.
				Intent intent = new Intent(SecondActivity.this,
						ThirdEditActivity.class);
				startActivity(intent);

			} else {

				Toast.makeText(SecondActivity.this,
						"This Album has no Photo", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
