/*
 * Runs the FacebookImage activity against album folders built in a temporary directory, which the
 * Facebook class reads through the facebook.stub.root property. open sets that property, runs
 * AsyncTasks inline and drains the main looper, so the albums are loaded before any assertion;
 * restoreRoot puts the property back after each test.
 */
package com.facebook.picphotos;

import static com.drasatec.effects.filter.mania.free.SecondActivityTest.jpeg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.drasatec.effects.filter.mania.free.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookImageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Read when the test instance is built, before any test sets the property, so restoreRoot can
	 * restore the JVM's value or its absence.
	 */
	private final String oldRoot = System.getProperty("facebook.stub.root");

	@After
	public void restoreRoot() {
		if (oldRoot == null) System.clearProperty("facebook.stub.root");
		else System.setProperty("facebook.stub.root", oldRoot);
	}

	private FacebookImage open(File account) {
		System.setProperty("facebook.stub.root", account.getPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FacebookImage fb = Robolectric.buildActivity(FacebookImage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return fb;
	}

	private static String name(GridView albums, int position) {
		return ((TextView) albums.getAdapter().getView(position, null, albums).findViewById(R.id.grid_text))
				.getText().toString();
	}

	@Test
	public void albumsWithoutPhotosAreSkipped() throws Exception {
		File account = tmp.newFolder("account");
		new File(account, "A").mkdirs();
		jpeg(new File(account, "B/1.jpg"), 10, 10);
		new File(account, "C").mkdirs();
		jpeg(new File(account, "D/1.jpg"), 10, 10);
		jpeg(new File(account, "D/2.jpg"), 10, 10);
		FacebookImage fb = open(account);
		GridView albums = fb.findViewById(R.id.album_grid);
		// A and C are empty folders and are dropped, leaving B and D in name order.
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("B", name(albums, 0));
		assertEquals("D", name(albums, 1));
		// Position 1 is album D, which holds two photos.
		albums.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) fb.findViewById(R.id.image_grid)).getAdapter().getCount());

		File empty = tmp.newFolder("empty");
		new File(empty, "A").mkdirs();
		new File(empty, "B").mkdirs();
		FacebookImage none = open(empty);
		// Neither folder holds a photo, so the activity shows a toast and finishes with RESULT_OK
		// but no bitmap extra.
		assertEquals("You dont have photo Album on facebook", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
		assertNull(shadowOf(none).getResultIntent().getStringExtra("bitmap"));
	}
}
