package com.tordeto.geometry;

/**
 * A mutable 2D point or vector in view pixels.
 */
public final class TouchPoint {
	private float x;
	private float y;

	public TouchPoint() {
	}

	public final TouchPoint set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	/**
	 * Adds other to this point in place.
	 */
	public final TouchPoint add(TouchPoint other) {
		this.x += other.x;
		this.y += other.y;
		return this;
	}

	/**
	 * Length of the vector from the origin to this point.
	 */
	public final float getLength() {
		return (float) Math.hypot(x, y);
	}

	/**
	 * Signed angle in degrees that turns a onto b, in -180 to 180. For example a = (1, 0) and
	 * b = (0, 1) give 90. A zero vector has angle 0.
	 */
	public static float getAngle(TouchPoint a, TouchPoint b) {
		double degrees = Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
		if (degrees > 180) {
			degrees -= 360;
		} else if (degrees <= -180) {
			degrees += 360;
		}
		return (float) degrees;
	}
}
