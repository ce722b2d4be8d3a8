/*
 * Stamps randomly chosen, rescaled shape images onto the photo with a screen blend as the user
 * taps and drags, and in undo mode paints pixels back from an unstamped bitmap instead.
 * onItemClick records the picked shape set and the grid item width, then attaches this listener to
 * the image view. onTouch sends each event either to restoreAt or to stampSelectedShape, which
 * picks an id array for stampShape; stampShape decodes and scales one image and composites it
 * through blendBitmaps. All image state lives in the activity's public fields (bokehBitmap,
 * baseBitmap, textBitmap and mode flags), which these methods read and replace. A shape must be
 * picked before dragging, because itemWidth bounds the random spacing and Random.nextInt needs a
 * positive bound.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.free.R;
import com.drasatec.effects.filter.mania.free.ThirdEditActivity;

import java.util.Random;

public final class BokehShapeListener implements View.OnTouchListener, AdapterView.OnItemClickListener {
   
    /**
     * Point of the last stamp, not of the last event; move distances are measured from here so
     * small moves add up until a stamp fires.
     */
    private float prevX = 0;
    private float prevY = 0;

    public static boolean active = false;

    private ThirdEditActivity activity;

    /**
     * Width in pixels of the grid item last clicked; onTouch derives the random stamp spacing from
     * it.
     */
    private int itemWidth;
    private boolean moveAllowed = true;
    private boolean fillAllowed = true;
    /**
     * Brush radius in pixels for restoreAt; pixels strictly closer than 30 to the touch point are
     * restored.
     */
    private float radius = 30;
    
    /**
     * Adapter position of the chosen shape set; stampSelectedShape maps 0 to 24 to an id array and
     * stamps nothing for any other value.
     */
    private int selectedShape;
    private final Resources resources;
    private final int[] noShapes = {};

    /**
     * Each id array lists variants of one shape, and stampShape draws one at random per stamp;
     * sets hold either 15 or 5 variants.
     */
    private final int[] butterflyIds = {
	R.drawable.butterfly_1, R.drawable.butterfly_2, R.drawable.butterfly_3, R.drawable.butterfly_4, R.drawable.butterfly_5, R.drawable.butterfly_6,
	    R.drawable.butterfly_7, R.drawable.butterfly_8, R.drawable.butterfly_9, R.drawable.butterfly_10, R.drawable.butterfly_11, R.drawable.butterfly_12,
	    R.drawable.butterfly_13, R.drawable.butterfly_14, R.drawable.butterfly_15
    };

    private final int[] chilliIds = {
	R.drawable.chilli_1, R.drawable.chilli_2, R.drawable.chilli_3, R.drawable.chilli_4, R.drawable.chilli_5,
	    R.drawable.chilli_6, R.drawable.chilli_7, R.drawable.chilli_8, R.drawable.chilli_9, R.drawable.chilli_10, R.drawable.chilli_11, R.drawable.chilli_12, R.drawable.chilli_13,
	    R.drawable.chilli_14, R.drawable.chilli_15
    };

    private final int[] circleType1Ids = {
	R.drawable.circle_type1_1, R.drawable.circle_type1_2, R.drawable.circle_type1_3, R.drawable.circle_type1_4, R.drawable.circle_type1_5, R.drawable.circle_type1_6,
	    R.drawable.circle_type1_7, R.drawable.circle_type1_8, R.drawable.circle_type1_9, R.drawable.circle_type1_10, R.drawable.circle_type1_11, R.drawable.circle_type1_12,
	    R.drawable.circle_type1_13, R.drawable.circle_type1_14, R.drawable.circle_type1_15
    };

    private final int[] circleType2Ids = {
	R.drawable.circle_type2_1, R.drawable.circle_type2_2, R.drawable.circle_type2_3, R.drawable.circle_type2_4, R.drawable.circle_type2_5
    };

    private final int[] circleType3Ids = {
	R.drawable.circle_type3_1, R.drawable.circle_type3_2, R.drawable.circle_type3_3, R.drawable.circle_type3_4, R.drawable.circle_type3_5
    };

    private final int[] flowerType1Ids = {
	    R.drawable.flower_type1_1, R.drawable.flower_type1_2, R.drawable.flower_type1_3, R.drawable.flower_type1_4, R.drawable.flower_type1_5, R.drawable.flower_type1_6,
	    R.drawable.flower_type1_7, R.drawable.flower_type1_8, R.drawable.flower_type1_9, R.drawable.flower_type1_10, R.drawable.flower_type1_11, R.drawable.flower_type1_12,
	    R.drawable.flower_type1_13, R.drawable.flower_type1_14, R.drawable.flower_type1_15
    };

    private final int[] flowerType2Ids = {
	    R.drawable.flower_type2_1, R.drawable.flower_type2_2, R.drawable.flower_type2_3, R.drawable.flower_type2_4, R.drawable.flower_type2_5, R.drawable.flower_type2_6,
	    R.drawable.flower_type2_7, R.drawable.flower_type2_8, R.drawable.flower_type2_9, R.drawable.flower_type2_10, R.drawable.flower_type2_11, R.drawable.flower_type2_12,
	    R.drawable.flower_type2_13, R.drawable.flower_type2_14, R.drawable.flower_type2_15
    };

    private final int[] flowerType3Ids = {
	    R.drawable.flower_type3_1, R.drawable.flower_type3_2, R.drawable.flower_type3_3, R.drawable.flower_type3_4, R.drawable.flower_type3_5, R.drawable.flower_type3_6,
	    R.drawable.flower_type3_7, R.drawable.flower_type3_8, R.drawable.flower_type3_9, R.drawable.flower_type3_10, R.drawable.flower_type3_11, R.drawable.flower_type3_12,
	    R.drawable.flower_type3_13, R.drawable.flower_type3_14, R.drawable.flower_type3_15
    };

    private final int[] flowerType4Ids = {
	    R.drawable.flower_type4_1, R.drawable.flower_type4_2, R.drawable.flower_type4_3, R.drawable.flower_type4_4, R.drawable.flower_type4_5, R.drawable.flower_type4_6,
	    R.drawable.flower_type4_7, R.drawable.flower_type4_8, R.drawable.flower_type4_9, R.drawable.flower_type4_10, R.drawable.flower_type4_11, R.drawable.flower_type4_12,
	    R.drawable.flower_type4_13, R.drawable.flower_type4_14, R.drawable.flower_type4_15
    };

    private final int[] flowerType5Ids = {
	    R.drawable.flower_type5_1, R.drawable.flower_type5_2, R.drawable.flower_type5_3, R.drawable.flower_type5_4, R.drawable.flower_type5_5, R.drawable.flower_type5_6,
	    R.drawable.flower_type5_7, R.drawable.flower_type5_8, R.drawable.flower_type5_9, R.drawable.flower_type5_10, R.drawable.flower_type5_11, R.drawable.flower_type5_12,
	    R.drawable.flower_type5_13, R.drawable.flower_type5_14, R.drawable.flower_type5_15
    };

    private final int[] flowerType6Ids = {
	    R.drawable.flower_type6_1, R.drawable.flower_type6_2, R.drawable.flower_type6_3, R.drawable.flower_type6_4, R.drawable.flower_type6_5
    };

    private final int[] flowerType7Ids = {
	    R.drawable.flower_type7_1, R.drawable.flower_type7_2, R.drawable.flower_type7_3, R.drawable.flower_type7_4, R.drawable.flower_type7_5
    };

    private final int[] footprintIds = {
	    R.drawable.footprint_1, R.drawable.footprint_2, R.drawable.footprint_3, R.drawable.footprint_4, R.drawable.footprint_5, R.drawable.footprint_6,
	    R.drawable.footprint_7, R.drawable.footprint_8, R.drawable.footprint_9, R.drawable.footprint_10, R.drawable.footprint_11, R.drawable.footprint_12,
	    R.drawable.footprint_13, R.drawable.footprint_14, R.drawable.footprint_15
    };

    private final int[] heartType1Ids = {
	    R.drawable.heart_type1_1, R.drawable.heart_type1_2, R.drawable.heart_type1_3, R.drawable.heart_type1_4, R.drawable.heart_type1_5, R.drawable.heart_type1_6,
	    R.drawable.heart_type1_7, R.drawable.heart_type1_8, R.drawable.heart_type1_9, R.drawable.heart_type1_10, R.drawable.heart_type1_11,
	    R.drawable.heart_type1_12, R.drawable.heart_type1_13, R.drawable.heart_type1_14, R.drawable.heart_type1_15
    };

    private final int[] heartType2Ids = {
	    R.drawable.heart_type2_1, R.drawable.heart_type2_2, R.drawable.heart_type2_3, R.drawable.heart_type2_4, R.drawable.heart_type2_5, R.drawable.heart_type2_6,
	    R.drawable.heart_type2_7, R.drawable.heart_type2_8, R.drawable.heart_type2_9, R.drawable.heart_type2_10, R.drawable.heart_type2_11,
	    R.drawable.heart_type2_12, R.drawable.heart_type2_13, R.drawable.heart_type2_14, R.drawable.heart_type2_15
    };

    private final int[] heartType3Ids = {
	    R.drawable.heart_type3_1, R.drawable.heart_type3_2, R.drawable.heart_type3_3, R.drawable.heart_type3_4, R.drawable.heart_type3_5, R.drawable.heart_type3_6,
	    R.drawable.heart_type3_7, R.drawable.heart_type3_8, R.drawable.heart_type3_9, R.drawable.heart_type3_10, R.drawable.heart_type3_11,
	    R.drawable.heart_type3_12, R.drawable.heart_type3_13, R.drawable.heart_type3_14, R.drawable.heart_type3_15
    };

    private final int[] pentagonIds = {
	    R.drawable.pentagon_1, R.drawable.pentagon_2, R.drawable.pentagon_3, R.drawable.pentagon_4, R.drawable.pentagon_5, R.drawable.pentagon_6,
	    R.drawable.pentagon_7, R.drawable.pentagon_8, R.drawable.pentagon_9, R.drawable.pentagon_10, R.drawable.pentagon_11, R.drawable.pentagon_12,
	    R.drawable.pentagon_13, R.drawable.pentagon_14, R.drawable.pentagon_15
    };

    private final int[] hexagonalIds = {
	    R.drawable.hexagonal_1, R.drawable.hexagonal_2, R.drawable.hexagonal_3, R.drawable.hexagonal_4, R.drawable.hexagonal_5, R.drawable.hexagonal_6,
	    R.drawable.hexagonal_7, R.drawable.hexagonal_8, R.drawable.hexagonal_9, R.drawable.hexagonal_10, R.drawable.hexagonal_11, R.drawable.hexagonal_12,
	    R.drawable.hexagonal_13, R.drawable.hexagonal_14, R.drawable.hexagonal_15
    };

    private final int[] polygonType1Ids = {
	    R.drawable.polygon_type1_1, R.drawable.polygon_type1_2, R.drawable.polygon_type1_3, R.drawable.polygon_type1_4, R.drawable.polygon_type1_5, R.drawable.polygon_type1_6,
	    R.drawable.polygon_type1_7, R.drawable.polygon_type1_8, R.drawable.polygon_type1_9, R.drawable.polygon_type1_10, R.drawable.polygon_type1_11, R.drawable.polygon_type1_12,
	    R.drawable.polygon_type1_13, R.drawable.polygon_type1_14, R.drawable.polygon_type1_15
    };

    private final int[] polygonType2Ids = {
	    R.drawable.polygon_type2_1, R.drawable.polygon_type2_2, R.drawable.polygon_type2_3, R.drawable.polygon_type2_4, R.drawable.polygon_type2_5
    };

    private final int[] starType1Ids = { R.drawable.star_type1_1, R.drawable.star_type1_2, R.drawable.star_type1_3, R.drawable.star_type1_4, R.drawable.star_type1_5, R.drawable.star_type1_6,
	    R.drawable.star_type1_7, R.drawable.star_type1_8, R.drawable.star_type1_9, R.drawable.star_type1_10, R.drawable.star_type1_11, R.drawable.star_type1_12,
	    R.drawable.star_type1_13, R.drawable.star_type1_14, R.drawable.star_type1_15
    };

    private final int[] starType2Ids = {
	    R.drawable.star_type2_1, R.drawable.star_type2_2, R.drawable.star_type2_3, R.drawable.star_type2_4, R.drawable.star_type2_5, R.drawable.star_type2_6,
	    R.drawable.star_type2_7, R.drawable.star_type2_8, R.drawable.star_type2_9, R.drawable.star_type2_10, R.drawable.star_type2_11, R.drawable.star_type2_12,
	    R.drawable.star_type2_13, R.drawable.star_type2_14, R.drawable.star_type2_15
    };

    private final int[] starType3Ids = {
	    R.drawable.star_type3_1, R.drawable.star_type3_2, R.drawable.star_type3_3, R.drawable.star_type3_4, R.drawable.star_type3_5
    };

    private final int[] starType4Ids = {
	    R.drawable.star_type4_1, R.drawable.star_type4_2, R.drawable.star_type4_3, R.drawable.star_type4_4, R.drawable.star_type4_5
    };

    private final int[] umbrellaIds = {
	    R.drawable.umbrella_1, R.drawable.umbrella_2, R.drawable.umbrella_3, R.drawable.umbrella_4, R.drawable.umbrella_5, R.drawable.umbrella_6,
	    R.drawable.umbrella_7, R.drawable.umbrella_8, R.drawable.umbrella_9, R.drawable.umbrella_10, R.drawable.umbrella_11, R.drawable.umbrella_12,
	    R.drawable.umbrella_13, R.drawable.umbrella_14, R.drawable.umbrella_15
    };

    /**
     * Latest move position, kept as floats after truncation to whole pixels.
     */
    private float touchX;
    private float touchY;
    private ImageView imageView;
    private Context context;
    /**
     * Screen blend gives 1-(1-a)(1-b) per channel, so black areas of a shape leave the photo
     * unchanged and bright areas only lighten it.
     */
    private Paint blendPaint;

    /**
     * Bounds of the last restore square, kept so only that area is invalidated.
     */
    private int left, right, bottom, top;

    /**
     * Captured from bokehBitmap on each undo press and used to clip restoreAt; while both are 0
     * every pixel is skipped.
     */
    private int canvasHeight, canvasWidth;

    /**
     * The context must be a ThirdEditActivity, or the cast throws ClassCastException.
     */
    public BokehShapeListener(ImageView imageView, Context context, Resources resources) {
	this.imageView = imageView;
	this.context = context;
	this.activity = (ThirdEditActivity)context;
	this.resources = resources;
	blendPaint = new Paint();
	blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	// Clearing the undo flag makes the next touches stamp instead of restoring.
	activity.undoBokehRequested = false;

	// Stored width feeds the random spacing between stamps while dragging.
	itemWidth = view.getWidth();
	selectedShape = position;
	// The image view only gets this touch listener once a shape has been picked.
	imageView.setOnTouchListener(this);

    }

    // Copies the pixels inside the brush circle back from the unstamped bitmap.
    private void restoreAt(float xOrigin, float yOrigin) {
	int px;
	int py;
	// The chained assignments also save the bounds for invalidate; for origin (100.7, 50.2) the
	// square is x 70..130 and y 20..80, since the int cast truncates.
	int xMin = left = (int) (xOrigin - radius);
	int xMax = right = (int) (xOrigin + radius);
	int yMin = top = (int) (yOrigin - radius);
	int yMax = bottom = (int) (yOrigin + radius);

	for (py = yMin; py <= yMax; py++) {
	    // Rows and columns outside the bitmap are skipped, so a brush at an edge only restores the
	    // part that overlaps the image.
	    if (py < 0 || py >= canvasHeight) {
		continue;
	    }
	    for (px = xMin; px <= xMax; px++) {
		if (px < 0 || px >= canvasWidth) {
		    continue;
		}
		// Offsets are truncated before squaring; at px 70 from 100.7, dx is 30 and 30*30 is not
		// below 900, so that pixel stays.
		int dx = (int) (xOrigin - px);
		int dy = (int) (yOrigin - py);
		if (dx * dx + dy * dy < radius * radius) {
		    // With effects on, pixels come from baseBitmap, otherwise from textBitmap; if the
		    // needed pair of bitmaps is missing the pixel is left as is.
		    if (activity.effectsEnabled && activity.baseBitmap != null && activity.bokehBitmap != null) {
			activity.bokehBitmap.setPixel(px, py, activity.baseBitmap.getPixel(px, py));
		    } else {
			if (activity.bokehBitmap != null && activity.textBitmap != null) {
			    activity.bokehBitmap.setPixel(px, py, activity.textBitmap.getPixel(px, py));
			}
		    }
		}

	    }
	}

	// Reassigning the bitmap makes the view show the edits made through setPixel.
	activity.userImage.setImageBitmap(activity.bokehBitmap);
	activity.userImage.invalidate(left, top, right, bottom);

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
	// In filter mode the event is not consumed and passes on to other handlers.
	if (activity.bokehFilterMode) {
	    return false;
	}

	if (activity.undoBokehRequested) {
	    float xOrigin = event.getX();
	    float yOrigin = event.getY();

	    switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
		    // Sizes are re-read on every press because each stamp replaces bokehBitmap with a new
		    // bitmap; if it is null, the previous sizes stay.
		    if (activity.bokehBitmap != null) {
			canvasHeight = activity.bokehBitmap.getHeight();
			canvasWidth  = activity.bokehBitmap.getWidth();
		    }
		    restoreAt(xOrigin, yOrigin);

		    break;

		case MotionEvent.ACTION_MOVE :
		    restoreAt(xOrigin, yOrigin);
		    break;
	    }

	    // All undo events are consumed, including lift and cancel, which restore nothing.
	    return true;
	}

	switch (event.getAction()) {
	
	    // A press stamps at once and sets the distance reference to the press point.
	    case MotionEvent.ACTION_DOWN :
		float x = event.getX();
		float y = event.getY();
		prevX = x;
		prevY = y;
		stampSelectedShape(x, y);

		return true;

	    case MotionEvent.ACTION_MOVE :
		// Move coordinates are truncated to whole pixels before measuring and stamping.
		int x2 = (int) event.getX();
		int y2 = (int) event.getY();

		touchX = x2;
		touchY = y2;

		// Straight-line distance from the last stamp, not from the previous move event.
		float delta = (float) Math.sqrt(Math.pow(touchX - prevX, 2.0) + Math.pow(touchY - prevY, 2.0));

		// Stamp again only once the finger has moved a random distance
		final Random r = new Random();
		// v is uniform in 0 to 2*itemWidth-1 and drawn again on every move event, so the gap
		// between stamps varies.
		final int v = r.nextInt(itemWidth * 2);

		// For itemWidth 80, v lies in 0..159; any draw of 20 or less skips this event, and a draw
		// of 100 needs 100 pixels of travel since the last stamp.
		if (v > itemWidth / 4 && delta >= v) {

		    stampSelectedShape(x2, y2);

		    // The reference point moves only when a stamp is made, so distance keeps growing
		    // across skipped events.
		    prevX = x2;
		    prevY = y2;
		}
	
		return true;

	}

	return true;
    }

    private void stampSelectedShape(float x, float y) {

		// Each case passes the array's own length, so the random index always lands inside it;
		// coordinates are truncated to int.
		switch (selectedShape) {
		    case 0 :
			stampShape(heartType2Ids, heartType2Ids.length, (int) x, (int) y);
			break;
		    case 1 :
			stampShape(starType1Ids, starType1Ids.length, (int) x, (int) y);
			break;
		    case 2 :
			stampShape(heartType1Ids, heartType1Ids.length, (int) x, (int) y);
			break;
		    case 3 :
			stampShape(circleType1Ids, circleType1Ids.length, (int) x, (int) y);
			break;
		    case 4 :
			stampShape(pentagonIds, pentagonIds.length, (int) x, (int) y);
			break;
		    case 5 :
			stampShape(heartType3Ids, heartType3Ids.length, (int) x, (int) y);
			break;
		    case 6 :
			stampShape(circleType2Ids, circleType2Ids.length, (int) x, (int) y);
			break;
		    case 7 :
			stampShape(flowerType7Ids, flowerType7Ids.length, (int) x, (int) y);
			break;
		    case 8 :
			stampShape(starType3Ids, starType3Ids.length, (int) x, (int) y);
			break;
		    case 9 :
			stampShape(circleType3Ids, circleType3Ids.length, (int) x, (int) y);
			break;
		    case 10 :
			stampShape(butterflyIds, butterflyIds.length, (int) x, (int) y);
			break;
		    case 11 :
			stampShape(flowerType1Ids, flowerType1Ids.length, (int) x, (int) y);
			break;
		    case 12 :
			stampShape(starType2Ids, starType2Ids.length, (int) x, (int) y);
			break;
		    case 13 :
			stampShape(flowerType2Ids, flowerType2Ids.length, (int) x, (int) y);
			break;
		    case 14 :
			stampShape(hexagonalIds, hexagonalIds.length, (int) x, (int) y);
			break;
		    case 15 :
			stampShape(flowerType3Ids, flowerType3Ids.length, (int) x, (int) y);
			break;
		    case 16 :
			stampShape(chilliIds, chilliIds.length, (int) x, (int) y);
			break;
		    case 17 :
			stampShape(flowerType4Ids, flowerType4Ids.length, (int) x, (int) y);
			break;
		    case 18 :
			stampShape(polygonType1Ids, polygonType1Ids.length, (int) x, (int) y);
			break;
		    case 19 :
			stampShape(flowerType5Ids, flowerType5Ids.length, (int) x, (int) y);
			break;
		    case 20 :
			stampShape(footprintIds, footprintIds.length, (int) x, (int) y);
			break;
		    case 21 :
			stampShape(polygonType2Ids, polygonType2Ids.length, (int) x, (int) y);
			break;
		    case 22 :
			stampShape(flowerType6Ids, flowerType6Ids.length, (int) x, (int) y);
			break;
		    case 23 :
			stampShape(starType4Ids, starType4Ids.length, (int) x, (int) y);
			break;
		    case 24 :
			stampShape(umbrellaIds, umbrellaIds.length, (int) x, (int) y);
			break;			
		}
    }

    /**
     * Picks one variant at random, sizes it to the activity's shapeSize, and composites it onto
     * whichever bitmap the current mode selects, storing the result in bokehBitmap.
     */
    private void stampShape(int[] items, int length, int x, int y) {

	final Random r = new Random();
	int n = r.nextInt(length);
	// Each stamp decodes its resource again; nothing is cached between stamps.
	Bitmap shape = BitmapFactory.decodeResource(resources, items[n]);
	// Scaled to a square of shapeSize on both sides whatever the image's own aspect ratio, with
	// filtering on.
	shape = Bitmap.createScaledBitmap(shape, activity.shapeSize, activity.shapeSize, true);
	
	// The first stamp after shapeEnabled is set starts from textBitmap, disables the filter button
	// and clears the flag, so later stamps build on bokehBitmap.
	if (activity.shapeEnabled && activity.textBitmap != null) {
	    Log.i("shapelog", "applyScreenMode if filter");
	    activity.bokehBitmap = blendBitmaps(activity.textBitmap, shape, x, y);
	    activity.findViewById(R.id.filter).setClickable(false);
	    activity.shapeEnabled = false;
	
	} else if (activity.textEnabled && activity.baseBitmap != null && activity.findViewById(R.id.filter).isClickable()) {
	    Log.i("shapelog", "applyScreenMode else if");
	    activity.bokehBitmap = blendBitmaps(activity.baseBitmap, shape, x, y);
	    activity.textEnabled = false;
	} else {
	    // Usual path during a drag: each stamp is blended onto the previous result.
	    activity.bokehBitmap = blendBitmaps(activity.bokehBitmap, shape, x, y);
	}

	// The view and its container are refreshed only when a result exists.
	if (activity.bokehBitmap != null) {
	    imageView.setImageBitmap(activity.bokehBitmap);
	    activity.imageRelative.invalidate();
	}

    }

    /**
     * Returns a new bitmap with the size and config of the first argument and leaves both inputs
     * unmodified.
     */
    private Bitmap blendBitmaps(Bitmap canvas, Bitmap source, int x, int y) {

	Bitmap blended = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), canvas.getConfig());
	Canvas tempCanvas = new Canvas(blended);

	Matrix ma = new Matrix();
	// Identity matrix copies the base image unchanged at the origin.
	tempCanvas.drawBitmap(canvas, ma, null);
	// The shape's top-left corner sits at the touch point, so it extends right and down from the
	// finger; parts beyond the edges are clipped.
	tempCanvas.drawBitmap(source, x, y, blendPaint);

	return blended;
    }
}
