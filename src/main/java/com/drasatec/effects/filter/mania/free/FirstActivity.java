/*
 * Start screen that loads ads, opens the walk-through on first launch, and offers buttons to start
 * editing, share the app, rate it or list more apps. The button methods take a View, so the layout
 * can bind them by name. First launch is detected from a "firsttime" string in the default
 * preferences.
 */
package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * First Activity
 * 
 */
public class FirstActivity extends Activity {

	private AdLoader adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		AdView mAdView = (AdView) findViewById(R.id.adView);

		adManager = new AdLoader(this); // To load Banner Ad and Interstitial
										// Ad.
		adManager.loadInterstitial();
		adManager.attachAdListener();
		AdLoader.loadBannerAd(mAdView);

		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		// The default "icon_created" stands for a key never written, so the walk-through starts on
		// first launch only; writing "other" afterwards stops it from appearing again.
		String firstTime = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("firsttime", "icon_created");

		if (firstTime.equals("icon_created")) {
			startActivity(new Intent(this, WalkThroughActivity.class));
			editor.putString("firsttime", "other");
			editor.commit();
		}
	}

	public void onTapToStart(View v) {
		// This activity stays on the stack, so back from SecondActivity returns here.
		Intent intent = new Intent(FirstActivity.this, SecondActivity.class);
		startActivity(intent);
	}

	public void onShareApp(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Builds the message from the app name and a store link with this package id, then lets
		// the user pick the target app through a chooser.
		String share = "Hey,\n I found this awesome photography app"
				+ getString(R.string.app_name) + " on Google Play, ";
		share += "It has awesome features and is a very useful app. You can download it for free from:";
		share += "\n https://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		share += "\n Check it out & Enjoy!";
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Awesome Application");
		shareIntent.putExtra(Intent.EXTRA_TEXT, share);
		startActivity(Intent.createChooser(shareIntent, "Choose"));
	}

	public void onRateApp(View v) {
		// The market: scheme is resolved by the installed store app, which opens this package's
		// page.
		this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + this.getPackageName())));
	}

	public void onMoreApp(View v) {
		this.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer")));
	}

	/**
	 * These overrides only call through to the superclass and change no behaviour.
	 */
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
}
