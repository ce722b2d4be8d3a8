/*
 * Shows one image file with banner and interstitial ads; the "imgview" extra carries a plain file
 * path, as PastEditsActivity sends it.
 */
package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

/**
 * Image View Activity
 * 
 */
public class ImageViewActivity extends Activity {
	private AdLoader adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		AdView mAdView = (AdView) findViewById(R.id.adView);

		adManager = new AdLoader(this);

		adManager.loadInterstitial();
		adManager.attachAdListener();
		AdLoader.loadBannerAd(mAdView);

		Bitmap bmap = null;
		String img = getIntent().getStringExtra("imgview");

		// Uri.parse keeps the original string and toString returns it, so decodeFile gets the path
		// unchanged.
		Uri imageFileUri = Uri.parse(img);

		bmap = BitmapFactory.decodeFile(imageFileUri.toString());
		ImageView imageView = (ImageView) findViewById(R.id.gallery_pic);

		imageView.setImageBitmap(bmap);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
