/*
 * Lists the images saved in the "Filter Mania" folder on external storage as a thumbnail grid and
 * opens a tapped one in ImageViewActivity. onCreate makes sure the folder exists before the
 * adapter is built. The adapter's constructor lists the folder and stores its path and file names
 * in activity fields that onItemClick also reads. Each thumbnail is decoded with a down-sampling
 * factor and turned upright from its EXIF orientation. An empty folder shows a dialog that closes
 * the activity.
 */
package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

/**
 * Past Edits Activity / Thumbnail Activity
 * 
 */
public class PastEditsActivity extends Activity implements AdapterView.OnItemClickListener {
	GridView gridView;
	ThumbnailAdapter adapter;
	String[] fileNames;
	String folderPath;
	private AdLoader adManager;

	Matrix flipMatrix;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_past_edits);
		AdView mAdView = (AdView) findViewById(R.id.adView);

		adManager = new AdLoader(this); // To load Banner Ad and Interstitial
										// Ad.

		adManager.loadInterstitial();
		adManager.attachAdListener();

		AdLoader.loadBannerAd(mAdView);
		findViewById(R.id.add_rel);

		// Created here first so that file.list() in the adapter constructor finds a directory.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/Filter Mania/");
		if (!f.exists())
			f.mkdirs();

		flipMatrix = new Matrix();
		flipMatrix.preScale(-1, 1);

		adapter = new ThumbnailAdapter(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(PastEditsActivity.this,
				ImageViewActivity.class);

		// position indexes fileNames, the same array the adapter draws from, so the tapped cell
		// and the opened file match; only the path string is passed on.
		File f = new File(folderPath + "/" + fileNames[position]);
		Uri photoUri = Uri.fromFile(f);

		intent.putExtra("imgview", photoUri.getPath());
		startActivity(intent);
	}

	final class ThumbnailAdapter extends BaseAdapter {
		private Context context;
		/**
		 * count is fixed at construction, so files added later appear only when the adapter is
		 * rebuilt.
		 */
		int count;

		public ThumbnailAdapter(Context c) {
			folderPath = Environment.getExternalStorageDirectory()
					+ "/Filter Mania";
			File file = new File(folderPath);

			count = file.list().length;
			// With no files the grid stays empty, and the dialog cannot be cancelled; its only
			// button closes the activity.
			if (count == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PastEditsActivity.this);
				builder.setTitle("No Image");
				builder.setMessage("Please capture any image")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										PastEditsActivity.this.finish();
									}

								});

				AlertDialog alert = builder.create();
				alert.show();

			}

			// fileNames keeps entries in the order the file system returns them; getView and
			// onItemClick both index into it by position.
			fileNames = file.list();
			context = c;
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * The grid never asks for items or ids here, so fixed values are returned.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh layout is inflated for every cell; convertView is not used.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout rel = (RelativeLayout) inflater.inflate(
					R.layout.activity_image_view, null);
			ImageView thumbImage = (ImageView) rel
					.findViewById(R.id.gallery_pic_get_view);

			Bitmap photo = null;
			String imagePath = folderPath + "/" + fileNames[position];

			BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();

			// First pass reads only the image dimensions into the options, without allocating
			// pixels.
			bitmapoptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bitmapoptions);

			int sampleSizeMax = 320;
			int sampleSize = 1;
			int imageHeight = bitmapoptions.outHeight;
			int imageWidth = bitmapoptions.outWidth;

			// Aims at about 320 high and 240 wide. A 3000x4000 portrait image gives
			// round(3000/240) = 13; a 4000x3000 landscape one gives round(3000/320) = 9. The
			// decoder rounds the factor to a power of two, and values below 1 act as 1.
			if (imageHeight > sampleSizeMax || imageWidth > (sampleSizeMax - 80)) {
				if (imageWidth > imageHeight) {
					sampleSize = Math.round((float) imageHeight
							/ (float) sampleSizeMax);
				} else {

					sampleSize = Math.round((float) imageWidth
							/ (float) (sampleSizeMax - 80));
				}

			}
			bitmapoptions.inSampleSize = sampleSize;
			bitmapoptions.inJustDecodeBounds = false;
			photo = BitmapFactory.decodeFile(imagePath, bitmapoptions);

			int rotation = 0;
			Uri imageFileUri = Uri.fromFile(new File(folderPath + "/"
					+ fileNames[position]));
			// The URI has the file scheme, so the rotation comes from the file's EXIF tag.
			rotation = (int) getExifRotation(PastEditsActivity.this,
					imageFileUri);

			if (0 != rotation) {
				photo = rotateBitmap(photo, rotation);
			}
			thumbImage.setImageBitmap(photo);
			return rel;
		}
	}

	/**
	 * For content URIs the orientation column of the media store is read. For file URIs the EXIF
	 * orientation tag is mapped to 90, 180 or 270 degrees, and any other value, including the
	 * flipped orientations, gives 0. Other schemes and unreadable EXIF also give 0.
	 */
	private static float getExifRotation(Context context, Uri imagePath) {
		int rotationAmount = 0;
		if (imagePath.getScheme().equals("content")) {

			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(imagePath,
					projection, null, null, null);
			if (c.moveToFirst()) {
				rotationAmount = c.getInt(0);
			}
		} else if (imagePath.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imagePath.getPath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// convert the EXIF orientation to degrees
				int rotationInDegrees = 0;
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotationInDegrees = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotationInDegrees = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotationInDegrees = 270;
				}
				rotationAmount = rotationInDegrees;
			} catch (IOException e) {
				Log.e("Image", "Error checking exif", e);
			}
		}
		return rotationAmount;
	}

	/**
	 * Rotates about the bitmap's centre, and createBitmap sizes the result to the rotated bounds,
	 * so 90 or 270 swap width and height. Whenever a new bitmap comes back the input is recycled,
	 * so callers must use only the returned one; null or 0 returns the input unchanged.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (bitmap == null || rotation == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, bitmap.getWidth() / 2f,
				bitmap.getHeight() / 2f);

		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			if (bitmap != rotated) {
				bitmap.recycle();
				bitmap = rotated;
			}

		} catch (OutOfMemoryError e) {
			throw e;
		}

		return bitmap;
	}

}
