package com.drasatec.effects.filter.mania.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the image ThirdEditActivity saved last and offers sharing it on Facebook.
 */
public class FinalActivity extends Activity {

	/**
	 * Set by ThirdEditActivity before it starts this screen; null when nothing was saved.
	 */
	public static File savedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);

		// With nothing saved there is nothing to show or share.
		if (savedFile == null) {
			return;
		}
		((ImageView) findViewById(R.id.final_image)).setImageBitmap(BitmapFactory
				.decodeFile(savedFile.getAbsolutePath()));

		findViewById(R.id.fb_share_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FBShareActivity opens ImagePath through the ContentResolver, so it gets a file:
				// Uri.
				Intent intent = new Intent(FinalActivity.this, FBShareActivity.class);
				intent.putExtra("ImagePath", Uri.fromFile(savedFile).toString());
				intent.putExtra("FBAppId", getString(R.string.fb_app_id));
				startActivity(intent);
			}
		});
	}
}
