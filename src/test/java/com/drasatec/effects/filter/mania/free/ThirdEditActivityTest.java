/*
 * Exercises ThirdEditActivity: how it loads and orients a photo, bokeh overlays and stamped
 * shapes, the text caption, and saving to external storage. Each test builds an editor with open,
 * which also idles the main looper so posted loading work has run, and then taps views and reads
 * the activity's public bitmaps and fields. The shared helpers produce test input: JPEGs whose
 * colour halves reveal rotation, a content provider that serves those files with a fixed
 * orientation, and hand-built multi-pointer MotionEvents. Drawn output is checked by rendering a
 * view and taking the bounding box of its visible pixels.
 */
package com.drasatec.effects.filter.mania.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.tordeto.widget.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdEditActivityTest {

	/** Serves files by path and answers MediaStore's orientation column with 90. */
	public static class Photos extends ContentProvider {
		/**
		 * Returning true marks the provider as ready.
		 */
		public boolean onCreate() { return true; }
		/**
		 * Ignores the Uri and selection and answers one row with the value 90 under the requested
		 * column. MatrixCursor throws if the projection has more than one column, because the row
		 * holds a single value.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { 90 });
			return c;
		}
		public ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		/**
		 * The remaining operations do nothing, so the editor can only read through this provider.
		 */
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A JPEG whose left half is red and right half blue, or all dark grey. */
	static File jpeg(File f, int w, int h, boolean halves) throws Exception {
		// Missing folders are created first.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Fills the whole image with blue or dark grey, and then paints red over columns 0 up to
		// w/2. For example, a 200 pixel width gives red columns 0 to 99.
		b.eraseColor(halves ? Color.BLUE : Color.rgb(30, 30, 30));
		if (halves) new Canvas(b).drawRect(0, 0, w / 2, h, new Paint() {{ setColor(Color.RED); }});
		// Quality 95 keeps the colours close enough for the threshold checks in
		// assertRedAboveBlue.
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 95, out); }
		return f;
	}

	/**
	 * A null uri gives an intent without data, which makes the editor fall back to its temp image.
	 */
	static ThirdEditActivity open(Uri uri) {
		ThirdEditActivity a = Robolectric.buildActivity(ThirdEditActivity.class, new Intent().setData(uri)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The editor on a 400x200 dark photo, shown as 320x160. */
	static ThirdEditActivity editor() throws Exception {
		return open(Uri.fromFile(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"), 400, 200, false)));
	}

	/**
	 * Takes x,y pairs, one per pointer, and gives the pointers ids 0 to n-1. An odd trailing value
	 * is ignored. For example, ev(ACTION_MOVE, 130, 80) is one pointer at (130, 80).
	 */
	public static MotionEvent ev(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all 0, and
		// precision is 1.
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Draws the view; returns the box of its drawn pixels (alpha > 0). */
	public static Rect box(View v, Bitmap[] out) {
		// Draws the view at its current laid-out size, so the view must already have been laid
		// out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Starts inverted (left and top past the edges, right and bottom at -1), so each union
		// pulls the box out to the drawn pixels. If nothing is drawn, the box stays inverted.
		Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.alpha(b.getPixel(x, y)) > 0) r.union(x, y);
		// out is optional; when it is given, the rendered bitmap is returned in it for pixel
		// checks.
		if (out != null) out[0] = b;
		return r;
	}

	static void assertRedAboveBlue(Bitmap b) {
		// Samples the middle column 5 pixels from the top and from the bottom. After a 90 degree
		// clockwise turn, the red left half of the halves image lies on top.
		int top = b.getPixel(b.getWidth() / 2, 5), bottom = b.getPixel(b.getWidth() / 2, b.getHeight() - 5);
		assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
	}

	@Test
	public void opensPhotoRotatedAndFitted() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// file: Uri, EXIF rotate 90: a 200x400 portrait becomes landscape, fitted to the width 320.
		File portrait = jpeg(new File(dir, "portrait.jpg"), 200, 400, true);
		// The rotation is written as an EXIF tag into the file itself.
		ExifInterface exif = new ExifInterface(portrait.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Bitmap b = open(Uri.fromFile(portrait)).baseBitmap;
		assertEquals(320, b.getWidth());
		assertEquals(160, b.getHeight());
		assertRedAboveBlue(b);

		// content: Uri, orientation column 90: a 400x200 landscape becomes upright, fitted to the 400 canvas height.
		Robolectric.setupContentProvider(Photos.class, "photos");
		File landscape = jpeg(new File(dir, "landscape.jpg"), 400, 200, true);
		b = open(Uri.parse("content://photos" + landscape.getPath())).baseBitmap;
		// The 90 from the orientation column turns 400x200 into 200x400, which needs no scaling to
		// fit.
		assertEquals(200, b.getWidth());
		assertEquals(400, b.getHeight());
		assertRedAboveBlue(b);

		// No Uri: Filter Mania/temp.jpg.
		jpeg(new File(ThirdEditActivity.tempImagePath), 160, 80, false);
		assertEquals(160, open(null).baseBitmap.getHeight());

		// An unreadable file must show a toast and close the editor.
		ThirdEditActivity bad = open(Uri.fromFile(new File(dir, "missing.jpg")));
		assertEquals("Sorry unable to load image try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());
	}

	@Test
	public void bokehOverlays() throws Exception {
		ThirdEditActivity a = editor();
		// Opening the bokeh filter must show both its panel and its seek bar.
		a.findViewById(R.id.bokeh_filter).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bokeh_filter_rel).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.seekbar_layout_bokeh_filter).getVisibility());

		Gallery gallery = a.findViewById(R.id.bokeh_filter_gallery);
		// Choosing an overlay adds it as a third child of image_relative, on top of the two
		// children already there.
		gallery.performItemClick(null, 0, 0);
		ViewGroup photo = a.findViewById(R.id.image_relative);
		assertEquals(3, photo.getChildCount());
		ZoomImageView overlay = (ZoomImageView) photo.getChildAt(2);
		// Lets the overlay finish its layout before its drawn box is measured.
		shadowOf(Looper.getMainLooper()).idle();
		Rect before = box(overlay, null);

		// A drag of +30, -20 must move the drawn box's centre by the same amounts.
		overlay.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
		overlay.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 130, 80));
		overlay.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 130, 80));
		Bitmap[] drawn = new Bitmap[1];
		Rect after = box(overlay, drawn);
		assertEquals(before.centerX() + 30, after.centerX());
		assertEquals(before.centerY() - 20, after.centerY());
		// The overlay starts fully opaque at its centre.
		assertEquals(255, Color.alpha(drawn[0].getPixel(after.centerX(), after.centerY())));

		((SeekBar) a.findViewById(R.id.opacity_seekbar_shape)).setProgress(10);
		box(overlay, drawn);
		assertEquals(30, Color.alpha(drawn[0].getPixel(after.centerX(), after.centerY())));

		// Undo removes the overlay. With no overlay left, a second undo only shows a toast.
		a.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals(2, photo.getChildCount());
		a.findViewById(R.id.undo_bokeh_filter).performClick();
		assertEquals("No more undo", ShadowToast.getTextOfLatestToast());

		gallery.performItemClick(null, 1, 1);
		assertEquals(3, photo.getChildCount());
		// Cancel also removes an overlay that was just added.
		a.findViewById(R.id.cancel_bokeh_filter).performClick();
		assertEquals(2, photo.getChildCount());
	}

	@Test
	public void bokehShapes() throws Exception {
		ThirdEditActivity a = editor();
		View shapeButton = a.findViewById(R.id.bokeh_shape);
		// The first click opens BookahHelpActivity, and a second click starts nothing.
		shapeButton.performClick();
		assertEquals(BookahHelpActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shapeButton.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// Undo before any shape has been stamped only shows a toast.
		a.findViewById(R.id.undo_bokeh_shape).performClick();
		assertEquals("Apply bokeh first", ShadowToast.getTextOfLatestToast());

		View item = new View(a);
		item.layout(0, 0, 60, 60);
		((Gallery) a.findViewById(R.id.bokeh_shape_gallery)).performItemClick(item, 0, 0);
		SeekBar size = a.findViewById(R.id.bokeh_size_seekbar);
		// Progress 5 must give a shape size of 15.
		size.setProgress(5);
		assertEquals(15, a.shapeSize);
		size.setProgress(40);
		// With progress 40, a tap at (100, 40) stamps into bokehBitmap. The stamp reddens pixels
		// at x 120 and 136 on row 60 but leaves x 143 untouched, so the stamp's right edge lies
		// between 136 and 143.
		a.userImage.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 40));
		Bitmap base = a.baseBitmap, stamped = a.bokehBitmap;
		assertTrue(Color.red(stamped.getPixel(120, 60)) > Color.red(base.getPixel(120, 60)) + 50);
		assertTrue(Color.red(stamped.getPixel(136, 60)) > Color.red(base.getPixel(136, 60)) + 50);
		assertEquals(base.getPixel(143, 60), stamped.getPixel(143, 60));
		// Cancel puts shapeSize back to 90.
		a.findViewById(R.id.cancel_bokeh_shape).performClick();
		assertEquals(90, a.shapeSize);

		// After undo and cancel, a tap must leave bokehBitmap equal to the base at both points
		// checked.
		a.findViewById(R.id.undo_bokeh_shape).performClick();
		a.userImage.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 120, 60));
		assertEquals(base.getPixel(120, 60), a.bokehBitmap.getPixel(120, 60));
		assertEquals(base.getPixel(105, 45), a.bokehBitmap.getPixel(105, 45));
	}

	@Test
	public void textCaption() throws Exception {
		ThirdEditActivity a = editor();
		// The text button opens the caption panel, and OK copies the entered text into a visible
		// text_view.
		a.findViewById(R.id.text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_layout).getVisibility());
		((EditText) a.findViewById(R.id.edit_text)).setText("Hello");
		a.findViewById(R.id.text_ok_btn).performClick();
		TextView text = a.findViewById(R.id.text_view);
		assertEquals("Hello", text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());

		Typeface initial = text.getTypeface();
		a.findViewById(R.id.font).performClick();
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = fonts.findViewById(R.id.id_list_view);
		// The font dialog lists 22 fonts. Choosing the last one sets a new typeface and closes the
		// dialog.
		assertEquals(22, list.getAdapter().getCount());
		list.performItemClick(null, 21, 21);
		assertNotSame(initial, text.getTypeface());
		assertNotNull(text.getTypeface());
		assertFalse(fonts.isShowing());

		a.findViewById(R.id.size).performClick();
		// The size dialog's content view is a SeekBar. Progress 35 gives size 55 and progress 0
		// gives size 20.
		SeekBar bar = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		bar.setProgress(35);
		assertEquals(55f, text.getTextSize(), 0.01);
		bar.setProgress(0);
		assertEquals(20f, text.getTextSize(), 0.01);

		a.findViewById(R.id.color).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// the top right corner of the square: full saturation and brightness of hue 0
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A tap at x equal to the square's width and y 0 selects the corner, and the positive
		// button applies it to the text.
		square.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, square.getWidth(), 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, text.getCurrentTextColor());

		shadowOf(Looper.getMainLooper()).idle();
		// Dragging from (10, 10) to (40, 30) must add 30 to the left margin and set the top margin
		// to 20.
		int left = text.getLeft();
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(left + 30, lp.leftMargin);
		assertEquals(20, lp.topMargin);

		// With the bokeh filter open, move events are not consumed and the caption stays where it
		// was.
		a.findViewById(R.id.bokeh_filter).performClick();
		assertFalse(text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 90, 60)));
		assertEquals(left + 30, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);
	}

	@Test
	public void savesAndOpensFinal() throws Exception {
		// A mounted state sends the save down the path that writes the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ThirdEditActivity a = editor();
		View photo = a.findViewById(R.id.image_relative);
		// Done must write Filter Mania/FM0.jpg, record it in FinalActivity.savedFile and toast the
		// folder. The JPEG has the size of the image_relative view, not the size of baseBitmap.
		a.findViewById(R.id.done).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "Filter Mania");
		File saved = new File(folder, "FM0.jpg");
		assertEquals(saved, FinalActivity.savedFile);
		assertEquals("File saved to:" + folder, ShadowToast.getTextOfLatestToast());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(photo.getWidth(), jpeg.getWidth());
		assertEquals(photo.getHeight(), jpeg.getHeight());

		Intent next = shadowOf(a).getNextStartedActivity();
		// FinalActivity, started from the editor's intent, must show the saved image. Its share
		// button must pass the file Uri string and the fb_app_id string on to FBShareActivity.
		FinalActivity fin = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) fin.findViewById(R.id.final_image)).getDrawable()).getBitmap();
		assertEquals(jpeg.getWidth(), shown.getWidth());
		fin.findViewById(R.id.fb_share_btn).performClick();
		Intent share = shadowOf(fin).getNextStartedActivity();
		assertEquals(FBShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Uri.fromFile(saved).toString(), share.getStringExtra("ImagePath"));
		assertEquals(fin.getString(R.string.fb_app_id), share.getStringExtra("FBAppId"));

		// A second editor saves under the next name, FM1.jpg.
		editor().findViewById(R.id.done).performClick();
		assertTrue(new File(folder, "FM1.jpg").isFile());

		// A write that fails keeps the editor open and says so.
		assertTrue(new File(folder, "FM2.jpg").mkdir());
		a = editor();
		a.findViewById(R.id.done).performClick();
		assertEquals("Unable to save image", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Without mounted storage, done toasts, clears savedFile and still moves on to
		// FinalActivity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		a = editor();
		a.findViewById(R.id.done).performClick();
		assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
		assertNull(FinalActivity.savedFile); // not the last save's file
		assertEquals(FinalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
