/*
 * Draws one bitmap that the user can drag with one finger, and pinch to scale and rotate with two.
 * onTouch feeds each event to a TouchTracker, updates offset, scale and angle, and invalidates.
 * onDraw then rebuilds the matrix from those fields: it centres the bitmap on its origin, rotates,
 * scales, and moves it to the offset. The offset is first clamped into a range set by maxWidth and
 * maxHeight. The first draw puts the offset at the view's centre.
 */
package com.tordeto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tordeto.geometry.TouchPoint;

/**
 * Custom class for showing images in zoom mode
 * 
 */
public final class ZoomImageView extends View implements View.OnTouchListener {
	private Matrix matrix = new Matrix();

	/**
	 * Where the bitmap's centre is drawn, in view pixels.
	 */
	private TouchPoint offset = new TouchPoint();
	private float scale = 1.0f;
	private float rotationDelta = 0;

	private final Bitmap bitmap;
	private TouchTracker tracker = new TouchTracker();
	private boolean centered = false;

	private TouchPoint firstPoint = null;
	private TouchPoint secondPoint = null;
	private TouchPoint firstPreviousPoint = null;
	private TouchPoint secondPreviousPoint = null;
	int maxWidth, maxHeight;
	private float angle = 0;
	private final int bitmapWidth, bitmapHeight;
	private boolean touchEnabled;
	private Paint paint;
	private float baseOffset;
	int lastStatus = 0;
	int lastEvent = 0;

	public ZoomImageView(Context context, Bitmap bitmap, int maxHeight,
			int maxWidth) {
		super(context);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.bitmap = bitmap;

		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();

		touchEnabled = true;

		paint = new Paint();

		setOnTouchListener(this);
	}

	/**
	 * Sets the alpha, 0 to 255, of the paint the bitmap is drawn with.
	 */
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Done here rather than in the constructor because the view has no size until it has been
		// laid out.
		if (!centered) {
			this.offset.set(getWidth() / 2, getHeight() / 2);

			centered = true;
		}

		matrix.reset();

		// Translating by half the bitmap first makes the rotation and scale act around the
		// bitmap's centre rather than its top-left corner.
		matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
		matrix.postRotate(angle);
		matrix.postScale(scale, scale);

		TouchPoint tempOffset = offset;
		float tempX = tempOffset.getX();
		float tempY = tempOffset.getY();

		// Holds the centre between scale and max plus scale on each axis; e.g. with scale 2 and
		// maxWidth 500, x stays within 2 to 502. The clamped values are then set back as the
		// offset.
		if (tempX < scale) {
			tempX = scale;
		}
		if (tempY < scale) {
			tempY = scale;
		}
		tempX = tempX > maxWidth + scale ? maxWidth + scale : tempX;
		tempY = tempY > maxHeight + scale ? maxHeight + scale : tempY;
		this.offset = tempOffset.set(tempX, tempY);

		matrix.postTranslate(offset.getX(), offset.getY());

		canvas.drawBitmap(this.bitmap, matrix, paint);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed for other handlers.
		if (!touchEnabled) {
			return false;
		}

		TouchPoint span = null;
		TouchPoint previousSpan = null;

		firstPoint = null;
		secondPoint = null;
		firstPreviousPoint = null;
		secondPreviousPoint = null;
		try {

			// handle touch events here
			tracker.update(event);

			// One finger moves the centre by the finger's movement since the previous event.
			if (tracker.getPointerCount() == 1) {
				firstPoint = tracker.getPoint(0);
				firstPreviousPoint = tracker.getPreviousPoint(0);

				baseOffset = 80 + scale;

				// drag the image by the movement of the finger
				offset.add(tracker.getMoveDelta());

			} else if (tracker.getPointerCount() == 2) {
				firstPoint = tracker.getPoint(0);
				firstPreviousPoint = tracker.getPreviousPoint(0);
				secondPoint = tracker.getPoint(1);
				secondPreviousPoint = tracker.getPreviousPoint(1);

				// obtain the current and the previous span between the touched points
				span = tracker.getSpan();
				previousSpan = tracker.getPreviousSpan();

				float spanLength = span.getLength();

				float previousSpanLength = previousSpan.getLength();

				float scaleFactor = 1;

				// The new scale is the old one times the ratio of finger spans; e.g. fingers going
				// from 100 to 150 px apart multiply it by 1.5. The result is kept within 0.5 to 4,
				// and a zero previous span is skipped so there is no division by zero.
				if (previousSpanLength != 0.0f) {
					// ratio of the spans, multiply that with the
					// scale to get the new scale
					scaleFactor = (spanLength / previousSpanLength);

					// adjust the current scale to fit our needs
					scale = scale * scaleFactor;

					if (scale < 0.5f) {
						scale = 0.5f;
					} else {
						if (scale > 4) {
							scale = 4;
						}

					}
				}

				// accumulate the change in rotation
				float angle1 = TouchPoint.getAngle(span, previousSpan);
				// The angle between the current and previous span is subtracted on each event, so
				// the rotation builds up over the gesture and carries over into later gestures.
				rotationDelta -= angle1;
				angle = rotationDelta;
			}

			invalidate();
		} catch (Throwable e) {
		}
		// Consuming every event while enabled keeps the rest of the gesture coming to this view.
		return true;
	}

}
