/*
 * Finds the app's entry activity the way a launcher does, by resolving a MAIN/LAUNCHER intent
 * limited to this package, and then starts it under Robolectric. It then renders the window's
 * decor view into a bitmap. If no layout pass gave that view a size, it is measured and laid out
 * to the display size first.
 */
package com.drasatec.effects.filter.mania.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the launcher would and writes what its window shows to target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Storage is reported as mounted so the started activity sees external storage as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null when the package has no launcher activity, and the chained
		// call then throws.
		ComponentName target = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).getComponentInfo().getComponentName();
		// Fails with ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launcher.setComponent(target)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// A width of 0 means the decor view was never laid out. Bitmap.createBitmap rejects zero
		// sizes, so the view is forced to the display size.
		if (decor.getWidth() == 0) {
			DisplayMetrics display = activity.getResources().getDisplayMetrics();
			// EXACTLY specs make the decor view take the full display width and height regardless
			// of what its content asks for.
			decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, display.widthPixels, display.heightPixels);
		}
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + target.getClassName() + "; its window is in target/start-screen.png");
	}
}
