/*
 * Checks the grid of saved edits read from the "Filter Mania" folder on external storage: a "No
 * Image" dialog and finish when there are none, thumbnails turned upright from their EXIF
 * orientation and halved when large, and a tap opening ImageViewActivity with the file's path.
 * Test photos are red on the left half and blue on the right, so a pixel's color shows which way a
 * thumbnail was turned.
 */
package com.drasatec.effects.filter.mania.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PastEditsActivityTest {
	private File dir;

	@Before
	public void mount() {
		// The activity reads external storage, so it is reported as mounted and the folder exists
		// before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "Filter Mania");
		dir.mkdirs();
	}

	/** A photo red on its left half and blue on its right, with the given EXIF orientation. */
	private void photo(String name, int w, int h, int orientation) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++)
			px[i] = i % w < w / 2 ? Color.RED : Color.BLUE;
		b.setPixels(px, 0, w, 0, 0, w, h);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		// Only the EXIF tag is changed after compressing, so the stored pixels stay unrotated and
		// any turn seen in a thumbnail comes from reading the tag.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	private static Bitmap bitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** The grid's thumbnail of the named file. */
	private static Bitmap thumb(PastEditsActivity p, String name) {
		GridView grid = p.findViewById(R.id.gridview);
		// The position is looked up by name, so the test does not depend on the order files are
		// listed in.
		int i = Arrays.asList(p.fileNames).indexOf(name);
		return bitmap(grid.getAdapter().getView(i, null, grid).findViewById(R.id.gallery_pic_get_view));
	}

	private static void assertSize(int w, int h, Bitmap b) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	private static boolean red(Bitmap b, int x, int y) {
		// JPEG blurs the colors, so loose thresholds are used instead of exact values.
		return Color.red(b.getPixel(x, y)) > 200 && Color.blue(b.getPixel(x, y)) < 60;
	}

	@Test
	public void gridListsEditsUprightAndOpensOneFull() throws Exception {
		// With no photos written yet the activity shows the dialog; pressing its button and idling
		// the looper must finish it.
		PastEditsActivity empty = Robolectric.buildActivity(PastEditsActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Image", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.isFinishing());

		photo("sideways.jpg", 60, 40, ExifInterface.ORIENTATION_ROTATE_90);
		photo("plain.jpg", 30, 50, ExifInterface.ORIENTATION_NORMAL);
		PastEditsActivity p = Robolectric.buildActivity(PastEditsActivity.class).setup().get();
		GridView grid = p.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		Bitmap upright = thumb(p, "sideways.jpg");
		// A quarter turn swaps the sides: 60×40 becomes 40×60.
		assertSize(40, 60, upright);
		// A clockwise quarter turn moves the red left half to the top, so (20, 5) is red.
		assertTrue(red(upright, 20, 5));
		assertSize(30, 50, thumb(p, "plain.jpg"));

		int i = Arrays.asList(p.fileNames).indexOf("plain.jpg");
		grid.performItemClick(null, i, i);
		Intent view = shadowOf(p).getNextStartedActivity();
		assertEquals(new File(dir, "plain.jpg").getPath(), view.getStringExtra("imgview"));
		ImageViewActivity full = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
		// The full view shows the photo at its stored 30×50, unsampled.
		assertSize(30, 50, bitmap(full.findViewById(R.id.gallery_pic)));
	}

	@Test
	public void thumbnailsFollowExifRotationAndSampleSize() throws Exception {
		photo("r180.jpg", 60, 40, ExifInterface.ORIENTATION_ROTATE_180);
		photo("r270.jpg", 60, 40, ExifInterface.ORIENTATION_ROTATE_270);
		photo("mirror.jpg", 60, 40, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
		photo("wide.jpg", 1280, 640, ExifInterface.ORIENTATION_NORMAL);
		photo("tall.jpg", 480, 1280, ExifInterface.ORIENTATION_NORMAL);
		photo("flat.jpg", 250, 100, ExifInterface.ORIENTATION_NORMAL);
		PastEditsActivity p = Robolectric.buildActivity(PastEditsActivity.class).setup().get();

		Bitmap r180 = thumb(p, "r180.jpg");
		assertSize(60, 40, r180);
		// A half turn moves red to the right, so the left pixel (5, 20) is not red.
		assertFalse(red(r180, 5, 20));
		Bitmap r270 = thumb(p, "r270.jpg");
		assertSize(40, 60, r270);
		// A counterclockwise quarter turn moves the red half to the bottom, so (20, 55) is red.
		assertTrue(red(r270, 20, 55));
		Bitmap mirror = thumb(p, "mirror.jpg");
		assertSize(60, 40, mirror);
		// The mirror tag leaves the pixels as stored: red stays on the left.
		assertTrue(red(mirror, 5, 20));

		// Both large photos are halved once (1280×640 to 640×320, 480×1280 to 240×640), keeping
		// their proportions, while 250×100 is decoded whole.
		assertSize(640, 320, thumb(p, "wide.jpg"));
		assertSize(240, 640, thumb(p, "tall.jpg"));
		assertSize(250, 100, thumb(p, "flat.jpg"));
	}
}
