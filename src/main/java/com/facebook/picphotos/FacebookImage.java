/*
 * Activity that lets the user pick one of their Facebook photos and returns its source URL to the
 * caller. When online it authorizes with the user_photos permission. On success a background task
 * lists the albums, fetches each album's photos, caches a first-photo thumbnail per album in
 * ImageCache and refreshes an album grid as each thumbnail arrives. Tapping an album starts a
 * second task that caches photo thumbnails and swaps in a photo grid. Being offline, an
 * authorization error, or having no albums ends the activity with a null fbimage extra.
 */
package com.facebook.picphotos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatec.effects.filter.mania.free.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookImage extends Activity {
	/**
	 * Cache key prefixes: album thumbnails are stored as IMAGE_KEY plus the album's compacted
	 * index, and photo thumbnails as PHOTO_KEY plus the photo's index within the album.
	 */
	final String IMAGE_KEY = "imagekey";
	final String PHOTO_KEY = "photokey";
	private Facebook facebook;
	/**
	 * Counts of cached entries shown by the grids. The background tasks raise them one entry at a
	 * time, so getCount only covers items already in the cache.
	 */
	int photoLength, albumLength;

	/**
	 * album_names_array and album_ids are indexed by album grid position. large_source is indexed
	 * by position in the opened album and holds each photo's source URL for the result.
	 */
	String[] album_names_array, album_ids, large_source;

	private ImageCache imageCache;
	private FbAlbumAdapter fbAlbumadapter;
	private FbPhotosAdapter fbPhotoAdapter;

	private FetchAlbumNames fetchAlbumNames;
	private FetchAlbumPhotos fetchAlbumPhotos;
	private JSONArray[] album_photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_pic_facebook);

		imageCache = ImageCache.getInstance(this);
		if (isInternetConnected()) {
			facebook = new Facebook(getString(R.string.fb_app_id));
			facebook.authorize(this, new String[] { "user_photos" },
					dialogListener);
		} else {
			Toast.makeText(this, "No Internet Connection!!!",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// The null extra tells the caller no image was picked, even though the result code is
			// RESULT_OK.
			intent.putExtra("fbimage", (Parcelable) null);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	void temporaryError() {
		Toast.makeText(this, "Some Temporary Problem Occured!!!",
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("fbimage", (Parcelable) null);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every result to the Facebook object so it can complete the login flow started by
		// authorize. The object is only created when the device is online.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	boolean isInternetConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		return true;
	}
	Facebook.DialogListener dialogListener = new Facebook.DialogListener() {

		@Override
		public void onComplete(Bundle values) {
			// The album grid is attached right after the task starts. Its count stays zero until
			// the first thumbnail is cached, so it begins empty.
			fetchAlbumNames = new FetchAlbumNames();
			fetchAlbumNames.execute();
			setAlbumGridView();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			temporaryError();
		}

		@Override
		public void onError(DialogError e) {
			temporaryError();
		}

		@Override
		public void onCancel() {

		}
	};

	private void setAlbumGridView() {
		GridView albumGrid = findViewById(R.id.album_grid);
		fbAlbumadapter = new FbAlbumAdapter(this);
		albumGrid.setAdapter(fbAlbumadapter);
		albumGrid.setOnItemClickListener(new AlbumGridListener());
		albumGrid.setVisibility(GridView.VISIBLE);
	}

	private void notifyAlbum() {
		fbAlbumadapter.notifyDataSetChanged();
	}

	private void notifyGridPhoto() {
		fbPhotoAdapter.notifyDataSetChanged();
	}

	private void setphotoGridView() {
		GridView imageGrid = findViewById(R.id.image_grid);
		fbPhotoAdapter = new FbPhotosAdapter(this);
		imageGrid.setAdapter(fbPhotoAdapter);
		imageGrid.setOnItemClickListener(new FbGridListener());
		imageGrid.setVisibility(GridView.VISIBLE);
	}

	private class FbAlbumAdapter extends BaseAdapter {

		public FbAlbumAdapter(Context c) {

		}

		public int getCount() {
			return albumLength;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled, so the name and the image are reset for each position, and an album
		 * without a cached thumbnail shows no image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.fb_pic_albumgrid, null);
			}
			ImageView imageView = v.findViewById(R.id.thumbImage1);
			TextView tv = v.findViewById(R.id.grid_text);
			tv.setText(album_names_array[position]);

			Bitmap bit = imageCache.getBitmapFromCache(IMAGE_KEY + position);

			if (bit != null) {
				imageView.setImageBitmap(bit);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// A recycled cell must not keep another album's thumbnail.
				imageView.setImageDrawable(null);
			}
			return v;
		}
	}

	private class AlbumGridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position matches album_photos because both arrays are filled at the same
			// compacted index. The name task is cancelled and the album thumbnails are dropped
			// from the cache before the photo thumbnails fill it.
			fetchAlbumPhotos = new FetchAlbumPhotos(album_photos[position]);
			fetchAlbumPhotos.execute();
			fetchAlbumNames.cancel(true);
			imageCache.clearAll();
		}
	}

	private class FbPhotosAdapter extends BaseAdapter {

		public FbPhotosAdapter(Context c) {

		}

		public int getCount() {
			return photoLength;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.fb_pic_griditem, null);
			}
			ImageView imageView = v.findViewById(R.id.thumbImage);
			// Photo cells are filled only from the cache; the grid refreshes as FetchAlbumPhotos
			// publishes each entry.
			Bitmap bit = imageCache.getBitmapFromCache(PHOTO_KEY + position);
			Log.d("check", "cache bitmap " + bit);
			if (bit != null)
				imageView.setImageBitmap(bit);
			else
				imageView.setImageDrawable(null);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			return v;
		}
	}

	private class FbGridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The result carries the tapped photo's source URL under the bitmap key, not a decoded
			// image. The photo task is stopped and the cache cleared before finishing.
			fetchAlbumPhotos.cancel(true);
			Intent intent = new Intent();
			intent.putExtra("bitmap", large_source[position]);
			setResult(RESULT_OK, intent);
			imageCache.clearAll();
			finish();
		}
	}

	private class FetchAlbumNames extends AsyncTask<Void, String, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(FacebookImage.this, "",
					"Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Runs on a worker thread: one request for the album list, then one request per
				// album for its photos, with each response parsed for its data array.
				String response = facebook.request("me/albums");

				Log.i("check", "FB Album res:" + response);
				JSONObject json = Util.parseJson(response);
				JSONArray arrayAlbum = json.getJSONArray("data");

				// Album Names
				album_names_array = new String[arrayAlbum.length()];
				album_ids = new String[arrayAlbum.length()];
				album_photos = new JSONArray[arrayAlbum.length()];
				// The arrays are sized for every album, but albums without photos are skipped, so
				// albumIndex compacts the entries. With albums A (empty), B and C, B lands at 0
				// and C at 1, leaving slot 2 null.
				int albumIndex = 0;
				for (int i = 0; i < arrayAlbum.length(); i++) {
					JSONObject object = arrayAlbum.getJSONObject(i);
					String albumname = object.getString("name");
					String albumid = object.getString("id");

					String photoresponse = facebook.request(albumid + "/photos");
					JSONObject photojson = Util.parseJson(photoresponse);
					JSONArray photoarray = photojson.getJSONArray("data");
					if (photoarray.length() > 0) {
						album_names_array[albumIndex] = albumname;
						album_ids[albumIndex] = albumid;
						album_photos[albumIndex] = photoarray;
						if (photoarray.length() > 0) {
							// The album's thumbnail comes from its first photo, using the last
							// entry of that photo's images array.
							JSONObject albumobject = photoarray.getJSONObject(0);
							JSONArray imagearray = albumobject
									.getJSONArray("images");
							JSONObject largeimage = imagearray
									.getJSONObject(imagearray.length() - 1);
							/*** Source from where image loaded ***/
							String img_value = largeimage.getString("source");
							InputStream in = new URL(
									img_value).openConnection()
									.getInputStream();
							Bitmap bit = BitmapFactory.decodeStream(in);
							in.close();

							imageCache.addBitmapToCache(IMAGE_KEY + albumIndex,
									bit);
							// albumLength is raised before publishing so the adapter's count
							// includes the entry just cached. An exception in any album ends the
							// loop and keeps the albums already listed.
							albumLength = albumIndex + 1;
							publishProgress(IMAGE_KEY + albumIndex);
							albumIndex++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			notifyAlbum();
			// The wait dialog closes at the first published album rather than at the end, so
			// albums appear as they load.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Zero means no album had photos or the fetch failed before the first one, so the
			// activity ends with a null image.
			if (albumLength == 0) {
				Toast.makeText(FacebookImage.this,
						"You dont have photo Album on facebook",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("fbimage", (Parcelable) null);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private class FetchAlbumPhotos extends AsyncTask<Void, String, Void> {

		JSONArray photos;
		ProgressDialog progressDialog;

		public FetchAlbumPhotos(JSONArray photos) {
			this.photos = photos;
			// The constructor runs on the main thread when an album is tapped, so it sizes
			// large_source and attaches the photo grid before the task starts.
			if (this.photos.length() == 0) {
				Intent intent = new Intent();
				intent.putExtra("fbimage", (Parcelable) null);
				setResult(RESULT_OK, intent);
				finish();
			}
			large_source = new String[this.photos.length()];
			setphotoGridView();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(FacebookImage.this, "",
					"Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				for (int i = 0; i < photos.length(); i++) {
					JSONObject object = photos.getJSONObject(i);
					
					// Each photo's top-level source is kept for the result, while the grid
					// thumbnail is downloaded from the last entry of its images array.
					large_source[i] = object.getString("source");
					JSONArray imagearray = object.getJSONArray("images");
					JSONObject largeimage = imagearray.getJSONObject(imagearray
							.length() - 1);

					/*** Source from where image loaded ***/
					String img_value = largeimage.getString("source");
					InputStream in = new URL(img_value)
							.openConnection().getInputStream();
					Bitmap bit = BitmapFactory.decodeStream(in);
					in.close();

					imageCache.addBitmapToCache(PHOTO_KEY + i,
							bit);
					// photoLength grows with each cached photo. A failed download ends the loop,
					// and the grid keeps the photos already loaded.
					photoLength = i + 1;
					publishProgress(PHOTO_KEY + i);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// The first update swaps the album grid for the photo grid and closes the wait dialog;
			// later updates only refresh the count.
			notifyGridPhoto();
			((GridView) findViewById(R.id.album_grid))
					.setVisibility(GridView.GONE);
			((GridView) findViewById(R.id.image_grid))
					.setVisibility(GridView.VISIBLE);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
