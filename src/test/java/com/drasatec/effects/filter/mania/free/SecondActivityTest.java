/*
 * Drives SecondActivity's three image sources through Robolectric and checks that each one ends by
 * starting ThirdEditActivity on the right image. A test clicks a source button, takes the intent
 * that click started for a result, feeds an answer back with receiveResult, and then inspects the
 * next started activity. Setup points external storage at the folder two levels above
 * tempImagePath and runs AsyncTask work inline, so the downloaded photo lands where the class
 * expects it. Teardown deletes that storage tree and restores the system property that the
 * FacebookImage flow is pointed at.
 */
package com.drasatec.effects.filter.mania.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.picphotos.FacebookImage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Read when the instance is built, before any test sets the property, so restore can put back
	 * exactly the value from before the test.
	 */
	private final String oldRoot = System.getProperty("facebook.stub.root");
	/**
	 * Built fresh for each test in start and used by every helper below.
	 */
	private SecondActivity second;

	// tempImagePath is fixed when the class loads, as on a device whose storage never moves;
	// Robolectric gives each test new storage, so the device is pointed back at that path.
	private final File sd = new File(SecondActivity.tempImagePath).getParentFile().getParentFile();

	@Before
	public void start() {
		// Environment.getExternalStorageDirectory now resolves to sd, so paths built from it in
		// the tests match tempImagePath.
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask background work runs at once on the calling thread; onPostExecute still goes
		// through the main looper, which is why the tests idle it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup runs the create, start and resume steps, so the source buttons are laid out and
		// clickable.
		second = Robolectric.buildActivity(SecondActivity.class).setup().get();
	}

	@After
	public void restore() throws Exception {
		// Walks from the parent of sd, which is one level above the redirected storage root.
		// Reverse order lists deeper paths first, so each directory is already empty when its own
		// delete runs. Failed deletes are ignored.
		if (sd.exists()) try (Stream<Path> files = Files.walk(sd.getParentFile().toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		// System.setProperty throws on a null value, so an absent property has to be cleared
		// instead of set.
		if (oldRoot == null) System.clearProperty("facebook.stub.root");
		else System.setProperty("facebook.stub.root", oldRoot);
	}

	/**
	 * Writes a w by h JPEG of an untouched (transparent black) bitmap, creating missing folders
	 * first. Callers only rely on its size, for example the 40 and 50 pixel widths checked below.
	 */
	public static void jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Clicks the view, then returns the intent of the activity started for a result. If the click
	 * started nothing, Robolectric returns null here and reading intent throws.
	 */
	private Intent click(int id) {
		second.findViewById(id).performClick();
		return shadowOf(second).getNextStartedActivityForResult().intent;
	}

	/**
	 * Takes the next plainly started activity and fails unless it is the editor.
	 */
	private Intent editorStarted() {
		Intent edit = shadowOf(second).getNextStartedActivity();
		assertEquals(ThirdEditActivity.class.getName(), edit.getComponent().getClassName());
		return edit;
	}

	@Test
	public void galleryPickOpensEditorAndCancelSaysUnableToLoad() {
		// The gallery button asks to pick from MediaStore's external images.
		Intent pick = click(R.id.from_gallery_id);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// An OK result carrying a content Uri must open the editor on that same Uri.
		shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, editorStarted().getData());

		// The same request answered with a cancel and no data is expected to produce only a toast.
		shadowOf(second).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("Unable to load image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraWritesToTempFileThatEditorOpens() {
		Intent capture = click(R.id.from_camera_id);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is told to write to Filter Mania/temp.jpg under the redirected storage.
		Uri temp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Filter Mania/temp.jpg"));
		assertEquals(temp, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera's OK result carries no data, so the editor must be opened on the temp file's
		// Uri that was handed out in EXTRA_OUTPUT.
		shadowOf(second).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(temp, editorStarted().getData());
	}

	@Test
	public void facebookPhotoIsDownloadedForEditor() throws Exception {
		ConnectivityManager cm = second.getSystemService(ConnectivityManager.class);
		// Kept so the network can be switched back on after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the click must only toast and start nothing for a result.
		shadowOf(cm).setActiveNetworkInfo(null);
		second.findViewById(R.id.from_facebook_id).performClick();
		assertEquals("Please connect to Internet for further Action....", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(second).getNextStartedActivityForResult());

		shadowOf(cm).setActiveNetworkInfo(online);
		Intent fbIntent = click(R.id.from_facebook_id);
		// The account tree has Beach with one photo, Party with two and an empty Zoo. Only two
		// albums are expected, so a folder without photos is not listed, and Party comes second.
		File root = tmp.newFolder("account");
		jpeg(new File(root, "Beach/b1.jpg"), 30, 20);
		jpeg(new File(root, "Party/p1.jpg"), 40, 30);
		jpeg(new File(root, "Party/p2.jpg"), 50, 36);
		new File(root, "Zoo").mkdirs();
		System.setProperty("facebook.stub.root", root.getPath());
		FacebookImage fb = Robolectric.buildActivity(FacebookImage.class, fbIntent).setup().get();
		// Lets the album loading posted to the main looper finish before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();

		GridView albums = fb.findViewById(R.id.album_grid);
		assertEquals(2, albums.getAdapter().getCount());
		View party = albums.getAdapter().getView(1, null, albums);
		assertEquals("Party", ((TextView) party.findViewById(R.id.grid_text)).getText().toString());
		ImageView thumb = party.findViewById(R.id.thumbImage1);
		// A width of 40 is that of Party/p1.jpg (40x30), so the album thumbnail is its first photo
		// at full size.
		assertEquals(40, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		albums.performItemClick(party, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		GridView photos = fb.findViewById(R.id.image_grid);
		assertEquals(2, photos.getAdapter().getCount());
		// Item 1 of Party is p2.jpg (50x36). Choosing it must finish FacebookImage with OK and put
		// that file's URL string in the "bitmap" extra.
		photos.performItemClick(null, 1, 1);
		assertTrue(fb.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
		Intent result = shadowOf(fb).getResultIntent();
		assertEquals(new File(root, "Party/p2.jpg").toURI().toURL().toString(), result.getStringExtra("bitmap"));

		// Handing that result to SecondActivity downloads the photo. The idle lets the
		// post-download step start the editor.
		shadowOf(second).receiveResult(fbIntent, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		editorStarted();
		// Width 50 confirms that p2, not p1, was copied into tempImagePath.
		assertEquals(50, BitmapFactory.decodeFile(SecondActivity.tempImagePath).getWidth());
	}
}
