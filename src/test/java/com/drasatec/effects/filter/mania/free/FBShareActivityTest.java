/*
 * Runs the Facebook share flow end to end, with the system property facebook.stub.root pointing
 * the Facebook class's data at a temporary folder. A 64×48 JPEG is saved as
 * FinalActivity.savedFile, the intent FinalActivity starts from its share button is captured, the
 * toast for a missing app id is checked, and then two shares are made and the posted photos are
 * read back through Facebook.request.
 */
package com.drasatec.effects.filter.mania.free;

import static com.drasatec.effects.filter.mania.free.SecondActivityTest.jpeg;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.android.Facebook;

import java.io.File;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FBShareActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final String oldRoot = System.getProperty("facebook.stub.root");

	@After
	public void restoreRoot() {
		if (oldRoot == null) System.clearProperty("facebook.stub.root");
		else System.setProperty("facebook.stub.root", oldRoot);
	}

	private static String savedToken(FBShareActivity a) {
		return a.getPreferences(Context.MODE_PRIVATE).getString("fb_access_token", null);
	}

	/**
	 * The activity finishes as soon as share is clicked, while the post completes later: the loop
	 * waits up to about 5 seconds (500 × 10 ms), idling the main looper each round so posted
	 * callbacks run, until the success toast appears.
	 */
	private static FBShareActivity share(Intent intent, String text) throws Exception {
		FBShareActivity a = Robolectric.buildActivity(FBShareActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.share_textBox)).setText(text);
		a.findViewById(R.id.share_btn).performClick();
		assertTrue(a.isFinishing());
		for (int i = 0; i < 500 && !"Successfully Posted on Facebook.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Without the reset the next call would see the old success toast and stop waiting at
		// once.
		ShadowToast.reset();
		return a;
	}

	@Test
	public void shareSignsInOnceAndPostsPhotoWithTextAndCaption() throws Exception {
		File account = tmp.newFolder("account");
		System.setProperty("facebook.stub.root", account.getPath());
		FinalActivity.savedFile = tmp.newFile("edit.jpg");
		jpeg(FinalActivity.savedFile, 64, 48);
		FinalActivity fin = Robolectric.buildActivity(FinalActivity.class).setup().get();
		fin.findViewById(R.id.fb_share_btn).performClick();
		Intent intent = shadowOf(fin).getNextStartedActivity();

		// A copy, so the captured intent still carries FBAppId for the later shares.
		Intent noAppId = new Intent(intent);
		noAppId.removeExtra("FBAppId");
		Robolectric.buildActivity(FBShareActivity.class, noAppId).setup();
		assertEquals("Please set FB App id for Sharing on Facebook!", ShadowToast.getTextOfLatestToast());

		// putExtra changes intent in place, so the second share below also carries the caption.
		FBShareActivity first = share(intent.putExtra("Caption", "#FilterMania"), "Sunset");
		String token = savedToken(first);
		assertTrue(token.startsWith(fin.getString(R.string.fb_app_id)));
		Facebook fb = new Facebook("any");
		assertTrue(fb.request("me/albums").contains("\"Uploads\""));
		JSONArray photos = new JSONObject(fb.request("Uploads/photos")).getJSONArray("data");
		// The photo's name is the typed text, a newline, then the caption.
		assertEquals("Sunset\n#FilterMania", photos.getJSONObject(0).getString("name"));
		// The source is a file URI; decoding it shows the full 64-pixel width reached the upload.
		String path = new File(new URI(photos.getJSONObject(0).getString("source"))).getPath();
		assertEquals(64, BitmapFactory.decodeFile(path).getWidth());

		Thread.sleep(5);
		FBShareActivity second = share(intent, "Again");
		// An unchanged token shows the second share reused the first sign-in.
		assertEquals(token, savedToken(second));
		photos = new JSONObject(fb.request("Uploads/photos")).getJSONArray("data");
		assertEquals("Again\n#FilterMania", photos.getJSONObject(1).getString("name"));
	}
}
