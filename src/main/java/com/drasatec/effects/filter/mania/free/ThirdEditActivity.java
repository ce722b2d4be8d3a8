/*
 * Runs the photo editor screen. onCreate loads the picked image, or a temp file when the intent
 * has no URI, applies its stored rotation, and scales it to fit a canvas that is as wide as the
 * screen and 1.25 times as tall. It also wires an effects gallery, a bokeh overlay gallery and a
 * bokeh shape gallery to listener objects that receive this activity and the image view, and it
 * makes the text label draggable. onClick switches panels by toggling visibility and button
 * backgrounds, and it writes public mode flags, shapeSize and undoBokehRequested, which those
 * listeners can read through the activity. The done button captures the composed layout as a
 * numbered JPEG and passes the file to FinalActivity through a static field.
 */
package com.drasatec.effects.filter.mania.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeto.widget.ZoomImageView;
import com.drasatec.effects.filter.mania.photo.core.adapters.BokehThumbAdapter;
import com.drasatec.effects.filter.mania.photo.core.adapters.EffectThumbAdapter;
import com.drasatec.effects.filter.mania.photo.core.adapters.FontAdapter;
import com.drasatec.effects.filter.mania.photo.core.adapters.ShapeThumbAdapter;
import com.drasatec.effects.filter.mania.photo.core.bokeh.BokehOverlayController;
import com.drasatec.effects.filter.mania.photo.core.bokeh.BokehShapeListener;
import com.drasatec.effects.filter.mania.photo.core.bokeh.DragTouchHandler;
import com.drasatec.effects.filter.mania.photo.core.bokeh.FilterThumbnailPicker;
import com.drasatec.effects.filter.mania.photo.core.bokeh.TextColorListener;
import com.drasatec.effects.filter.mania.photo.core.view.MyGallery;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own seek bar listener, so the bokeh size bar registered in onCreate reports
 * to onProgressChanged, which updates shapeSize.
 */
public class ThirdEditActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Static, so other classes can read the displayed image size. onCreate sets these from the fit
	 * calculation, and the user and text layouts are sized from them.
	 */
	public static int scaledWidth;
	public static int scaledHeight;
	public ImageView userImage;
	public RelativeLayout imageRelative;
	public Stack<ImageView> imageViewStack = new Stack<ImageView>();
	/**
	 * Only the shape, bokeh filter and effects buttons in onClick write these flags, and each
	 * button writes only some of them. Values from an earlier button carry over; for example,
	 * shapeMode stays true after the bokeh filter button.
	 */
	public boolean bokehFilterMode, filterMode, shapeMode;
	public boolean effectsEnabled = true;
	public boolean shapeEnabled = true;
	public boolean textEnabled = true;
	public Bitmap baseBitmap;
	/**
	 * Static flag. The shape, bokeh filter and effects buttons set it true, and the text button
	 * sets it false.
	 */
	public static boolean bokehActive;
	/**
	 * Assigned outside this class. The undo-shape button sets undoBokehRequested only when this is
	 * non-null.
	 */
	public Bitmap bokehBitmap;
	public Bitmap textBitmap;
	private AdLoader adHelper;
	private RelativeLayout userLayout, textLayout;

	private SeekBar bokehSizeSeekBar;
	public RelativeLayout bokehSeekbarLayout;
	public ImageView okBokehFilterView;
	/**
	 * The undo-shape button sets this to true, and only when bokehBitmap exists; this class never
	 * sets it back to false.
	 */
	public boolean undoBokehRequested;
	/**
	 * Holds the overlay most recently popped and removed by undoLastBokeh.
	 */
	public ZoomImageView lastOverlayView;
	/**
	 * Canvas bounds come from the display width. On a 1080-pixel-wide screen, canvasHeight is 1080
	 * + 1080/4 = 1350.
	 */
	public static int screenWidth;
	public static int canvasHeight;
	private BokehOverlayController bokehFilterListener;
	private BokehShapeListener bokehShapeListener;
	/**
	 * onCreate configures this paint with the SCREEN Porter-Duff transfer mode.
	 */
	private Paint blendPaint;
	String savedFilePath;
	/**
	 * Text size in the units TextView.setTextSize(float) uses (scaled pixels). The size dialog
	 * keeps it between 20 and 55.
	 */
	int textSize = 30;

	/**
	 * Overlay views in the order they were added. undoLastBokeh pops the top, so the newest
	 * overlay is removed first.
	 */
	public Stack<ZoomImageView> bokehStack = new Stack<ZoomImageView>();
	private String saveDirectory;
	public boolean filterEnabled = true;

	/**
	 * Bokeh shape size. The cancel-shape button resets it to 90, and the bokeh size seek bar sets
	 * it with a floor of 15.
	 */
	public int shapeSize = 90;

	public String appPackageName = "com.drasatec.effect";

	/**
	 * Fallback image, read when the launching intent carries no data URI. The path is built once,
	 * when the class loads, from the external storage root.
	 */
	static final String tempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "Filter Mania" + File.separator + "temp.jpg";

	/**
	 * Called when the activity is first created.
	 */

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_third_edit);

		
		// Initializing AdMob banner code
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The banner is loaded through a static call, separately from the instance kept in
		// adHelper.
		adHelper = new AdLoader(this);
		// Load banner adview
		AdLoader.loadBannerAd(mAdView); // Loading AdView

		blendPaint = new Paint();
		// SCREEN mode lightens: each result channel is the inverse of the product of the inverted
		// source and destination channels.
		final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		blendPaint.setXfermode(mode);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		// The canvas is a quarter taller than it is wide, so portrait images get extra height.
		canvasHeight = dm.widthPixels + dm.widthPixels / 4;

		// A null URI sends the code to the temp file branch below.
		Uri imageFileUri = getIntent().getData();
		Log.i("check", " file uri " + imageFileUri);

		float rotation;
		if (imageFileUri != null) {
			// Rotation is read before decoding because decodeScaledBitmap ignores orientation.
			// rotateBitmap recycles the unrotated bitmap and returns a new one.
			rotation = readExifRotation(this, imageFileUri);
			baseBitmap = decodeScaledBitmap(imageFileUri, screenWidth, canvasHeight);
			if (rotation != 0) {
				baseBitmap = rotateBitmap(baseBitmap, (int) (rotation));
			}
		} else {
			baseBitmap = BitmapFactory.decodeFile(new File(tempImagePath).toString());
		}

		// Any decode failure leaves baseBitmap null. The activity then closes before any view or
		// listener can use it.
		if (baseBitmap == null) {
			Toast.makeText(this, "Sorry unable to load image try again later", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		scaledWidth = baseBitmap.getWidth();
		scaledHeight = baseBitmap.getHeight();
		// Fits the image to the canvas while keeping its aspect ratio, using integer division. A
		// landscape 1600x1200 image on a 1080 screen becomes 1080x(1080*1200/1600) = 1080x810. A
		// portrait 1200x1600 image with canvasHeight 1350 becomes (1350*1200/1600)x1350 =
		// 1012x1350. Square images take the first branch.
		if (scaledWidth >= scaledHeight) {
			scaledHeight = (screenWidth * scaledHeight) / scaledWidth;
			scaledWidth = screenWidth;
		} else {
			scaledWidth = (canvasHeight * scaledWidth) / scaledHeight;
			scaledHeight = canvasHeight;
		}

		// Passing false skips bilinear filtering, so the resize uses nearest-neighbour sampling.
		baseBitmap = Bitmap.createScaledBitmap(baseBitmap, scaledWidth, scaledHeight, false);
		userImage = ((ImageView) findViewById(R.id.user_img));
		userImage.setImageBitmap(baseBitmap);

		// ----------------Initialising Filter (Bokeh and Effect)------------------->
		MyGallery filterGallery = (MyGallery) findViewById(R.id.filter_gallary);
		filterGallery.setAdapter(new EffectThumbAdapter(this));
		// The picker gets the resources, the image view and this activity, so it can change the
		// displayed image and read the activity's public state.
		filterGallery.setOnItemClickListener(new FilterThumbnailPicker(this.getResources(), userImage, this));

		final DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		int width = getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) filterGallery.getLayoutParams();
		// Applies a negative left margin of half the screen width plus a sixth of the display
		// width. On a 1080-pixel screen that is 540 + 180 = 720 pixels. The same offset is applied
		// to the bokeh and shape galleries below.
		mlp.setMargins(-(dm1.widthPixels / 2 + (width / 6)), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

		MyGallery bokehFilterGallery = (MyGallery) findViewById(R.id.bokeh_filter_gallery);
		bokehFilterGallery.setAdapter(new BokehThumbAdapter(this));
		// Kept in a field because onClick calls clearTouchListeners on it when switching to shape
		// or text mode.
		bokehFilterListener = new BokehOverlayController(this, this.getResources(), userImage);
		bokehFilterGallery.setOnItemClickListener(bokehFilterListener);

		// -------------------Initializing Shape---------------------------->
		MyGallery shapeFilterGallery = (MyGallery) findViewById(R.id.bokeh_shape_gallery);
		shapeFilterGallery.setAdapter(new ShapeThumbAdapter(this));
		// Looks up the same user_img view again, so the shape listener and the other listeners all
		// work on one image view.
		bokehShapeListener = new BokehShapeListener((ImageView) findViewById(R.id.user_img), this, this.getResources());
		shapeFilterGallery.setOnItemClickListener(bokehShapeListener);

		mlp = (ViewGroup.MarginLayoutParams) bokehFilterGallery.getLayoutParams();
		mlp.setMargins(-(dm1.widthPixels / 2 + (width / 6)), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

		mlp = (ViewGroup.MarginLayoutParams) shapeFilterGallery.getLayoutParams();
		mlp.setMargins(-(dm1.widthPixels / 2 + (width / 6)), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

		// <-------------End of initializing bokeh shape------------------------

		// Initialising text option

		final TextView shutterText = (TextView) findViewById(R.id.text_view);
		shutterText.setTextSize(textSize);
		shutterText.setTextColor(Color.WHITE);
		// Adds a small dark shadow, offset 3 pixels right and down, so white text stays readable
		// on light areas.
		shutterText.setShadowLayer(0.01f, 3, 3, Color.argb(100, 0, 0, 0));
		ImageView headerview = (ImageView) findViewById(R.id.header);
		// The drag handler gets the base bitmap and the header height, alongside the text view it
		// moves.
		new DragTouchHandler(shutterText, headerview.getHeight(), baseBitmap).attachDragListener();

		// <----------------------------------------------------->

		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		imageRelative = (RelativeLayout) findViewById(R.id.image_relative);
		// The user and text layouts take the scaled image size and are centred, so overlays and
		// text line up with the displayed image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ThirdEditActivity.scaledWidth,
				ThirdEditActivity.scaledHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		userLayout.setLayoutParams(params);

		textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ThirdEditActivity.scaledWidth,
				ThirdEditActivity.scaledHeight);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textLayout.setLayoutParams(textParams);

		okBokehFilterView = (ImageView) findViewById(R.id.ok_bokeh_filter);
		bokehSizeSeekBar = (SeekBar) findViewById(R.id.bokeh_size_seekbar);
		// Sends bar changes to onProgressChanged below, which sets shapeSize.
		bokehSizeSeekBar.setOnSeekBarChangeListener(this);
		
	}

	/**
	 * Dispatches on the clicked view's id through two if chains, and every click goes through
	 * both. The first chain handles the shape panel's ok, undo and cancel buttons. The second
	 * handles the toolbar, the text tool buttons, bokeh undo and bokeh cancel. No id appears in
	 * both chains. Views are looked up again on each click.
	 */
	@SuppressLint("NewApi")
	public void onClick(View v) {

		final RelativeLayout galleryLayout = (RelativeLayout) findViewById(R.id.filter_gallery_rel);
		final RelativeLayout shutterTextLayout = (RelativeLayout) findViewById(R.id.shutter_text);

		final RelativeLayout bokehRelLayout = (RelativeLayout) findViewById(R.id.bokeh_filter_rel);
		final RelativeLayout bokehShapeLayout = (RelativeLayout) findViewById(R.id.bokeh_shape_rel);

		final RelativeLayout bokehShapeSeekbarLayout = (RelativeLayout) findViewById(R.id.bokeh_shape_seekabr_rel);

		// Assigned to the public field on every click, so it stays null until the first click
		// reaches this method.
		bokehSeekbarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout_bokeh_filter);

		ImageButton filterButton = (ImageButton) findViewById(R.id.filter);
		ImageButton bokehFilterButton = (ImageButton) findViewById(R.id.bokeh_filter);
		ImageButton textButton = (ImageButton) findViewById(R.id.text);
		ImageButton doneButton = (ImageButton) findViewById(R.id.done);
		ImageButton bokehShapeButton = (ImageButton) findViewById(R.id.bokeh_shape);

		ImageButton editTextBtn = (ImageButton) findViewById(R.id.edit);
		ImageButton fontStyleBtn = (ImageButton) findViewById(R.id.font);
		ImageButton sizeBtn = (ImageButton) findViewById(R.id.size);
		ImageButton colorBtn = (ImageButton) findViewById(R.id.color);

		if (v.getId() == R.id.ok_bokeh_shape) {
			bokehShapeSeekbarLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.undo_bokeh_shape) {

			// The undo is not done here. The flag is only set, for whatever reads
			// undoBokehRequested.
			if (bokehBitmap != null)
				undoBokehRequested = true;
			else
				Toast.makeText(this, "Apply bokeh first", Toast.LENGTH_SHORT).show();

		} else if (v.getId() == R.id.cancel_bokeh_shape) {
			// Restores the default shape size of 90.
			shapeSize = 90;

		}

		if (v.getId() == R.id.bokeh_shape) {
			// Detaches the bokeh controller's touch listeners before entering shape mode; the text
			// button does the same.
			bokehFilterListener.clearTouchListeners();

			bokehFilterMode = false;
			shapeMode = true;

			bokehActive = true;

			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			bokehSeekbarLayout.setVisibility(View.GONE);
			shutterTextLayout.setVisibility(View.GONE);

			// The "filterhelp" flag is written and committed before the help screen starts, so the
			// help opens only on the first shape click.
			SharedPreferences sharedpreferences = getSharedPreferences("filter", 0);
			if (!sharedpreferences.getBoolean("filterhelp", false)) {

				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putBoolean("filterhelp", true);
				editor.commit();
				startActivity(new Intent(this, BookahHelpActivity.class));
				Log.i("check", "first time");
			}

			filterButton.setBackgroundResource(R.drawable.effects_normal);
			bokehFilterButton.setBackgroundResource(R.drawable.filters_normal);
			textButton.setBackgroundResource(R.drawable.text_normal);
			doneButton.setBackgroundResource(R.drawable.done_normal);
			bokehShapeButton.setBackgroundResource(R.drawable.bokeh_onclick);
			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

			galleryLayout.setVisibility(View.GONE);
			bokehRelLayout.setVisibility(View.GONE);

			// A second click on the same button hides the panel. isShown is true only if the view
			// and all its ancestors are visible.
			if (bokehShapeLayout.isShown()) {
				bokehShapeLayout.setVisibility(View.GONE);

				bokehShapeSeekbarLayout.setVisibility(View.GONE);

			} else {
				bokehShapeLayout.setVisibility(View.VISIBLE);

				bokehShapeSeekbarLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.bokeh_filter) {
			// Bokeh filter mode does not touch shapeMode or filterMode, so those keep their
			// earlier values.
			bokehFilterMode = true;
			bokehActive = true;

			bokehSeekbarLayout.setVisibility(View.VISIBLE);
			shutterTextLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			bokehShapeSeekbarLayout.setVisibility(View.GONE);

			filterButton.setBackgroundResource(R.drawable.effects_normal);
			bokehFilterButton.setBackgroundResource(R.drawable.filters_onclick);
			textButton.setBackgroundResource(R.drawable.text_normal);
			doneButton.setBackgroundResource(R.drawable.done_normal);
			bokehShapeButton.setBackgroundResource(R.drawable.bokeh_normal);
			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

			galleryLayout.setVisibility(View.GONE);
			bokehShapeLayout.setVisibility(View.GONE);

			if (bokehRelLayout.isShown()) {
				bokehRelLayout.setVisibility(View.GONE);
				bokehSeekbarLayout.setVisibility(View.GONE);
			} else {
				bokehRelLayout.setVisibility(View.VISIBLE);
				bokehSeekbarLayout.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.undo_bokeh_filter) {
			// Removes the newest overlay, as the cancel-bokeh button below also does.
			undoLastBokeh();
		} else if (v.getId() == R.id.filter) {
			// Effects mode sets bokehFilterMode and filterMode together and clears shapeMode.
			// effectsEnabled is set false here.
			effectsEnabled = false;

			bokehFilterMode = true;
			shapeMode = false;
			filterMode = true;
			bokehActive = true;
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			bokehSeekbarLayout.setVisibility(View.GONE);
			bokehShapeSeekbarLayout.setVisibility(View.GONE);

			filterButton.setBackgroundResource(R.drawable.effects_onclick);
			bokehFilterButton.setBackgroundResource(R.drawable.filters_normal);
			textButton.setBackgroundResource(R.drawable.text_normal);
			doneButton.setBackgroundResource(R.drawable.done_normal);
			bokehShapeButton.setBackgroundResource(R.drawable.bokeh_normal);
			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

			shutterTextLayout.setVisibility(View.GONE);
			bokehRelLayout.setVisibility(View.GONE);
			bokehShapeLayout.setVisibility(View.GONE);

			if (galleryLayout.isShown()) {
				galleryLayout.setVisibility(View.GONE);
			} else {
				galleryLayout.setVisibility(View.VISIBLE);
			}
		}

		else if (v.getId() == R.id.text) {

			// Text mode clears bokehActive and detaches the bokeh touch listeners, so gestures on
			// the image go to the draggable text.
			bokehFilterListener.clearTouchListeners();

			bokehActive = false;

			bokehSeekbarLayout.setVisibility(View.GONE);
			bokehShapeSeekbarLayout.setVisibility(View.GONE);

			filterButton.setBackgroundResource(R.drawable.effects_normal);
			bokehFilterButton.setBackgroundResource(R.drawable.filters_normal);
			textButton.setBackgroundResource(R.drawable.text_onclick);
			doneButton.setBackgroundResource(R.drawable.done_normal);
			bokehShapeButton.setBackgroundResource(R.drawable.bokeh_normal);

			galleryLayout.setVisibility(View.GONE);
			bokehRelLayout.setVisibility(View.GONE);
			bokehShapeLayout.setVisibility(View.GONE);

			// Opening the text panel makes the user layout INVISIBLE rather than GONE, so the
			// image keeps its space while the text editor is shown.
			if (shutterTextLayout.isShown()) {

				editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
				fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
				sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
				colorBtn.setBackgroundResource(R.drawable.coloricon_normal);
				shutterTextLayout.setVisibility(View.GONE);

				textLayout.setVisibility(View.GONE);
				userLayout.setVisibility(View.VISIBLE);
			} else {
				shutterTextLayout.setVisibility(View.VISIBLE);

				textLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.INVISIBLE);
			}
		}

		else if (v.getId() == R.id.done) {
			// --------------- for done button
			filterButton.setBackgroundResource(R.drawable.effects_normal);
			bokehFilterButton.setBackgroundResource(R.drawable.filters_normal);
			textButton.setBackgroundResource(R.drawable.text_normal);
			doneButton.setBackgroundResource(R.drawable.done_onclick);
			bokehShapeButton.setBackgroundResource(R.drawable.bokeh_normal);

			// Redraws the image before the layout is captured below.
			userImage.invalidate();
			// ---------save image---------------------

			RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.image_relative);
			// The drawing cache of image_relative holds the base image together with every overlay
			// view added to that layout, as it is currently drawn.
			relLayout.setDrawingCacheEnabled(true);
			relLayout.buildDrawingCache();
			Bitmap bitmapWithText = relLayout.getDrawingCache();

			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					
					// mkdir creates only the last folder level, and its result is not checked. A
					// failure surfaces as an exception when the file is opened.
					File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Filter Mania");
					if (!folder.exists()) {
						folder.mkdir();
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The image is encoded at quality 100 into memory first, and the bytes are
					// written to the file afterwards.
					bitmapWithText.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					saveDirectory = folder.toString();

					SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
					// The counter makes names unique across saves: with "fno" at 0 the file is
					// FM0.jpg and the counter becomes 1. The counter is committed before writing,
					// so a failed write still uses up its number.
					int fileNumber = sh.getInt("fno", 0);
					String nameOfFile = "FM" + fileNumber + ".jpg";
					SharedPreferences.Editor edit = sh.edit();
					edit.putInt("fno", fileNumber + 1);
					edit.commit();

					File imageFile = new File(saveDirectory, nameOfFile);
					savedFilePath = imageFile.getAbsolutePath();
					// The finally block closes the stream even when the write or flush throws. The
					// exception then reaches the outer catch.
					FileOutputStream fos = new FileOutputStream(imageFile);
					try {
						fos.write(baos.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}
					// FinalActivity.savedFile is set only once the bytes are written.
					FinalActivity.savedFile = imageFile;

					Toast.makeText(ThirdEditActivity.this, "File saved to:" + folder, Toast.LENGTH_LONG).show();
					// The media scanner adds the new file so that it shows up in galleries.
					MediaScannerConnection.scanFile(this, new String[] { savedFilePath }, null, null);

				} else {
					// When storage is not mounted, nothing is written and FinalActivity receives a
					// null file.
					FinalActivity.savedFile = null;
					Toast.makeText(ThirdEditActivity.this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				// A failed write keeps the editor open with the edits, so the user can try again.
				e.printStackTrace();
				Toast.makeText(ThirdEditActivity.this, "Unable to save image", Toast.LENGTH_LONG).show();
				return;
			}

			// This runs once the save succeeded, or when storage was not mounted.
			startActivity(new Intent(this, FinalActivity.class));
			finish();
		}

		else if (v.getId() == R.id.color) {

			// Hides the text editor and shows the image before the color picker opens.
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_onclick);

			TextView textView = (TextView) findViewById(R.id.text_view);

			// The listener receives the label, so a chosen color is applied to it. The dialog
			// opens with the label's current color.
			TextColorListener textColorListener = new TextColorListener(textView);

			// color picker dialog from the ambilwarna library
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, textView.getCurrentTextColor(),
					textColorListener);
			dialog.show();

		}

		else if (v.getId() == R.id.size) {

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Adjust Text Size");

			SeekBar seek = new SeekBar(this);
			// Progress 0 to 35 maps to text sizes 20 to 55. With the default size of 30, the bar
			// starts at progress 10.
			seek.setMax(35);
			seek.setProgress(textSize - 20);

			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// The size changes live while the thumb moves, and textSize keeps the value so the
				// next dialog opens at the same position.
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					TextView shutterText = (TextView) findViewById(R.id.text_view);
					textSize = 20 + progress;
					shutterText.setTextSize(textSize);
					shutterText.invalidate();
				}
			});

			
			adb.setView(seek);
			
            // The only button is a negative one that just dismisses the dialog. Size changes are
            // already applied by the seek bar.
            adb.setNegativeButton("Ok", new Dialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

    
            AlertDialog alertDialog = adb.create();
            alertDialog.show();        
			
			// These run right after show() returns, while the dialog is still open.
			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_onclick);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

		}

		else if (v.getId() == R.id.font) {

			textLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			editTextBtn.setBackgroundResource(R.drawable.editicon_normal);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_onclick);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

			final TextView shutterText = (TextView) findViewById(R.id.text_view);

			// The clicked list position indexes this array, so FontAdapter must list the fonts in
			// the same order. There are 22 entries, valid positions 0 to 21.
			final String fontFileNames[] = { "babybloc.ttf", "batmfa.ttf", "brannbollfet.ttf", "calphi.ttf",
					"caviardreams.ttf", "cheri.ttf", "chinrg.ttf", "floralie.ttf", "gisele.ttf", "goodfoot.ttf",
					"halohandletter.ttf", "hand_writing_mutlu.ttf", "handsean.ttf", "ihatcs.ttf", "jester.ttf",
					"josheoriginal.ttf", "korean_calligraphy.ttf", "myluckypenny.ttf", "otttrial.ttf", "simplelife.ttf",
					"tabitha.ttf", "wildflowers_and_wings.ttf" };

			View fontListLayout;
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			fontListLayout = inflater.inflate(R.layout.font_list, null, false);
			ListView fontList = (ListView) fontListLayout.findViewById(R.id.id_list_view);
			fontList.setAdapter(new FontAdapter(this));
			fontList.setTextFilterEnabled(true);
			fontList.setCacheColorHint(0);
			fontList.requestFocus(0);
			// Full-screen translucent dialog with no title bar, anchored to the top-left. Tapping
			// outside or pressing back closes it, because it is cancelable.
			final Dialog fontDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			fontDialog.setTitle("Select Font");
			fontDialog.setContentView(fontListLayout);
			fontDialog.setCancelable(true);
			fontDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
			fontDialog.show();

			fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// Loads the typeface from the app's assets on every pick and closes the dialog
					// afterwards.
					Typeface font = Typeface.createFromAsset(getAssets(), fontFileNames[position]);

					shutterText.setTypeface(font);
					shutterText.invalidate();
					fontDialog.dismiss();
				}
			});
		}

		else if (v.getId() == R.id.edit) {

			editTextBtn.setBackgroundResource(R.drawable.editicon_onclick);
			fontStyleBtn.setBackgroundResource(R.drawable.fonticon_normal);
			sizeBtn.setBackgroundResource(R.drawable.textsize_normal);
			colorBtn.setBackgroundResource(R.drawable.coloricon_normal);

			// Toggles between the text editor and the image. Here the image layout is GONE, not
			// INVISIBLE as in the text button.
			if (textLayout.isShown()) {
				userLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
			} else {
				textLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.cancel_bokeh_filter) {

			// Only acts when the controller's static overlayView is set. It then hides the size
			// bar and removes the newest overlay.
			if (BokehOverlayController.overlayView != null) {
				bokehSeekbarLayout.setVisibility(View.GONE);
				undoLastBokeh();
			}
		}
	}

	/**
	 * Two children in imageRelative count as the layout's own views with no overlays, so that
	 * count or an empty stack shows "No more undo". With three overlays, the count is 5 and the
	 * stack size is 3, and one call removes the newest overlay.
	 */
	private void undoLastBokeh() {
		Log.i("check", "child shape" + imageRelative.getChildCount() + "bokeh stack size " + bokehStack.size());

		// no bokeh left to remove
		if (imageRelative.getChildCount() == 2 || bokehStack.size() <= 0)
			Toast.makeText(this, "No more undo", Toast.LENGTH_SHORT).show();
		else {
			// there is 1 bokeh or more than one
			lastOverlayView = bokehStack.pop();
			// The popped view is kept in lastOverlayView after it is removed from the layout.
			imageRelative.removeView(lastOverlayView);

		}

	}

	/**
	 * Rotates around the centre. The filtered createBitmap call sizes the result to the rotated
	 * bounds, so 90 degrees on a 400x300 image gives 300x400. When a new bitmap is made, the
	 * original is recycled, and callers must use only the returned bitmap. A zero rotation or a
	 * null input is returned as it is.
	 */
	private static Bitmap rotateBitmap(Bitmap original, final int rotation) {
		if (rotation != 0 && original != null) {
			final Matrix matrix = new Matrix();
			matrix.setRotate(rotation, original.getWidth() / 2f, original.getHeight() / 2f);

			try {
				final Bitmap result = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
						matrix, true);
				if (original != result) {
					original.recycle();
					original = result;
				}
			} catch (final OutOfMemoryError e) {
				throw e;
			}
		}
		return original;
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
	 * size. For a 4000x3000 image into 1080x1350, the ratio is round(3000/1350) = 2, which gives
	 * 2000x1500. Its ratio of 1.333 is wider than the target 0.8, so it is scaled to 1800x1350. An
	 * image already within bounds keeps inSampleSize 1 and skips the resize. A missing file shows
	 * a toast, and any failure returns null.
	 */
	private Bitmap decodeScaledBitmap(Uri path, int forceWidth, int forceHeight) {
		Bitmap scaledBitmap = null;
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			InputStream boundsStream = getContentResolver().openInputStream(path);
			BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
			boundsStream.close();
			int actualWidth = bitmapOptions.outWidth;
			int actualHeight = bitmapOptions.outHeight;

			// Determine how much to scale down the image
			int scaleRatio = 1;

			if (!(actualHeight <= forceHeight && actualWidth <= forceWidth)) {
				if (actualWidth > actualHeight) {
					scaleRatio = Math.round(((float) actualHeight / (float) forceHeight));
				} else {
					scaleRatio = Math.round((float) actualWidth / (float) forceWidth);
				}
			}
			// BitmapFactory treats inSampleSize as a power of two and rounds other values down, so
			// the decoded size can be larger than the ratio suggests.
			bitmapOptions.inSampleSize = scaleRatio;
			bitmapOptions.inJustDecodeBounds = false;
			InputStream imageStream = getContentResolver().openInputStream(path);
			scaledBitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
			imageStream.close();

			// Create a bitmap with expected size
			float targetRatio = (float) forceWidth / (float) forceHeight;
			float bitmapRatio = (float) scaledBitmap.getWidth() / (float) scaledBitmap.getHeight();
			// A sampled image is resized so that its shorter side relative to the target matches
			// the target exactly. The other side overflows, which keeps the aspect ratio.
			if (bitmapOptions.inSampleSize > 1) {
				if (bitmapRatio == targetRatio) {
					scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, forceWidth, forceHeight, false);

				} else if (bitmapRatio > targetRatio) {
					scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (forceHeight * bitmapRatio),
							forceHeight, false);

				} else if (bitmapRatio < targetRatio) {
					scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, forceWidth,
							(int) (forceWidth / bitmapRatio), false);
				}
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(), "The file doesnot exist on phone. Please download it and then try",
					Toast.LENGTH_SHORT).show();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return scaledBitmap;
	}

	/**
	 * Content URIs read the media store ORIENTATION column, which already holds degrees. File URIs
	 * map the EXIF orientation tag to 90, 180 or 270. Flipped orientations, unreadable EXIF data
	 * and other schemes all give 0.
	 */
	private static float readExifRotation(final Context context, final Uri imageFileUri) {
		int degree = 0;
		if (imageFileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = context.getContentResolver().query(imageFileUri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					degree = cursor.getInt(0);
				}
				cursor.close();
			}
		} else if (imageFileUri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imageFileUri.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				float rotation = 0;
				Log.i("check", "inside decode exitorientodegree");
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
					rotation = 0;
					break;
				}
				degree = (int) rotation;
			} catch (IOException e) {
				Log.e("check", "Error checking exif", e);
			}
		}
		return degree;
	}

	/**
	 * The text_text_btn view only shows the keyboard. Any other view commits the edit: it hides
	 * the keyboard, copies the typed text into the label, and returns to the image layout.
	 */
	public void textLayoutClick(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText editText = (EditText) findViewById(R.id.edit_text);
		TextView shutterText = (TextView) findViewById(R.id.text_view);
		if (v.getId() == R.id.text_text_btn) {
			imm.showSoftInput(editText, 0);
		} else {
			RelativeLayout user = (RelativeLayout) findViewById(R.id.user_layout);
			user.setVisibility(View.VISIBLE);
			RelativeLayout textEditLayout = (RelativeLayout) findViewById(R.id.text_layout);
			textEditLayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			shutterText.setText(editText.getText());
			shutterText.setVisibility(View.VISIBLE);
			shutterText.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Only the bokeh size bar registers this listener. Progress 7 becomes a shapeSize of 15, and
	 * progress 40 stays 40.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// bokeh shape size never goes below 15
		if (progress < 15)
			shapeSize = 15;
		else
			shapeSize = progress;
	}

}
