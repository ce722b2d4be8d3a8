/*
 * Shows a full-screen walkthrough as a horizontal pager of four screen-wide pages inside the help
 * layout, with a close button pinned at the top right. The activity finishes when the close button
 * is tapped or when the pager reports the end of its pages through PageEndListener.
 */
package com.drasatec.effects.filter.mania.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasatec.effects.filter.mania.photo.core.view.PagingScrollView;

public class WalkThroughActivity extends Activity {

	private RelativeLayout layerView;
	private ImageView closeButton;
	private PagingScrollView scrollView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		closeButton = new ImageView(this);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setImageResource(R.drawable.finishpad);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each page below is sized to this width, so one page fills the screen horizontally.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// paging scroll view
		scrollView = new PagingScrollView(this, 4, screenWidth);

		// setOverScrollMode exists only from API level 9, hence the version check and the NewApi
		// suppression above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView
					.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		// Reaching the end closes the walkthrough, just as tapping the close button does.
		scrollView.setPageEndListener(new PagingScrollView.PageEndListener() {

			@Override
			public void onPageEnd() {
				Log.i("check", "onend");
				finish();
			}
		});

		layerView = (RelativeLayout) findViewById(R.id.layer);
		layerView.addView(scrollView);

		// add pages to the scrollview
		LinearLayout layoutHorizontal = new LinearLayout(this);
		layoutHorizontal.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// add screens
		ImageView ivScreen1 = new ImageView(this);
		ivScreen1.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ivScreen1.setImageResource(R.drawable.walk1);
		// FIT_XY stretches each image to the page size without keeping its aspect ratio.
		ivScreen1.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutHorizontal.addView(ivScreen1);

		ImageView ivScreen2 = new ImageView(this);
		ivScreen2.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ivScreen2.setImageResource(R.drawable.walk2);
		ivScreen2.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutHorizontal.addView(ivScreen2);

		ImageView ivScreen3 = new ImageView(this);
		ivScreen3.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ivScreen3.setImageResource(R.drawable.walk3);
		ivScreen3.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutHorizontal.addView(ivScreen3);

		// The fourth page has no image set, so it shows as an empty page one screen wide.
		ImageView ivScreen4 = new ImageView(this);
		ivScreen4.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layoutHorizontal.addView(ivScreen4);

		scrollView.addView(layoutHorizontal);
		// Added after the scroll view so it is drawn on top of the pages in the RelativeLayout.
		layerView.addView(closeButton, closeParam);

	}

}
