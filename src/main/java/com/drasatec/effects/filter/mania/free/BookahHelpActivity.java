/*
 * Shows a full-screen help screen as a horizontal pager of screen-width pages, with a close button
 * over its top-right corner. onCreate builds it all in code. It stores an "icon_created" flag in
 * the "camera" preferences and creates the pager sized by the display width. It fills the pager
 * with one tutorial image and one page without an image, then adds it to the layout's layer before
 * the close button. Tapping the button or the pager reporting its page end both finish the
 * activity.
 */
package com.drasatec.effects.filter.mania.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasatec.effects.filter.mania.photo.core.view.PagingScrollView;

/**
 * Help Activity
 * 
 */
public class BookahHelpActivity extends Activity {
	private RelativeLayout layer;
	private ImageView closeButton;
	private PagingScrollView pager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		closeButton = new ImageView(this);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeButton.setImageResource(R.drawable.finishpad);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// Sets the "icon_created" flag to true each time the help opens; commit writes it
		// synchronously before layout continues.
		SharedPreferences pref = getSharedPreferences("camera",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("icon_created", true);
		editor.commit();

		int width = getWindowManager().getDefaultDisplay().getWidth();

		// Each page below is given exactly this width, so the pager's page size and the pages line
		// up.
		pager = new PagingScrollView(this, 1, width);
		// setOverScrollMode exists only from API 9, hence the version check and the NewApi
		// suppression on onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		pager.setHorizontalScrollBarEnabled(false);
		pager.setVerticalScrollBarEnabled(false);

		pager.setPageEndListener(new PagingScrollView.PageEndListener() {

			@Override
			public void onPageEnd() {
				Log.i("check", "onend");
				finish();

			}
		});
		layer = (RelativeLayout) findViewById(R.id.layer);
		layer.addView(pager);
		LinearLayout pages = new LinearLayout(this);
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pages.setLayoutParams(lp1);

		ImageView img1 = new ImageView(this);
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		img1.setLayoutParams(lp2);
		img1.setImageResource(R.drawable.tutorial_screen);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		pages.addView(img1);

		// The second page carries no image; it only adds a second screen-width of scrollable space
		// to the pager.
		ImageView img2 = new ImageView(this);
		ViewGroup.LayoutParams lp3 = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		img2.setLayoutParams(lp3);

		pages.addView(img2);
		pager.addView(pages);
		// Added after the pager so that, in the RelativeLayout, it is drawn above it.
		layer.addView(closeButton, lp);
	}
}
