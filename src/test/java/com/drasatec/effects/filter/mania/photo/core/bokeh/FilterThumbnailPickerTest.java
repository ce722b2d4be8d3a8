/*
 * Checks the editor's filter gallery. Each tap must apply its effect to a new bitmap built from
 * the untouched photo, switch the tapped thumbnail to its selected drawable and return the
 * previously tapped one to its normal drawable. The test photo is a small JPEG with a gradient and
 * two solid blocks, written to external storage, and a frozen copy of baseBitmap taken before any
 * tap is the reference for every comparison. Five effects of different kinds are tapped in turn,
 * and NORMAL last.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.free.R;
import com.drasatec.effects.filter.mania.free.ThirdEditActivity;
import com.drasatec.effects.filter.mania.photo.core.view.MyGallery;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FilterThumbnailPickerTest {

	/** A 64x48 JPEG: a horizontal gradient with a white and a blue block on it. */
	private static Uri photo() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 64, 0, Color.RED, Color.GREEN, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, 64, 48, paint);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		canvas.drawRect(8, 8, 24, 24, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(40, 24, 56, 40, paint);
		File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void tappingThumbnailsAppliesEffectsAndMarksTheTappedOne() throws Exception {
		// Storage must be mounted before the editor is built, because the photo is written to and
		// read from there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ThirdEditActivity activity = Robolectric
				.buildActivity(ThirdEditActivity.class, new Intent().setData(photo())).setup().get();
		// doInBackground runs on the tapping thread; onPostExecute waits for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyGallery gallery = activity.findViewById(R.id.filter_gallary);
		ImageView userImage = activity.findViewById(R.id.user_img);
		Bitmap base = activity.baseBitmap;
		// An immutable snapshot, so later changes to baseBitmap cannot hide a filter that wrote
		// into it.
		Bitmap original = base.copy(Bitmap.Config.ARGB_8888, false);

		// DISCO (layer, per pixel), ROMANTIC (per pixel), ANTIQUE (EffectProcessor),
		// V_NOSTALGIC and V_GOLDEN (native), then NORMAL.
		int[] positions = {2, 7, 8, 1, 18, 0};
		// normal has one entry fewer than positions, because the last tapped thumbnail (NORMAL)
		// never becomes previous.
		int[] normal = {R.drawable.disco_normal, R.drawable.romanticpro_normal, R.drawable.antique_normal,
				R.drawable.nostalgic_normal, R.drawable.golden_normal};
		int[] selected = {R.drawable.disco_selected, R.drawable.romanticpro_selected, R.drawable.antique_selected,
				R.drawable.nostalgic_selected, R.drawable.golden_selected, R.drawable.normal_selected};
		ImageView previous = null;
		for (int i = 0; i < positions.length; i++) {
			// The built thumbnail is passed as the clicked view, so the click's drawable changes
			// land on this ImageView.
			ImageView thumb = (ImageView) gallery.getAdapter().getView(positions[i], null, gallery);
			gallery.performItemClick(thumb, positions[i], 0);
			// Runs the onPostExecute that shows the result.
			shadowOf(Looper.getMainLooper()).idle();

			Bitmap shown = ((BitmapDrawable) userImage.getDrawable()).getBitmap();
			// The shown image is always a new bitmap, never baseBitmap itself.
			assertNotSame(base, shown);
			// Every effect starts again from the photo, so NORMAL ends with it unchanged.
			assertEquals("position " + positions[i], positions[i] == 0, shown.sameAs(original));
			// getCreatedFromResId tells which drawable resource the thumbnail now shows.
			assertEquals(selected[i], shadowOf(thumb.getDrawable()).getCreatedFromResId());
			// Tapping a new thumbnail must return the one tapped before it to its normal drawable.
			if (previous != null)
				assertEquals(normal[i - 1], shadowOf(previous.getDrawable()).getCreatedFromResId());
			previous = thumb;
		}
	}
}
