package com.tordeto.widget;

import android.view.MotionEvent;

import com.tordeto.geometry.TouchPoint;

/**
 * Keeps the current and previous positions of the first two pointers of a gesture. Whenever the
 * number of pointers changes, the previous positions are set to the current ones, so a finger
 * going down or up never makes the image jump.
 */
public final class TouchTracker {
	private static final int MAX_POINTERS = 2;

	private final TouchPoint[] points = { new TouchPoint(), new TouchPoint() };
	private final TouchPoint[] previousPoints = { new TouchPoint(), new TouchPoint() };
	private int pointerCount = 0;

	public final void update(MotionEvent event) {
		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			for (int i = 0; i < MAX_POINTERS; i++) {
				previousPoints[i].set(points[i].getX(), points[i].getY());
			}
			pointerCount = 0;
			return;
		}

		// The lifting pointer is still part of an ACTION_POINTER_UP event, so it is skipped.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = 0;
		for (int i = 0; i < event.getPointerCount() && count < MAX_POINTERS; i++) {
			if (i != skip) {
				previousPoints[count].set(points[count].getX(), points[count].getY());
				points[count].set(event.getX(i), event.getY(i));
				count++;
			}
		}

		// Only a move with an unchanged number of pointers counts as movement. Pointer indices can
		// shift when a finger goes down or up, so those events start from the current positions.
		if (action != MotionEvent.ACTION_MOVE || count != pointerCount) {
			for (int i = 0; i < count; i++) {
				previousPoints[i].set(points[i].getX(), points[i].getY());
			}
		}
		pointerCount = count;
	}

	public final int getPointerCount() {
		return pointerCount;
	}

	public final TouchPoint getPoint(int i) {
		return points[i];
	}

	public final TouchPoint getPreviousPoint(int i) {
		return previousPoints[i];
	}

	/**
	 * Movement of the first pointer since the previous event.
	 */
	public final TouchPoint getMoveDelta() {
		return new TouchPoint().set(points[0].getX() - previousPoints[0].getX(),
				points[0].getY() - previousPoints[0].getY());
	}

	/**
	 * Vector from the first pointer to the second one.
	 */
	public final TouchPoint getSpan() {
		return new TouchPoint().set(points[1].getX() - points[0].getX(),
				points[1].getY() - points[0].getY());
	}

	public final TouchPoint getPreviousSpan() {
		return new TouchPoint().set(previousPoints[1].getX() - previousPoints[0].getX(),
				previousPoints[1].getY() - previousPoints[0].getY());
	}
}
